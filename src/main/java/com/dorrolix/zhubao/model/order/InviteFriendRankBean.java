/*
 * Maps a ranking entry of nickname, sum and user id from JSON, one bean per object or a list per
 * array. sum stays a string, so any ordering or arithmetic on it needs parsing first.
 */
package com.dorrolix.zhubao.model.order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteFriendRankBean {
    public String petname;
    public String sum;
    public String userid;

    public static InviteFriendRankBean getBean(JSONObject obj) {
        InviteFriendRankBean bean = new InviteFriendRankBean();
        if (obj != null) {

            bean.petname = obj.optString("petname");
            bean.sum = obj.optString("sum");
            bean.userid = obj.optString("userid");
        }
        return bean;
    }

    public static List<InviteFriendRankBean> getBeans(JSONArray jsonArray) {
        List<InviteFriendRankBean> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element still yields a bean with null fields, so the list size
                // always equals the array length.
                JSONObject obj = jsonArray.optJSONObject(i);
                list.add(InviteFriendRankBean.getBean(obj));
            }
        }
        return list;
    }

}

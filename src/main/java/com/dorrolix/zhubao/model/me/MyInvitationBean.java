/*
 * Turns JSON objects holding an insert time, a phone and a user id into beans, one at a time or
 * for a whole array; getBeans passes each slot to getBean.
 */
package com.dorrolix.zhubao.model.me;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyInvitationBean {

    public String insertTime;
    public String cellphone;
    public String userid;

    public static MyInvitationBean getBean(JSONObject obj) {
        MyInvitationBean bean = new MyInvitationBean();
        if (obj != null) {

            bean.insertTime = obj.optString("insertTime");
            bean.cellphone = obj.optString("cellphone");
            bean.userid = obj.optString("userid");
        }
        return bean;
    }

    public static List<MyInvitationBean> getBeans(JSONArray jsonArray) {
        List<MyInvitationBean> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject yields null for an element that is not an object, so such a slot
                // still adds a bean, one with all fields null.
                JSONObject obj = jsonArray.optJSONObject(i);
                list.add(MyInvitationBean.getBean(obj));
            }
        }
        return list;
    }

}

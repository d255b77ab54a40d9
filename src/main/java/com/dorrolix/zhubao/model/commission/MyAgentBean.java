/*
 * Maps agent records from JSON objects into serializable beans. getBeans runs getBean over each
 * array element in order. Numeric fields are read with optInt and text fields with optString, so
 * absent keys give 0 or an empty string.
 */
package com.dorrolix.zhubao.model.commission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：我的代理
 */
public class MyAgentBean implements Serializable {

    public int id;
    public int userId;// userId
    public String proxyName;// 名称
    public int proxyInvitationCount;// 邀请数量
    public String expireDate;// 到期日期
    public String avatar;// 头像

    public MyAgentBean() {
    }

    /**
     * A missing invitation count reads as 0, the same as a real count of zero. A null object
     * returns a bean with ints at 0 and strings null.
     */
    public static MyAgentBean getBean(JSONObject objectBean) {
        MyAgentBean dataBean = new MyAgentBean();
        if (objectBean != null) {
            dataBean.id = objectBean.optInt("id");
            dataBean.userId = objectBean.optInt("userId");
            dataBean.proxyName = objectBean.optString("proxyName");
            dataBean.proxyInvitationCount = objectBean.optInt("proxyInvitationCount");
            dataBean.expireDate = objectBean.optString("expireDate");
            dataBean.avatar = objectBean.optString("avatar");
        }
        return dataBean;
    }

    /**
     * A null array gives an empty list, never null. Each index yields exactly one bean, even when
     * the element is not an object.
     */
    public static List<MyAgentBean> getBeans(JSONArray objectBean) {
        List<MyAgentBean> dataBeanList = new ArrayList<>();
        if (objectBean != null) {
            for (int i = 0; i < objectBean.length(); i++) {
                dataBeanList.add(getBean(objectBean.optJSONObject(i)));
            }
        }
        return dataBeanList;
    }
}

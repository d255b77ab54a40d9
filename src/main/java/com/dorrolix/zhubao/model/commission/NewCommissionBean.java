/*
 * Parses new-commission notices, each a commission amount, an avatar and a user name, from JSON.
 * getBeans turns each array element into a bean through getBean.
 */
package com.dorrolix.zhubao.model.commission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCommissionBean implements Serializable {

    public String commission; //新佣金
    public String avatar; //头像
    public String username; //用户名称

    public NewCommissionBean() {
    }

    /**
     * All three values are strings read with optString, so absent keys become empty strings. A
     * null object yields a bean with all three fields null.
     */
    public static NewCommissionBean getBean(JSONObject objectBean) {
        NewCommissionBean dataBean = new NewCommissionBean();
        if (objectBean != null) {
            dataBean.commission = objectBean.optString("commission");
            dataBean.avatar = objectBean.optString("avatar");
            dataBean.username = objectBean.optString("username");
        }
        return dataBean;
    }

    /**
     * A null array gives an empty list. Array order is kept, one bean per index.
     */
    public static List<NewCommissionBean> getBeans(JSONArray objectBean) {
        List<NewCommissionBean> dataBeanList = new ArrayList<>();
        if (objectBean != null) {
            for (int i = 0; i < objectBean.length(); i++) {
                dataBeanList.add(getBean(objectBean.optJSONObject(i)));
            }
        }
        return dataBeanList;
    }
}

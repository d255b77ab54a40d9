/*
 * Parses bank entries, each a name and a numeric id, from a JSON object or array. The array method
 * delegates every element to the single-object method.
 */
package com.dorrolix.zhubao.model.commission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：银行名称
 */
public class BankBean implements Serializable{

    public String name;
    public int id;

    public BankBean () {
    }

    /**
     * A missing or non-numeric id reads as 0 through optInt. A null object leaves name null and id
     * 0.
     */
    public static BankBean getBean(JSONObject objectBean) {
        BankBean dataBean = new BankBean();
        if (objectBean != null) {
            dataBean.name = objectBean.optString("name");
            dataBean.id = objectBean.optInt("id");
        }
        return dataBean;
    }

    /**
     * The list keeps array order, and a null array gives an empty list.
     */
    public static List<BankBean> getBeans(JSONArray objectBean) {
        List<BankBean> dataBeanList = new ArrayList<>();
        if (objectBean != null) {
            for (int i = 0; i < objectBean.length(); i++) {
                dataBeanList.add(getBean(objectBean.optJSONObject(i)));
            }
        }
        return dataBeanList;
    }

}

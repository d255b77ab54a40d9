/*
 * Maps customer JSON onto a serializable bean, either one object or a whole array. getBeans passes
 * each array element to getBean, so both paths share one field mapping and the same handling of
 * null input.
 */
package com.dorrolix.zhubao.model.chat;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Customer implements Serializable {
    public String start;
    public String name;
    public String number;
    public String page;
    public String rows;
    public String id;
    public String status;
    public String avatar;
    public boolean valid;

    public Customer() {
    }

    /**
     * Missing keys become empty strings through optString. The id gets an "admin" prefix, so an id
     * of 42 becomes "admin42", and number copies it. Because of that prefix, valid comes out true
     * for any non-null object. A null object yields a bean with null strings and valid false.
     */
    public static Customer getBean(JSONObject objectBean) {
        Customer dataBean = new Customer();
        if (objectBean != null) {
            dataBean.start = objectBean.optString("start");
            dataBean.name = objectBean.optString("name");
            dataBean.page = objectBean.optString("page");
            dataBean.id = "admin" + objectBean.optString("id");
            dataBean.number = dataBean.id;
            dataBean.rows = objectBean.optString("rows");
            dataBean.status = objectBean.optString("status");
            dataBean.avatar = objectBean.optString("imgurl");
            dataBean.valid = !TextUtils.isEmpty(dataBean.number);
        }
        return dataBean;
    }

    /**
     * Never returns null: a null array gives an empty list. An element that is not a JSON object
     * reaches getBean as null and still adds a default bean, so list positions match array
     * indexes.
     */
    public static List<Customer> getBeans(JSONArray objectBean) {
        List<Customer> dataBeanList = new ArrayList<>();
        if (objectBean != null) {
            for (int i = 0; i < objectBean.length(); i++) {
                dataBeanList.add(getBean(objectBean.optJSONObject(i)));
            }
        }
        return dataBeanList;
    }
}

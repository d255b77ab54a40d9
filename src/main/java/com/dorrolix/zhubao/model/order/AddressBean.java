/*
 * Serializable delivery address parsed field by field from a JSON object, with getBeans mapping
 * each array slot through getBean. Every field is text, isdefault included. OrderBean also builds
 * one by hand and fills only address, consignee and phone.
 */
package com.dorrolix.zhubao.model.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressBean implements Serializable {

    public String area;
    public String address;
    public String consignee;
    public String phone;
    public String start;

    public String page;
    public String id;
    public String isdefault;
    public String rows;
    public String userid;

    /**
     * Missing keys become empty strings, and a null object returns a bean with all string fields
     * null.
     */
    public static AddressBean getBean(JSONObject obj) {
        AddressBean bean = new AddressBean();
        if (obj != null) {

            bean.area = obj.optString("area");
            bean.address = obj.optString("address");
            bean.consignee = obj.optString("consignee");
            bean.phone = obj.optString("phone");
            bean.start = obj.optString("start");
            bean.page = obj.optString("page");
            bean.id = obj.optString("id");
            bean.isdefault = obj.optString("isdefault");
            bean.rows = obj.optString("rows");
            bean.userid = obj.optString("userid");
        }
        return bean;
    }

    public static List<AddressBean> getBeans(JSONArray jsonArray) {
        List<AddressBean> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                list.add(AddressBean.getBean(obj));
            }
        }
        return list;
    }


    /**
     * Not read from JSON; it starts false for each parsed bean and is left for other code to set.
     */
    public boolean checked;
}

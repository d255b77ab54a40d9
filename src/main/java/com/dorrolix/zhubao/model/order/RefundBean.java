/*
 * Parses a refund request from JSON into text fields, including a string state compared with the
 * STATE_ constants. It also attaches the list of state details that RefundStateDetailBean.getBeans
 * builds from "refundStateDetailList". getBeans maps each array slot through getBean.
 */
package com.dorrolix.zhubao.model.order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundBean {

    /**
     * state is kept as text, so compare it with equals against these strings, not as ints; a
     * missing state parses as "" and matches none of them.
     */
    public static final String STATE_REFUNDING = "2";
    public static final String STATE_REFUND_AGREE = "3";
    public static final String STATE_REFUND_REJECT = "4";
    public static final String STATE_REFUND_CANCEL = "5";

    public String reason;
    public String amount;
    public String orderId;
    public String channel;
    public String description;
    public String orderimgurl;
    public String applytime;
    public String head;
    public String managerDesc;
    public String imgurl;
    public String price;
    public String id;
    public String state;
    public String updatetime;
    public List<RefundStateDetailBean> stateDetailBeans;


    /**
     * A null object gives a bean with every field null, stateDetailBeans included.
     */
    public static RefundBean getBean(JSONObject obj) {
        RefundBean bean = new RefundBean();
        if (obj != null) {

            bean.reason = obj.optString("reason");
            bean.amount = obj.optString("amount");
            bean.orderId = obj.optString("orderId");
            bean.channel = obj.optString("channel");
            bean.description = obj.optString("description");
            bean.orderimgurl = obj.optString("orderimgurl");
            bean.applytime = obj.optString("applytime");
            bean.head = obj.optString("head");
            bean.managerDesc = obj.optString("managerDesc");
            bean.imgurl = obj.optString("imgurl");
            bean.price = obj.optString("price");
            bean.id = obj.optString("id");
            bean.state = obj.optString("state");
            bean.updatetime = obj.optString("updatetime");
            // optJSONArray returns null when the key is missing or not an array, and that null is
            // passed on to RefundStateDetailBean.getBeans.
            bean.stateDetailBeans = RefundStateDetailBean.getBeans(obj.optJSONArray("refundStateDetailList"));

        }
        return bean;
    }

    public static List<RefundBean> getBeans(JSONArray jsonArray) {
        List<RefundBean> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                list.add(RefundBean.getBean(obj));
            }
        }
        return list;
    }


}

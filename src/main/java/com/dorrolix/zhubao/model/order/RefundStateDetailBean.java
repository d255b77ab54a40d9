/*
 * Turns refund status JSON into beans: getBean copies five string keys into public fields, and
 * getBeans runs it over an array.
 */
package com.dorrolix.zhubao.model.order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退款详情
 */
public class RefundStateDetailBean {
    public String refundDetailId;   //退款id
    public String updateTime;   //操作时间
    public String id;
    public String state;        //退款状态
    public String descript;     //描述

    /**
     * Null input leaves every field null; otherwise optString gives an empty string for a missing
     * key.
     */
    public static RefundStateDetailBean getBean(JSONObject json) {
        RefundStateDetailBean bean = new RefundStateDetailBean();
        if (json != null) {
            bean.refundDetailId = json.optString("refundDetailId");
            bean.updateTime = json.optString("updateTime");
            bean.id = json.optString("id");
            bean.state = json.optString("state");
            bean.descript = json.optString("descript");
        }
        return bean;
    }
    public static List<RefundStateDetailBean> getBeans(JSONArray json) {
        List<RefundStateDetailBean> beans = new ArrayList<>();
        if (json != null) {
            // A non-object element reaches getBean as null, so three elements always give three
            // beans.
            for (int i = 0; i < json.length(); i++) {
                beans.add(getBean(json.optJSONObject(i)));
            }
        }
        return beans;
    }
}

/*
 * Represents an order placed in a live room, built either from server JSON through getBean and
 * getBeans or from an existing OrderBean through getLiveOrderBean. The two paths fill different
 * sets of fields. A bean from JSON can carry a coupon and status, while one from an OrderBean
 * carries only the basic order identity.
 */
package com.dorrolix.zhubao.model.live;

import com.dorrolix.zhubao.model.order.CouponBean;
import com.dorrolix.zhubao.model.order.OrderBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveOrderBean {

    public String imageUrl;
    public String anchorId;
    public String liveRoomId;

    public String id;
    public String state;
    public String userId;
    public String status;
    public String head;
    public String ordertime;
    public String money;
    public String price;
    public String orderNo;
    public String orderId;

    public boolean allowApplyCoupon;

    public CouponBean couponBean;

    public static LiveOrderBean getBean(JSONObject data) {
        LiveOrderBean liveOrderBean = new LiveOrderBean();
        if (data != null) {
            liveOrderBean.orderNo = data.optString("orderNo");
            liveOrderBean.money = data.optString("money");
            liveOrderBean.price = data.optString("price");
            liveOrderBean.imageUrl = data.optString("imageUrl");
            liveOrderBean.liveRoomId = data.optString("liveRoomId");
            liveOrderBean.id = data.optString("id");
            liveOrderBean.state = data.optString("state");
            liveOrderBean.anchorId = data.optString("anchorId");
            liveOrderBean.userId = data.optString("userId");
            liveOrderBean.status = data.optString("status");
            liveOrderBean.head = data.optString("head");
            liveOrderBean.ordertime = data.optString("ordertime");
            // The JSON key is the lower-case "orderid", while the field is orderId.
            liveOrderBean.orderId = data.optString("orderid");
            liveOrderBean.allowApplyCoupon = data.optBoolean("allowApplyCoupon");

            // couponBean comes from the "couponInfo" key; optJSONObject passes null when that key
            // is missing or is not an object.
            liveOrderBean.couponBean = CouponBean.getBean(data.optJSONObject("couponInfo"));

        }
        return liveOrderBean;
    }

    public static List<LiveOrderBean> getBeans(JSONArray datas) {
        List<LiveOrderBean> orderBeans = new ArrayList<>();
        if (datas != null) {
            for (int i = 0; i < datas.length(); i++) {
                orderBeans.add(getBean(datas.optJSONObject(i)));
            }
        }
        return orderBeans;
    }


    /**
     * Maps code to orderNo, id to orderId and imgurl to imageUrl, and sets anchorId and liveRoomId
     * to empty strings. price, state, status, userId, id, allowApplyCoupon and couponBean keep
     * their defaults of null or false.
     */
    public static LiveOrderBean getLiveOrderBean(OrderBean orderBean) {
        LiveOrderBean liveOrderBean = new LiveOrderBean();
        liveOrderBean.orderNo = orderBean.code;
        liveOrderBean.orderId = orderBean.id;
        liveOrderBean.ordertime = orderBean.ordertime;
        liveOrderBean.head = orderBean.head;
        liveOrderBean.money = orderBean.money;

        liveOrderBean.anchorId = "";
        liveOrderBean.imageUrl = orderBean.imgurl;
        liveOrderBean.liveRoomId = "";
        return liveOrderBean;
    }

}

/*
 * Turns JSON order objects into beans that hold only orderId, with getBeans converting an array
 * element by element.
 */
package com.dorrolix.zhubao.activity.Auction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionOrderBean {
    public String orderId;
    public static AuctionOrderBean getBean(JSONObject object) {
        AuctionOrderBean bean = new AuctionOrderBean();
        // A null object gives a bean whose orderId stays null; a missing key gives "" through
        // optString.
        if (object != null) {
            bean.orderId = object.optString("orderId");
        }
        return bean;
    }

    public static List<AuctionOrderBean> getBeans(JSONArray array) {
        List<AuctionOrderBean> list = new ArrayList<>();
        if (array != null) {
            // An element that is not an object yields null from optJSONObject and still adds a
            // bean, so the list is always as long as the array.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                list.add(getBean(object));
            }
        }
        return list;
    }
}

/*
 * Holds one auction listing parsed from JSON: prices, bid count, reminder flag, times, popularity
 * and image.
 */
package com.dorrolix.zhubao.activity.Auction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionTypeBean implements Serializable {

    public int id;
    public Double initialPrice;
    public Boolean reminderSet;
    public String name;
    public Double currentPrice;
    public int bids;
    public String endTime;
    public String startTime;
    public String popularity;
    public String image;

    public static AuctionTypeBean getBean(JSONObject object) {

        AuctionTypeBean bean = new AuctionTypeBean();
        // A null object returns a bean with id and bids at 0 and the other fields null. For a
        // present object, missing keys give 0 for the ints, false for reminderSet, NaN for the
        // prices and "" for the strings, per the org.json opt methods.
        if (object != null) {

            bean.id = object.optInt("id");
            bean.reminderSet = object.optBoolean("reminderSet");
            bean.initialPrice = object.optDouble("initialPrice");
            bean.name = object.optString("name");
            bean.currentPrice = object.optDouble("currentPrice");
            bean.bids = object.optInt("bids");

            bean.endTime = object.optString("endTime");
            bean.startTime = object.optString("startTime");
            bean.popularity = object.optString("popularity");
            bean.image = object.optString("image");


        }
        return bean;
    }

    public static List<AuctionTypeBean> getBeans(JSONArray array) {
        List<AuctionTypeBean> beans = new ArrayList<>();
        // A null array gives an empty list; each element is parsed through getBean in array order.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                beans.add(getBean(array.optJSONObject(i)));
            }
        }
        return beans;
    }
}

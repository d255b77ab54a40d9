/*
 * Builds summary records for an auction item from JSON, one object at a time or a whole array,
 * trimming the text fields and reading price, bid count and status as integers.
 */
package com.dorrolix.zhubao.activity.Auction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SummaryForUserDetailsBean implements Serializable{
    public String id;
    public String image;
    public String startTime;
    public int currentPrice;
    public int bids;
    public int auctionStatus;

    /**
     * A null input yields a bean with null strings and zero numbers; absent keys give empty
     * strings and zeros through the opt readers.
     */
    public static SummaryForUserDetailsBean getBean(JSONObject json){
        SummaryForUserDetailsBean bean = new SummaryForUserDetailsBean();
        if (json!=null){
            bean.id = json.optString("id").trim();
            bean.image = json.optString("image").trim();
            bean.startTime = json.optString("startTime").trim();
            bean.currentPrice = json.optInt("currentPrice");
            bean.bids = json.optInt("bids");
            bean.auctionStatus = json.optInt("auctionStatus");
        }
        return bean;
    }

    /**
     * A null array gives an empty list, and elements that are not objects become empty beans.
     */
    public static List<SummaryForUserDetailsBean> getBeans(JSONArray array){
        List<SummaryForUserDetailsBean> beans = new ArrayList<>();
        if (array!=null){
            for (int i=0;i<array.length();i++){
                beans.add(getBean(array.optJSONObject(i)));
            }
        }
        return beans;
    }
}

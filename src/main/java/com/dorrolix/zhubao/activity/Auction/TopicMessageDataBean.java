/*
 * Parses the data payload of a push message: current price, bid count, end time and the newest
 * bid, which is handed to AuctionBidHistoriesBean.getBean as a nested object.
 */
package com.dorrolix.zhubao.activity.Auction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicMessageDataBean {
    /**
     * Boxed, so it is null if the input object was null, and NaN if only the key is absent.
     */
    public Double currentPrice;
    public int bids;
    public String endTime;
    public AuctionBidHistoriesBean newestBid;

    public static TopicMessageDataBean getBean(JSONObject json){
        TopicMessageDataBean bean = new TopicMessageDataBean();
        if (json!=null){
            bean.currentPrice = json.optDouble("currentPrice");
            bean.bids = json.optInt("bids");
            bean.endTime = json.optString("endTime");
            bean.newestBid = AuctionBidHistoriesBean.getBean(json.optJSONObject("newestBid"));
        }
        return bean;
    }

    public static List<TopicMessageDataBean> getBeans(JSONArray array){
        List<TopicMessageDataBean> beans = new ArrayList<>();
        if (array!=null){
            for (int i=0;i<array.length();i++){
                beans.add(getBean(array.optJSONObject(i)));
            }
        }
        return beans;
    }
}

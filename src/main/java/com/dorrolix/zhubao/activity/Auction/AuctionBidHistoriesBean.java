/*
 * One bid entry (bidder id, nickname, avatar, price, time) read from JSON, plus an array converter
 * that keeps the array's order and length, using an empty bean for a null or non-object element.
 */
package com.dorrolix.zhubao.activity.Auction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionBidHistoriesBean implements Serializable {

    public int userId;
    public String userPetname;
    public String userAvatar;
    public Double price;
    public String time;

    public static AuctionBidHistoriesBean getBean(JSONObject object){
        AuctionBidHistoriesBean bean = new AuctionBidHistoriesBean();
        if(object!=null){
            bean.userId = object.optInt("userId");
            bean.userPetname = object.optString("userPetname");
            // optDouble yields NaN for a missing or non-numeric key, so for a non-null object
            // price is never null but may be NaN; for a null object it stays null.
            bean.price = object.optDouble("price");
            bean.time = object.optString("time");
            bean.userAvatar = object.optString("userAvatar");
        }
        return bean;
    }

    public static List<AuctionBidHistoriesBean> getBeans(JSONArray array){
        List<AuctionBidHistoriesBean> beanList = new ArrayList<>();
        if(array!=null){
            for(int i =0;i<array.length();i++){
                beanList.add(getBean(array.optJSONObject(i)));
            }
        }
        return beanList;
    }
}

/*
 * Parses one bid entry from a JSON object, or from each element of an array: the price, bidder id,
 * time, and the bidder's avatar and display name.
 */
package com.dorrolix.zhubao.activity.Auction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicMessageDataAddBean {
    /**
     * Stays null when the source object is null; when only the key is missing, optDouble yields
     * NaN instead.
     */
    public Double price;
    public int userId;
    public String time;
    public String userAvatar;
    public String userPetname;

    public static TopicMessageDataAddBean getBean(JSONObject json){
        TopicMessageDataAddBean bean = new TopicMessageDataAddBean();
        if (json!=null){
            bean.price = json.optDouble("price");
            bean.userId = json.optInt("userId");
            bean.time = json.optString("time");
            bean.userAvatar = json.optString("userAvatar");
            bean.userPetname = json.optString("userPetname");
        }
        return bean;
    }

    /**
     * A null array returns an empty list, and elements that are not objects become empty beans.
     */
    public static List<TopicMessageDataAddBean> getBeans(JSONArray array){
        List<TopicMessageDataAddBean> beans = new ArrayList<>();
        if (array!=null){
            for (int i=0;i<array.length();i++){
                beans.add(getBean(array.optJSONObject(i)));
            }
        }
        return beans;
    }
}

/*
 * Maps one auction entry from a JSON object, or a whole JSON array of them, into a serializable
 * bean used by the list and the order screen. Missing keys fall back to org.json defaults, and the
 * nested sellConfig object is delegated to GoodsPayBean. Every bean parsed from a non-null object
 * starts with reminderState true, so the list shows its reminder button until a cancel flips it.
 */
package com.dorrolix.zhubao.activity.Auction;

import com.dorrolix.zhubao.model.goods.GoodsPayBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAuctionBean implements Serializable {
    public String merchantName;
    public int id;
    public GoodsPayBean sellConfig;
    public String specs;
    public String endTime;
    public String name;
    public int currentPrice;
    public Double initialPrice;
    public String merchantAvatar;
    public int participateAuctionStatus;
    public int orderStatus;
    public String image;
    public String video;
    public String startTime;
    /**
     * This field is boxed, and the adapter unboxes it. getBean sets it to true only when the JSON
     * object is non-null, leaving it null otherwise.
     */
    public Boolean reminderState;

    public static MyAuctionBean getBean(JSONObject obj){
        MyAuctionBean bean = new MyAuctionBean();
        // A null object yields a bean with Java defaults: null strings and boxed fields, and zero
        // ints.
        if (obj != null){
            bean.id = obj.optInt("id");
            bean.participateAuctionStatus = obj.optInt("participateAuctionStatus");
            // optDouble gives NaN when the key is missing or not numeric.
            bean.initialPrice = obj.optDouble("initialPrice");
            bean.name = obj.optString("name");
            bean.currentPrice = obj.optInt("currentPrice");
            bean.endTime = obj.optString("endTime");
            bean.merchantName = obj.optString("merchantName");
            bean.merchantAvatar = obj.optString("merchantAvatar");
            bean.orderStatus = obj.optInt("orderStatus");
            bean.startTime = obj.optString("startTime");
            bean.image = obj.optString("image");
            bean.video = obj.optString("video");
            bean.sellConfig = GoodsPayBean.getBean(obj.optJSONObject("sellConfig"));
            bean.reminderState = true;

            // Spec strings are joined with no separator, so ["18K","5g"] becomes "18K5g". A
            // missing array gives an empty string.
            String spe = "";
            JSONArray array = obj.optJSONArray("specs");
            if (array != null) {
                for (int i = 0; i < array.length(); i++){
                    try {
                        spe += array.getString(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            bean.specs = spe;
        }
        return bean;
    }

    public static List<MyAuctionBean> getBeans(JSONArray array){
        List<MyAuctionBean> beans = new ArrayList<>();
        if (array != null){
            for (int i = 0; i < array.length(); i++){
                // A non-object element gives null here, which getBean turns into a default bean,
                // so the result has as many entries as the array.
                MyAuctionBean myAuctionBean = MyAuctionBean.getBean(array.optJSONObject(i));
                beans.add(myAuctionBean);
            }
        }
        return beans;
    }

}

/*
 * Holds one auction video item parsed from server JSON: pricing, timing, status, specs, bid
 * history and image URLs. getBean fills one bean from an object, and getBeans maps each array
 * element through getBean. Missing keys fall back to the org.json opt defaults: empty strings, 0,
 * false, and NaN for doubles. The parsed JSONObject itself is also kept on the bean. needPlay and
 * firstId are not set by either parser.
 */
package com.dorrolix.zhubao.activity.Auction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionVideoBean implements Serializable {
    public String name;
    public String videoCorver;
    public String link;
    public String goodsId;
    public String id;
    public boolean like;
    public boolean isFinished;
    public String circle;//轮次
    public String updateTime;
    public String endDelay;
    public int status;
    public String startTime;
    public String endTime;
    public int bids;

    //当前价
    public Double currentPrice;
    public Double initialPrice;
    public Double priceIncrease;
    public String size;
    public String smallTypeName;
    public String shipperId;

    public List<String> images;
    //是否需要播放
    public boolean needPlay;
    //详情字段
    public List<AuctionSpecsBean> auctionSpecsBeanList;
    public JSONObject jsonObject;
    public int firstId;
    public List<AuctionBidHistoriesBean> bidHistories;

    /**
     * A null object returns a bean whose fields all keep Java defaults, including null lists. For
     * a non-null object, images is always a list, possibly empty.
     */
    public static AuctionVideoBean getBean(JSONObject jsonObject) {
        AuctionVideoBean bean = new AuctionVideoBean();
        if (jsonObject != null) {
            bean.smallTypeName = jsonObject.optString("smallTypeName");
            bean.size = jsonObject.optString("size");
            bean.circle = jsonObject.optString("circle");
            bean.endDelay = jsonObject.optString("endDelay");
            bean.status = jsonObject.optInt("status");
            bean.shipperId = jsonObject.optString("shipperId");
            bean.endTime = jsonObject.optString("endTime");
            bean.startTime = jsonObject.optString("startTime");
            bean.like = jsonObject.optBoolean("like");
            bean.goodsId = jsonObject.optString("goodsId");
            // The playback link comes from the "video" key, not from a "link" key.
            bean.link = jsonObject.optString("video");
            bean.updateTime = jsonObject.optString("updateTime");
            bean.name = jsonObject.optString("name");
            bean.id = jsonObject.optString("id");
            bean.videoCorver = jsonObject.optString("videoCorver");
            // optDouble gives NaN for an absent or non-numeric value, so these boxed Doubles are
            // never null after parsing a non-null object; a null check alone does not detect a
            // missing price.
            bean.currentPrice = jsonObject.optDouble("currentPrice");
            bean.priceIncrease = jsonObject.optDouble("priceIncrease");
            bean.initialPrice = jsonObject.optDouble("initialPrice");
            bean.bids = jsonObject.optInt("bids");
            // A missing "specs" or "bidHistories" array is handed to the nested parsers as null.
            bean.auctionSpecsBeanList = AuctionSpecsBean.getBeans(jsonObject.optJSONArray("specs"));
            // The same JSONObject instance is stored, not a copy.
            bean.jsonObject = jsonObject;
            bean.bidHistories = AuctionBidHistoriesBean.getBeans(jsonObject.optJSONArray("bidHistories"));

            List<String> images = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("images");
            if (jsonArray != null) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    // optString turns each element into its string form.
                    images.add(jsonArray.optString(j));
                }
            }
            bean.images = images;
        }
        return bean;
    }

    public static List<AuctionVideoBean> getBeans(JSONArray jsonArray) {
        List<AuctionVideoBean> beans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element becomes a default bean instead of being skipped, so the
                // result has exactly one bean per array element.
                beans.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return beans;
    }
}

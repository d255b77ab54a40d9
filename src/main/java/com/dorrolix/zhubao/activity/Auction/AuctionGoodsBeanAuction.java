/*
 * Holds the summary of one auction item and parses it from JSON, alone or as an array. Missing
 * keys fall back to the org.json defaults rather than failing.
 */
package com.dorrolix.zhubao.activity.Auction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionGoodsBeanAuction implements Serializable {
    public int id; // id
    public String name; //name
    public Double currentPrice; // 现价
    public int bids; // 出价次数
    public int popularity; //人气
    public Boolean canBeIdentified; // 是否鉴定
    public List<String> images;
    public String endTime; // 结束时间

    /**
     * Null input yields an empty bean with images left null. Otherwise missing numbers become 0,
     * missing strings become empty and a missing boolean becomes false.
     */
    public static AuctionGoodsBeanAuction getBean(JSONObject jsonObject){
        AuctionGoodsBeanAuction auctionGoodsBeanAuction = new AuctionGoodsBeanAuction();
        if (jsonObject != null) {
            auctionGoodsBeanAuction.id = jsonObject.optInt("id");
            auctionGoodsBeanAuction.name = jsonObject.optString("name");
            // optDouble yields NaN, not null or 0, when currentPrice is missing or not numeric, so
            // this boxed field is never null after parsing a non-null object.
            auctionGoodsBeanAuction.currentPrice = jsonObject.optDouble("currentPrice");
            auctionGoodsBeanAuction.bids = jsonObject.optInt("bids");
            auctionGoodsBeanAuction.popularity = jsonObject.optInt("popularity");
            auctionGoodsBeanAuction.canBeIdentified = jsonObject.optBoolean("canBeIdentified");
            auctionGoodsBeanAuction.endTime = jsonObject.optString("endTime");

            List<String> strings = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("images");
            // Without an "images" array the list is still set, just empty.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        String string = jsonArray.getString(i);
                        strings.add(string);
                    } catch (JSONException e) {
                        // An element that cannot be read is logged and skipped, so images can end
                        // up shorter than the array.
                        e.printStackTrace();
                    }
                }
            }
            auctionGoodsBeanAuction.images = strings;
        }
        return auctionGoodsBeanAuction;
    }

    public static List<AuctionGoodsBeanAuction> getBeans(JSONArray jsonArray){
        List<AuctionGoodsBeanAuction> auctionGoodsBeanAuctions = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Adds one bean per array slot, including slots that are null or not objects.
                AuctionGoodsBeanAuction auctionGoodsBeanAuction = AuctionGoodsBeanAuction.getBean(jsonArray.optJSONObject(i));
                auctionGoodsBeanAuctions.add(auctionGoodsBeanAuction);
            }
        }
        return auctionGoodsBeanAuctions;
    }
}

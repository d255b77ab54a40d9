/*
 * Holds the full detail of one auction item: descriptive attributes, prices and bid counters,
 * timing, media, store and customer data, payment settings and the bid history. getBean parses all
 * of it from one JSON object, handing nested parts to the parsers of their own types. getBeans
 * applies getBean to each array element. Missing scalar keys take the org.json defaults, so
 * callers see 0, empty strings, false or NaN for those fields instead of nulls.
 */
package com.dorrolix.zhubao.activity.Auction;

import com.dorrolix.zhubao.model.chat.Customer;
import com.dorrolix.zhubao.model.goods.GoodsPayBean;
import com.dorrolix.zhubao.model.goods.SubBannerBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionGoodsDetailsBean  implements Serializable {
    public SubBannerBean subBanner;
    public int id;
    public int status;
    public String name;                             //   "name": "翡翠 - 翡翠手镯",
    public String itemNumber;

    public String species;          // "species": "翡翠",
    public String perfectDegree;    // "perfectDegree": "高冰种起荧",
    public String size;             // "size": "φ6.5mm",
    public String quality;          // "quality": "干净",
    public String smallTypeName;    // "smallTypeName": "手把件",
    public String firstTypeName;    // "firstTypeName": "装饰品",
    public String circle;           // "circle": "环周",
    public String mineMouth;        // "mineMouth": "莫西沙",
    public String weight;           // "weight": "68.89g",

    /**
     * Declared as a boxed Double, but getBean fills it through optDouble, so a missing value reads
     * as NaN rather than null.
     */
    public Double currentPrice; // 现价
    public Double initialPrice; // 初始价
    public Double priceIncrease; //      每次加价
    public int bids; //      出价次数
    public int popularity; //      人气
    public Boolean canBeIdentified; //       是否鉴定
    public List<String> images;

    public String startTime;                //     开始时间
    public String endTime;                //     结束时间
    /**
     * Kept as the text received; nothing here converts it to a number.
     */
    public String endDelay;   //  延长结束几分钟
    public String video;
    public GoodsPayBean sellConfig;
    public List<AuctionBidHistoriesBean> bidHistories;

    public String storeIcon;
    public String storeName;

    public Customer customer;

    /**
     * Null input returns a bean with every field at its Java default, including null lists and
     * null nested beans.
     */
    public static AuctionGoodsDetailsBean getBean(JSONObject jsonObject){
        AuctionGoodsDetailsBean auctionGoodsDetailsBean = new AuctionGoodsDetailsBean();
        if (jsonObject != null) {

            // The nested parser receives null when the key is absent; what it returns then is
            // decided by SubBannerBean.
            auctionGoodsDetailsBean.subBanner = SubBannerBean.getBean(jsonObject.optJSONObject("subBanner"));
            auctionGoodsDetailsBean.id = jsonObject.optInt("id");
            auctionGoodsDetailsBean.status = jsonObject.optInt("status");

            auctionGoodsDetailsBean.name = jsonObject.optString("name");
            auctionGoodsDetailsBean.itemNumber = jsonObject.optString("itemNumber");

            auctionGoodsDetailsBean.species = jsonObject.optString("species");
            auctionGoodsDetailsBean.perfectDegree = jsonObject.optString("perfectDegree");
            auctionGoodsDetailsBean.size = jsonObject.optString("size");
            auctionGoodsDetailsBean.quality = jsonObject.optString("quality");
            auctionGoodsDetailsBean.smallTypeName = jsonObject.optString("smallTypeName");
            auctionGoodsDetailsBean.firstTypeName = jsonObject.optString("firstTypeName");
            auctionGoodsDetailsBean.circle = jsonObject.optString("circle");
            auctionGoodsDetailsBean.mineMouth = jsonObject.optString("mineMouth");
            auctionGoodsDetailsBean.weight = jsonObject.optString("weight");
            auctionGoodsDetailsBean.endDelay = jsonObject.optString("endDelay"); // 延时字段

            auctionGoodsDetailsBean.storeName = jsonObject.optString("storeName");
            auctionGoodsDetailsBean.storeIcon = jsonObject.optString("storeIcon");
            // Read from the key "newCustomer", not "customer".
            auctionGoodsDetailsBean.customer = Customer.getBean(jsonObject.optJSONObject("newCustomer"));

            // Each price uses optDouble, so an absent or non-numeric value becomes NaN, and any
            // arithmetic on such a price also yields NaN.
            auctionGoodsDetailsBean.currentPrice = jsonObject.optDouble("currentPrice");
            auctionGoodsDetailsBean.initialPrice = jsonObject.optDouble("initialPrice");
            auctionGoodsDetailsBean.priceIncrease = jsonObject.optDouble("priceIncrease");
            auctionGoodsDetailsBean.bids = jsonObject.optInt("bids");
            auctionGoodsDetailsBean.popularity = jsonObject.optInt("popularity");
            auctionGoodsDetailsBean.canBeIdentified = jsonObject.optBoolean("canBeIdentified");

            auctionGoodsDetailsBean.endTime = jsonObject.optString("endTime");
            auctionGoodsDetailsBean.startTime = jsonObject.optString("startTime");
            auctionGoodsDetailsBean.video = jsonObject.optString("video");
            auctionGoodsDetailsBean.sellConfig = GoodsPayBean.getBean(jsonObject.optJSONObject("sellConfig"));
            // The bid history list is built by AuctionBidHistoriesBean.getBeans from the
            // "bidHistories" array.
            auctionGoodsDetailsBean.bidHistories = AuctionBidHistoriesBean.getBeans(jsonObject.optJSONArray("bidHistories"));

            // Parses images the same way as the list bean: unreadable elements are logged and
            // skipped, and a missing array gives an empty list.
            List<String> strings = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("images");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        String string = jsonArray.getString(i);
                        strings.add(string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            auctionGoodsDetailsBean.images = strings;
        }
        return auctionGoodsDetailsBean;
    }

    public static List<AuctionGoodsDetailsBean> getBeans(JSONArray jsonArray){
        List<AuctionGoodsDetailsBean> auctionGoodsDetailsBeans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A null or non-object element still produces a default bean, keeping the list
                // size equal to the array length.
                AuctionGoodsDetailsBean auctionGoodsDetailsBean = AuctionGoodsDetailsBean.getBean(jsonArray.optJSONObject(i));
                auctionGoodsDetailsBeans.add(auctionGoodsDetailsBean);
            }
        }
        return auctionGoodsDetailsBeans;
    }
}

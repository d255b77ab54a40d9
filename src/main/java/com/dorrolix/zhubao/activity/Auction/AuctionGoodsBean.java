/*
 * Wraps one auction entry together with its type and builds these wrappers from server JSON, alone
 * or as an array.
 */
package com.dorrolix.zhubao.activity.Auction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionGoodsBean  implements Serializable {
    public AuctionGoodsBeanAuction auction;
    public int type;
    public String store;

    /**
     * Always returns a new bean. For null input, type stays 0 and auction stays null, and store is
     * not read from the JSON here.
     */
    public static AuctionGoodsBean getBean(JSONObject jsonObject){
        AuctionGoodsBean auctionGoodsBean = new AuctionGoodsBean();
        if (jsonObject != null) {
            auctionGoodsBean.type = jsonObject.optInt("type");
            // A missing "auction" object passes null to the nested parser.
            auctionGoodsBean.auction = AuctionGoodsBeanAuction.getBean(jsonObject.optJSONObject("auction"));
        }
        return auctionGoodsBean;
    }

    public static List<AuctionGoodsBean> getBeans(JSONArray jsonArray){
        List<AuctionGoodsBean> auctionGoodsBeans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Null or non-object elements still add a default bean, so the list size matches
                // the array length.
                AuctionGoodsBean auctionGoodsBean = AuctionGoodsBean.getBean(jsonArray.optJSONObject(i));
                auctionGoodsBeans.add(auctionGoodsBean);
            }
        }
        return auctionGoodsBeans;
    }
}

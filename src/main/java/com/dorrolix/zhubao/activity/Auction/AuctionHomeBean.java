/*
 * Parses a page of auction goods from JSON, taking the goods from "records" and a count from
 * "total".
 */
package com.dorrolix.zhubao.activity.Auction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionHomeBean {

  public List<AuctionGoodsBeanAuction> popularityGoods;


  public int total;

  /**
   * Null input leaves total at 0 and popularityGoods null. An object without "records" gives an
   * empty list, because the nested getBeans returns an empty list for a null array.
   */
  public static AuctionHomeBean getBean(JSONObject jsonObject){
    AuctionHomeBean auctionHomeBean = new AuctionHomeBean();
    if (jsonObject != null) {
      auctionHomeBean.total = jsonObject.optInt("total");
      auctionHomeBean.popularityGoods = AuctionGoodsBeanAuction.getBeans(jsonObject.optJSONArray("records"));
    }
    return auctionHomeBean;
  }

  public static List<AuctionHomeBean> getBeans(JSONArray jsonArray){
    List<AuctionHomeBean> auctionHomeBeans = new ArrayList<>();
    if (jsonArray != null) {
      for (int i = 0; i < jsonArray.length(); i++) {
        AuctionHomeBean auctionHomeBean = AuctionHomeBean.getBean(jsonArray.optJSONObject(i));
        auctionHomeBeans.add(auctionHomeBean);
      }
    }
    return auctionHomeBeans;
  }
}

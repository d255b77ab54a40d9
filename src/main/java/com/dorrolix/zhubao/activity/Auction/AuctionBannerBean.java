/*
 * Parses one JSON object of the auction home response into lists and counts, handing each nested
 * array or object to that model's own getBean/getBeans factory. getBean always returns a new
 * instance; for a null object every field keeps its Java default (null references, zero counts).
 * After the nested parsing, images is built from the banner list so a carousel can take plain URL
 * strings. getBeans maps each array element through getBean and returns an empty list for a null
 * array.
 */
package com.dorrolix.zhubao.activity.Auction;

import com.dorrolix.zhubao.model.goods.GoodsBeanV2;
import com.dorrolix.zhubao.model.goods.SubBannerBean;
import com.dorrolix.zhubao.model.live.BookLiveBean;
import com.dorrolix.zhubao.model.live.LiveAcyivityBean;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.model.main.BannerImage;
import com.dorrolix.zhubao.model.main.HomeListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionBannerBean {
    public List<BannerImage> bannerImages;
    public List<GoodsBeanV2> popularityGoods;
    public List<LiveBean> selectedLiveBeans;//精心挑选
    public List<HomeListBean> homeListBeans;
    public int limitTimeGoodsCount;//限时热卖
    public int liveOnCount;
    public List<BookLiveBean> bookLiveBeans;//预告直播
    public LiveAcyivityBean liveAcyivityBean;
    public List<String> images;
    public SubBannerBean subBanner;

    public static AuctionBannerBean getBean(JSONObject object) {
        AuctionBannerBean bannerBean = new AuctionBannerBean();
        if (object != null) {
            bannerBean.bannerImages = BannerImage.getBeans(object.optJSONArray("bannerImage"));
            bannerBean.selectedLiveBeans = LiveBean.getBeans(object.optJSONArray("selectLiveAD"));
            bannerBean.popularityGoods = GoodsBeanV2.getBeans(object.optJSONArray("recommend"));
            bannerBean.homeListBeans = HomeListBean.getBeans(object.optJSONArray("list"));
            // optInt yields 0 when the key is missing or not numeric, so a missing count reads as
            // zero rather than failing.
            bannerBean.limitTimeGoodsCount = object.optInt("limitTimeGoodsCount");
            bannerBean.liveOnCount = object.optInt("liveOnCount");
            bannerBean.bookLiveBeans = BookLiveBean.getBeans(object.optJSONArray("liveHerald"));
            bannerBean.liveAcyivityBean = LiveAcyivityBean.getBean(object.optJSONObject("bulletBox"));
            bannerBean.subBanner = SubBannerBean.getBean(object.optJSONObject("subBanner"));
            List<String> images = new ArrayList<>();
            // The loop reads bannerImages.size(), so it depends on BannerImage.getBeans returning
            // a list for the "bannerImage" key; images keeps the same order and length, e.g. three
            // banners give three URLs.
            for (int i = 0; i < bannerBean.bannerImages.size(); i++) {
                images.add(bannerBean.bannerImages.get(i).imgurl);
            }
            bannerBean.images = images;
        }
        return bannerBean;
    }

    public static List<AuctionBannerBean> getBeans(JSONArray array) {
        List<AuctionBannerBean> beanList = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for a non-object element, and getBean turns that into
                // an empty bean, so the result has exactly array.length() entries.
                beanList.add(getBean(array.optJSONObject(i)));
            }
        }
        return beanList;
    }

}

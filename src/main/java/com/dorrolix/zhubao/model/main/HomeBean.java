/*
 * Assembles the home screen payload from one JSON object by handing each section to the matching
 * bean's parser: banner images, selected lives, recommended goods, the home list, live previews, a
 * bullet box activity and a sub banner. Two counters are read directly with optInt, defaulting to
 * 0. images is derived last, from the banners already parsed.
 */
package com.dorrolix.zhubao.model.main;

import com.dorrolix.zhubao.model.goods.GoodsBeanV2;
import com.dorrolix.zhubao.model.goods.SubBannerBean;
import com.dorrolix.zhubao.model.live.BookLiveBean;
import com.dorrolix.zhubao.model.live.LiveAcyivityBean;
import com.dorrolix.zhubao.model.live.LiveBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBean {

    /**
     * Stays null when getBean receives a null object; otherwise BannerImage.getBeans always
     * supplies a list, empty when bannerImage is absent.
     */
    public List<BannerImage> bannerImages;
    public List<LiveBean> selectedLiveBeans;
    public List<GoodsBeanV2> popularityGoods;
    public List<HomeListBean> homeListBeans;//首页推荐
    public int limitTimeGoodsCount;//限时特价商品数量
    public int liveOnCount;//直播数量
    public List<BookLiveBean> bookLiveBeans;
    public LiveAcyivityBean liveAcyivityBean;
    public SubBannerBean subBanner;
    public List<String> images;//banner图片地址

    public static HomeBean getBean(JSONObject jsonObject) {
        HomeBean homeBean = new HomeBean();
        if (jsonObject != null) {
            homeBean.bannerImages = BannerImage.getBeans(jsonObject.optJSONArray("bannerImage"));
            homeBean.selectedLiveBeans = LiveBean.getBeans(jsonObject.optJSONArray("selectLiveAD"));
            homeBean.popularityGoods = GoodsBeanV2.getBeans(jsonObject.optJSONArray("recommend"));
            homeBean.homeListBeans = HomeListBean.getBeans(jsonObject.optJSONArray("list"));
            homeBean.limitTimeGoodsCount = jsonObject.optInt("limitTimeGoodsCount");
            homeBean.liveOnCount = jsonObject.optInt("liveOnCount");
            homeBean.bookLiveBeans = BookLiveBean.getBeans(jsonObject.optJSONArray("liveHerald"));
            homeBean.liveAcyivityBean = LiveAcyivityBean.getBean(jsonObject.optJSONObject("bulletBox"));
            homeBean.subBanner = SubBannerBean.getBean(jsonObject.optJSONObject("subBanner"));
            // Must run after bannerImages is set: it copies each banner's imgurl in order, so
            // banners with URLs a and b give images [a, b], and a banner element that was not a
            // JSON object contributes null.
            List<String> list = new ArrayList<>();
            for (int i = 0; i < homeBean.bannerImages.size(); i++) {
                list.add(homeBean.bannerImages.get(i).imgurl);
            }
            homeBean.images = list;
        }
        return homeBean;
    }

    public static List<HomeBean> getBeans(JSONArray jsonArray) {
        List<HomeBean> goodsBeans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                goodsBeans.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return goodsBeans;
    }

}

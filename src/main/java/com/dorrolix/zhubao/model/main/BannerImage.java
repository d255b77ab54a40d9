/*
 * Parses banner images and holds the GOTO_ codes that a gotoType value is compared against to
 * choose where a tap leads. getBean fills one bean from JSON and getBeans applies it to each array
 * element; HomeBean builds both its bannerImages and its images lists from this parser.
 */
package com.dorrolix.zhubao.model.main;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerImage {

    /**
     * The codes run from 1 to 12, so 0, which optInt gives when gotoType is absent, matches none
     * of them.
     */
    public static final int GOTO_LIVE_LIST = 1;//直播列表（热销直播等）
    public static final int GOTO_LIVE = 2;//直播间
    public static final int GOTO_HUODONG = 3;//活动
    public static final int GOTO_ABOUT = 4;//官方公告或文章
    public static final int GOTO_BOX = 5;//直播宝箱活动
    public static final int GOTO_HOME_FIND = 6;//升级后的首页发现列表

    public static final int GOTO_FIND_MARKET = 7;//发现频道
    public static final int GOTO_FIND_RECOMMEND = 8;//社群推荐
    public static final int GOTO_ARTICLE = 9;//文章
    public static final int GOTO_H5 = 10;//App内h5调整

    public static final int GOTO_H5_WITH_USER = 11;//App内h5调整 调整h5时候吧 userID带上
    public static final int GOTO_H5_Activity = 12;//App内h5调整 只为活动h5专门用的 需要自动关闭掉的

    public String imgurl;
    public String goodsid;
    public String id;
    public String title;
    public String type;
    public String discoverid;
    public String banerimg;
    public int gotoType;
    /**
     * Filled from the hezi_event_key key, not from a key named eventId.
     */
    public String eventId;//hezi_event_key 作为活动id

    public static BannerImage getBean(JSONObject jsonObject) {
        BannerImage bannerImage = new BannerImage();
        if (jsonObject != null) {
            bannerImage.imgurl = jsonObject.optString("imgurl");
            bannerImage.goodsid = jsonObject.optString("goodsid");
            bannerImage.id = jsonObject.optString("id");
            bannerImage.title = jsonObject.optString("title");
            bannerImage.type = jsonObject.optString("type");
            bannerImage.discoverid = jsonObject.optString("discoverid");
            bannerImage.banerimg = jsonObject.optString("banerimg");
            bannerImage.gotoType = jsonObject.optInt("gotoType");
            bannerImage.eventId = jsonObject.optString("hezi_event_key");
        }
        return bannerImage;
    }

    /**
     * Gives an empty list for a null array; elements that are not objects still add a bean with
     * null fields, so indexes stay aligned with the array.
     */
    public static List<BannerImage> getBeans(JSONArray jsonArray) {
        List<BannerImage> goodsBeans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                goodsBeans.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return goodsBeans;
    }

}

/*
 * Parses banner entries from org.json into a flat bean; getBeans walks an array and hands each
 * element to getBean, keeping positions.
 */
package com.dorrolix.zhubao.model.main;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerBean {

    public String imgurl;
    public String goodsid;
    public String id;
    public String title;
    public String type;
    public String discoverid;
    /**
     * Read with optInt, so a missing or non-numeric gotoType becomes 0.
     */
    public int gotoType;

    public static BannerBean getBean(JSONObject jsonObject) {
        BannerBean bannerBean = new BannerBean();
        if (jsonObject != null) {
            bannerBean.imgurl = jsonObject.optString("imgurl");
            bannerBean.goodsid = jsonObject.optString("goodsid");
            bannerBean.id = jsonObject.optString("id");
            bannerBean.title = jsonObject.optString("title");
            bannerBean.type = jsonObject.optString("type");
            bannerBean.discoverid = jsonObject.optString("discoverid");
            bannerBean.gotoType = jsonObject.optInt("gotoType");
        }
        return bannerBean;
    }

    /**
     * Returns an empty list for a null array; an element that is not an object reaches getBean as
     * null and still adds a bean with null fields, so the list length always equals the array
     * length.
     */
    public static List<BannerBean> getBeans(JSONArray jsonArray) {
        List<BannerBean> goodsBeans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                goodsBeans.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return goodsBeans;
    }

}

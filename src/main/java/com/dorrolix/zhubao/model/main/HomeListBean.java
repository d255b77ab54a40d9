/*
 * Describes one entry of the home recommendation list, built either from JSON through getBean and
 * getBeans or through the four-argument constructor, which PushMessageType uses for its fixed
 * default entries.
 */
package com.dorrolix.zhubao.model.main;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeListBean {

    public String jumpType;
    public String imgurl;
    public String show_type;//item显示样式 1 为3个一排，2 为2个一排
    public String smallTitle;
    public String goodsid;
    public String activity_type;
    public String name;
    public String colorValue;
    public String id;
    public String type;
    public String isad;
    public String jumpid;
    public String url;
    /**
     * getBean never reads this, so it stays -1 for parsed and constructed entries alike until a
     * caller sets it.
     */
    public int iconHint = -1; //是否显示红点 默认没有

    public HomeListBean() {
    }

    /**
     * Forces type to "1" and leaves every other field, such as id, url and jumpType, null; for
     * example ("2", "2", name, "#fe075e") gives an entry of activity_type "2" laid out two per
     * row.
     */
    public HomeListBean(String activity_type, String show_type, String name, String color) {
        this.type = "1";
        this.name = name;
        this.colorValue = color;
        this.activity_type = activity_type;
        this.show_type = show_type;
    }

    /**
     * A null object returns an entry with all string fields null and iconHint -1; otherwise each
     * key is read with optString, so missing keys do not come back as null.
     */
    public static HomeListBean getBean(JSONObject jsonObject) {
        HomeListBean homeListBean = new HomeListBean();
        if (jsonObject != null) {
            homeListBean.jumpType = jsonObject.optString("jumpType");
            homeListBean.imgurl = jsonObject.optString("imgurl");
            homeListBean.show_type = jsonObject.optString("show_type");
            homeListBean.smallTitle = jsonObject.optString("smallTitle");
            homeListBean.goodsid = jsonObject.optString("goodsid");
            homeListBean.activity_type = jsonObject.optString("activity_type");
            homeListBean.name = jsonObject.optString("name");
            homeListBean.colorValue = jsonObject.optString("colorValue");
            homeListBean.id = jsonObject.optString("id");
            homeListBean.type = jsonObject.optString("type");
            homeListBean.isad = jsonObject.optString("isad");
            homeListBean.jumpid = jsonObject.optString("jumpid");
            homeListBean.url = jsonObject.optString("url");
        }
        return homeListBean;
    }

    public static List<HomeListBean> getBeans(JSONArray jsonArray) {
        List<HomeListBean> goodsBeans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                goodsBeans.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return goodsBeans;
    }

}

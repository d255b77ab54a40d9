/*
 * Parses advertisement entries that carry a display duration and a media type compared against
 * TYPE_IMAGE, TYPE_GIF and TYPE_VIDEO; getBeans converts a whole array through getBean.
 */
package com.dorrolix.zhubao.model.main;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeAdvBean {

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_GIF = 1;
    public static final int TYPE_VIDEO = 2;

    public int duration;
    public String update_time;
    public String create_time;
    public String name;
    public String link;
    public String id;
    public String img_size;
    /**
     * -1 marks an unknown type: it stays so when no JSON is parsed, and getBean keeps it when the
     * key is absent, so it never matches one of the three TYPE_ codes.
     */
    public int type = -1;
    public String url;

    public static HomeAdvBean getBean(JSONObject jsonObject) {
        HomeAdvBean homeAdvBean = new HomeAdvBean();
        if (jsonObject != null) {
            // One is added to the server value: 3 becomes 4, and a missing key gives 0 + 1 = 1.
            homeAdvBean.duration = jsonObject.optInt("duration") + 1;
            homeAdvBean.update_time = jsonObject.optString("update_time");
            homeAdvBean.create_time = jsonObject.optString("create_time");
            homeAdvBean.name = jsonObject.optString("name");
            homeAdvBean.link = jsonObject.optString("link");
            homeAdvBean.id = jsonObject.optString("id");
            homeAdvBean.img_size = jsonObject.optString("img_size");
            homeAdvBean.type = jsonObject.optInt("type", -1);
            homeAdvBean.url = jsonObject.optString("url");
        }
        return homeAdvBean;
    }

    public static List<HomeAdvBean> getBeans(JSONArray jsonArray) {
        List<HomeAdvBean> goodsBeans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                goodsBeans.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return goodsBeans;
    }

}

/*
 * Parses hot-category entries from JSON into beans holding a trimmed name, a trimmed image URL and
 * a firstType number. getBeans maps each array element through getBean.
 */
package com.dorrolix.zhubao.activity.Auction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最热分类
 */
public class MostTypesBean implements Serializable {
    public String name;
    public String imageUrl;
    public int firstType;

    public static MostTypesBean getBean(JSONObject jsonObject) {
        MostTypesBean bean = new MostTypesBean();
        // A null object leaves name and imageUrl null and firstType 0.
        if (jsonObject != null) {
            // optString returns "" for a missing key, so trim never sees null here.
            bean.name = jsonObject.optString("name").trim();
            bean.imageUrl = jsonObject.optString("imageUrl").trim();
            bean.firstType = jsonObject.optInt("firstType");
        }
        return bean;
    }


    public static List<MostTypesBean> getBeans(JSONArray jsonArray) {
        List<MostTypesBean> beans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element becomes a default bean rather than being skipped, which
                // keeps list positions aligned with the array.
                beans.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return beans;
    }
}

/*
 * Parses activity entries from org.json objects into public string fields, and getBeans maps a
 * whole array element by element through getBean.
 */
package com.dorrolix.zhubao.model.main;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动实体类
 *
 */

public class ActivityBean {

    public String flag;
    public String name;
    public String id;
    public String type;

    /**
     * With a null object the bean comes back with every field null; otherwise each key goes
     * through optString, so an absent key yields optString's default rather than null.
     */
    public static ActivityBean getBean(JSONObject jsonObject) {
        ActivityBean activityBean = new ActivityBean();
        if (jsonObject != null) {
            activityBean.flag = jsonObject.optString("flag");
            activityBean.name = jsonObject.optString("name");
            activityBean.id = jsonObject.optString("id");
            activityBean.type = jsonObject.optString("type");
        }
        return activityBean;
    }

    public static List<ActivityBean> getBeans(JSONArray jsonArray) {
        List<ActivityBean> goodsBeans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                goodsBeans.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return goodsBeans;
    }

}

/*
 * Converts one org.json object into an activity record whose fourteen fields are all kept as
 * strings, including counts, sort order and timestamps; there is no list helper here.
 */
package com.dorrolix.zhubao.model.main;

import org.json.JSONObject;

public class ActivityBeanV2 {

    public String icon;
    public String name;
    public String id;
    public String url;
    public String strategy;
    public String sort;
    public String count;
    public String pages;
    public String beginTime;
    public String endTime;
    public String createTime;
    public String updateTime;
    public String createBy;
    public String updateBy;

    /**
     * Numeric-looking keys such as sort, count and pages go through optString, so a JSON number
     * arrives as its text, for example 3 becomes "3", and callers parse it themselves. A null
     * argument returns a bean with all fields null.
     */
    public static ActivityBeanV2 getBean(JSONObject jsonObject) {
        ActivityBeanV2 activityBean = new ActivityBeanV2();
        if (jsonObject != null) {
            activityBean.icon = jsonObject.optString("icon");
            activityBean.name = jsonObject.optString("name");
            activityBean.id = jsonObject.optString("id");
            activityBean.url = jsonObject.optString("url");
            activityBean.strategy = jsonObject.optString("strategy");
            activityBean.sort = jsonObject.optString("sort");
            activityBean.count = jsonObject.optString("count");
            activityBean.pages = jsonObject.optString("pages");
            activityBean.beginTime = jsonObject.optString("beginTime");
            activityBean.endTime = jsonObject.optString("endTime");
            activityBean.createTime = jsonObject.optString("createTime");
            activityBean.updateTime = jsonObject.optString("updateTime");
            activityBean.createBy = jsonObject.optString("createBy");
            activityBean.updateBy = jsonObject.optString("updateBy");
        }
        return activityBean;
    }

}

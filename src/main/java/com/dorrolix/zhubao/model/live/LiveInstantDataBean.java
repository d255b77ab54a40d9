/*
 * Extracts a live room's status, counters and notice from one HTTP result.
 */
package com.dorrolix.zhubao.model.live;

import com.dorrolix.zhubao.util.http.HttpResult;

import org.json.JSONObject;

/**
 * 直播间实时数据：直播状态、点赞数、评论数等
 */
public class LiveInstantDataBean {

    public boolean isLiving;
    public String totalPeople;
    public String point;
    public int praise;
    public int totalComment;
    public String notice;

    public static LiveInstantDataBean getBean(HttpResult httpResult) {
        // Room fields come from the nested "list" object while point is read from the top level of
        // the same result. The method expects "list" to be present.
        JSONObject liveBean = httpResult.object.optJSONObject("list");
        LiveInstantDataBean bean = new LiveInstantDataBean();
        // isLiving is true only when currentStatues reads as "1"; a missing key gives false.
        bean.isLiving = liveBean.optString("currentStatues").equals("1");
        bean.point = httpResult.object.optString("point");
        bean.notice = liveBean.optString("notice");
        bean.totalPeople = liveBean.optString("totalPeople");
        bean.praise = liveBean.optInt("praise");
        bean.totalComment = liveBean.optInt("totalComment");
        return bean;
    }
}

/*
 * Builds a summary holding four lists of detail beans, read from the JSON keys endSoon, zeroYuan,
 * highValue and trailNotice. getBeans maps each element of a JSON array through getBean.
 */
package com.dorrolix.zhubao.activity.Auction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 汇总数据
 */
public class SummaryForUserBean implements Serializable {

    public List<SummaryForUserDetailsBean> endSoon;

    public List<SummaryForUserDetailsBean> zeroYuan;

    public List<SummaryForUserDetailsBean> highValue;

    public List<SummaryForUserDetailsBean> trailNotice;

    public static SummaryForUserBean getBean(JSONObject json) {
        SummaryForUserBean bean = new SummaryForUserBean();
        // A null object yields a bean whose four lists all stay null.
        if (null != json) {
            bean.endSoon = SummaryForUserDetailsBean.getBeans(json.optJSONArray("endSoon"));

            bean.zeroYuan = SummaryForUserDetailsBean.getBeans(json.optJSONArray("zeroYuan"));

            bean.highValue = SummaryForUserDetailsBean.getBeans(json.optJSONArray("highValue"));

            bean.trailNotice = SummaryForUserDetailsBean.getBeans(json.optJSONArray("trailNotice"));
        }
        return bean;
    }

    public static List<SummaryForUserBean> getBeans(JSONArray jsonArray) {
        List<SummaryForUserBean> list = new ArrayList<SummaryForUserBean>();
        // A null array returns an empty list, never null.
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject gives null for a non-object element, and getBean turns that into
                // an empty bean. The list therefore always has one entry per array element.
                list.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return list;
    }
}

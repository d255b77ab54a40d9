/*
 * Maps one JSON object into a flat bean of string fields, and a JSON array into a list of such
 * beans. getBeans calls getBean for each array slot, so the list is as long as the array. Every
 * field, numeric ones included, is kept as text. UserBean embeds one from its "grade" key and
 * reads sumpoint as an integer.
 */
package com.dorrolix.zhubao.model.me;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GradeBean {

    public String gradeName;
    public String privilege3;
    public String privilege2;
    public String privilege1;
    public String topPoints;
    public String start;
    public String discount;
    public String page;
    public String id;
    public String sumpoint;
    public String rows;
    public String lowPoints;

    /**
     * A null object gives a bean whose fields are all null. A key missing from a non-null object
     * gives an empty string, as optString does.
     */
    public static GradeBean getBean(JSONObject obj) {
        GradeBean bean = new GradeBean();
        if (obj != null) {

            bean.gradeName = obj.optString("gradeName");
            bean.privilege3 = obj.optString("privilege3");
            bean.privilege2 = obj.optString("privilege2");
            bean.privilege1 = obj.optString("privilege1");
            bean.topPoints = obj.optString("topPoints");
            bean.start = obj.optString("start");
            bean.discount = obj.optString("discount");
            bean.page = obj.optString("page");
            bean.id = obj.optString("id");
            bean.sumpoint = obj.optString("sumpoint");
            bean.rows = obj.optString("rows");
            bean.lowPoints = obj.optString("lowPoints");
        }
        return bean;
    }

    public static List<GradeBean> getBeans(JSONArray jsonArray) {
        List<GradeBean> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                list.add(GradeBean.getBean(obj));
            }
        }
        return list;
    }

}

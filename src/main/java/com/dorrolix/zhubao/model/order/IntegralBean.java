/*
 * Parses a points record from JSON into text fields and derives prettyTime by reparsing
 * insertTime. Both static formats share one pattern, so prettyTime is insertTime rewritten in that
 * same layout, or empty when it does not parse. getBeans maps each array slot through getBean.
 */
package com.dorrolix.zhubao.model.order;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralBean {

    /**
     * Static instances shared by every getBean call.
     */
    private static final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public String start;
    public String remark;
    public String pointType;
    public String rows;
    public String userid;
    public String liveid;
    public String points;
    public String insertTime;
    public String modifyTime;
    public String adminid;
    public String cellphone;
    public String page;
    public String id;
    public String prettyTime;
    public String liveAction;

    public static IntegralBean getBean(JSONObject obj) {
        IntegralBean bean = new IntegralBean();
        if (obj != null) {

            bean.liveAction = obj.optString("liveAction");

            bean.start = obj.optString("start");
            bean.remark = obj.optString("remark");
            bean.pointType = obj.optString("pointType");
            bean.rows = obj.optString("rows");
            bean.userid = obj.optString("userid");
            bean.liveid = obj.optString("liveid");
            bean.points = obj.optString("points");
            bean.insertTime = obj.optString("insertTime");
            bean.modifyTime = obj.optString("modifyTime");
            bean.adminid = obj.optString("adminid");
            bean.cellphone = obj.optString("cellphone");
            bean.page = obj.optString("page");
            bean.id = obj.optString("id");
            try {
                // parse reads only the leading part that matches the pattern and ignores any
                // trailing text, and format writes every field zero-padded, so prettyTime always
                // comes out in the full pattern form.
                bean.prettyTime = sdf2.format(sdf1.parse(bean.insertTime));
            } catch (ParseException e) {
                bean.prettyTime = "";
            }
        }
        return bean;
    }

    public static List<IntegralBean> getBeans(JSONArray jsonArray) {
        List<IntegralBean> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                list.add(IntegralBean.getBean(obj));
            }
        }
        return list;
    }


}

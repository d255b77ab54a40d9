/*
 * Holds one activity-commission record parsed from JSON. getBeans turns an array into a list by
 * calling getBean on each element. Every field is a string, so missing keys become empty strings,
 * not nulls, whenever the source object is present.
 */
package com.dorrolix.zhubao.model.commission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCommissionBean implements Serializable {

    public String content;
    public String name;
    public String id;
    public String createTime;
    public String remarks;

    public ActivityCommissionBean() {
    }

    /**
     * For a null object the bean comes back with every field null. Otherwise optString fills
     * missing keys with empty strings.
     */
    public static ActivityCommissionBean getBean(JSONObject objectBean) {
        ActivityCommissionBean dataBean = new ActivityCommissionBean();
        if (objectBean != null) {
            dataBean.content = objectBean.optString("content");
            dataBean.name = objectBean.optString("name");
            dataBean.id = objectBean.optString("id");
            dataBean.createTime = objectBean.optString("createTime");
            dataBean.remarks = objectBean.optString("remarks");
        }
        return dataBean;
    }

    /**
     * Returns an empty list for a null array. A non-object element still adds a bean with null
     * fields at that index.
     */
    public static List<ActivityCommissionBean> getBeans(JSONArray objectBean) {
        List<ActivityCommissionBean> dataBeanList = new ArrayList<>();
        if (objectBean != null) {
            for (int i = 0; i < objectBean.length(); i++) {
                dataBeanList.add(getBean(objectBean.optJSONObject(i)));
            }
        }
        return dataBeanList;
    }
}

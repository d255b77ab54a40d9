/*
 * Parses search categories from JSON, keeping paging and audit values as strings and reading
 * bigType twice, as a list of BigType beans and as raw text; getBeans maps each array element
 * through getBean.
 */
package com.dorrolix.zhubao.model.main;

import com.dorrolix.zhubao.model.goods.BigType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTopBean {

    public String isRecommend;
    public String updateDate;
    public String start;
    public String rows;
    public String enabled;
    public String imgurl;
    public String createBy;
    public String updateBy;
    public String name;
    public String page;
    public String id;
    public String remarks;
    public String createDate;

    /**
     * Built by BigType.getBeans from the bigType value taken with optJSONArray, which passes null
     * when bigType is absent or not an array.
     */
    public List<BigType> bigTypes;
    /**
     * The same bigType value as text: when it is an array this holds the array's JSON text, and
     * when it is a string it holds that string unchanged.
     */
    public String bigTypeString;

    /**
     * A null object leaves every field, including both bigType forms, null.
     */
    public static SearchTopBean getBean(JSONObject jsonObject) {
        SearchTopBean searchTopBean = new SearchTopBean();
        if (jsonObject != null) {
            searchTopBean.isRecommend = jsonObject.optString("isRecommend");
            searchTopBean.updateDate = jsonObject.optString("updateDate");
            searchTopBean.start = jsonObject.optString("start");
            searchTopBean.rows = jsonObject.optString("rows");
            searchTopBean.enabled = jsonObject.optString("enabled");
            searchTopBean.imgurl = jsonObject.optString("imgurl");
            searchTopBean.createBy = jsonObject.optString("createBy");
            searchTopBean.updateBy = jsonObject.optString("updateBy");
            searchTopBean.name = jsonObject.optString("name");
            searchTopBean.page = jsonObject.optString("page");
            searchTopBean.id = jsonObject.optString("id");
            searchTopBean.remarks = jsonObject.optString("remarks");
            searchTopBean.createDate = jsonObject.optString("createDate");
            searchTopBean.bigTypes = BigType.getBeans(jsonObject.optJSONArray("bigType"));
            searchTopBean.bigTypeString = jsonObject.optString("bigType");
        }
        return searchTopBean;
    }

    /**
     * Gives an empty list for a null array and one bean per element otherwise, keeping the array's
     * order.
     */
    public static List<SearchTopBean> getBeans(JSONArray jsonArray) {
        List<SearchTopBean> addressBeens = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                addressBeens.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return addressBeens;
    }

}

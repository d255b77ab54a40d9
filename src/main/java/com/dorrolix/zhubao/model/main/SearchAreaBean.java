/*
 * Parses area name and area code pairs from JSON; getBeans gives an empty list for a null array
 * and one bean per element otherwise, with null fields for elements that are not objects.
 */
package com.dorrolix.zhubao.model.main;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAreaBean {

    public String area;
    public String area_code;

    /**
     * Both values come back as strings, so a numeric area_code such as 10 is read as "10".
     */
    public static SearchAreaBean getBean(JSONObject jsonObject) {
        SearchAreaBean searchAreaBean = new SearchAreaBean();
        if (jsonObject != null) {
            searchAreaBean.area = jsonObject.optString("area");
            searchAreaBean.area_code = jsonObject.optString("area_code");
        }
        return searchAreaBean;
    }

    public static List<SearchAreaBean> getBeans(JSONArray jsonArray) {
        List<SearchAreaBean> addressBeens = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                addressBeens.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return addressBeens;
    }

}

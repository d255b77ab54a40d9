/*
 * Parses named price ranges whose bounds priceFrom and priceTo stay strings, one bean per array
 * element through getBean.
 */
package com.dorrolix.zhubao.model.main;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceRangeBean {

    public String priceFrom;
    public String name;
    public String priceTo;

    /**
     * Numeric bounds come back as text through optString, for example 100 becomes "100"; a null
     * object leaves all three fields null.
     */
    public static PriceRangeBean getBean(JSONObject jsonObject) {
        PriceRangeBean priceRangeBean = new PriceRangeBean();
        if (jsonObject != null) {
            priceRangeBean.priceFrom = jsonObject.optString("priceFrom");
            priceRangeBean.name = jsonObject.optString("name");
            priceRangeBean.priceTo = jsonObject.optString("priceTo");
        }
        return priceRangeBean;
    }

    /**
     * A null array gives an empty list rather than null.
     */
    public static List<PriceRangeBean> getBeans(JSONArray jsonArray) {
        List<PriceRangeBean> priceRangeBeans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                priceRangeBeans.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return priceRangeBeans;
    }

}

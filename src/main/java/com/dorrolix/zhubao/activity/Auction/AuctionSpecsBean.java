/*
 * Holds one key/value spec pair parsed from JSON.
 */
package com.dorrolix.zhubao.activity.Auction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionSpecsBean implements Serializable {
    public String key;
    public String value;

    public static AuctionSpecsBean getBean(JSONObject object) {

        AuctionSpecsBean bean = new AuctionSpecsBean();
        // A null object yields a bean with both fields null; for a present object, a missing key
        // yields "" for that field, as optString does.
        if (object != null) {

            bean.key = object.optString("key");
            bean.value = object.optString("value");
        }
        return bean;
    }

    public static List<AuctionSpecsBean> getBeans(JSONArray array) {
        List<AuctionSpecsBean> beans = new ArrayList<>();
        // A null array gives an empty list; an element that is not a JSON object becomes a bean
        // with null fields.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                beans.add(getBean(array.optJSONObject(i)));
            }
        }
        return beans;
    }
}

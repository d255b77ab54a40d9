/*
 * Holds one low-price section parsed from JSON: a title, a subtitle, a refreshTime string and its
 * goods list. getBeans runs each array entry through getBean, which fills the fields only when it
 * is given a non-null object.
 */
package com.dorrolix.zhubao.activity.LowPrice;

import com.dorrolix.zhubao.model.goods.GoodsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsBeanLowPrice implements Serializable
{

    public String title;
    public String subtitle;
    public String refreshTime;
    public List<GoodsBean> list;


    /**
     * A null object gives a bean whose fields all stay null. A missing string key becomes an empty
     * string through optString.
     */
    public static GoodsBeanLowPrice getBean(JSONObject object)
    {
        GoodsBeanLowPrice bean = new GoodsBeanLowPrice();
        if (object != null)
        {
            bean.title=object.optString("title");
            bean.subtitle=object.optString("subtitle");
            bean.refreshTime=object.optString("refreshTime");
            bean.list=GoodsBean.getBeans(object.optJSONArray("list"));
        }
        return bean;
    }

    /**
     * A null array gives an empty list. A non-object entry still adds a bean, with null fields.
     */
    public static List<GoodsBeanLowPrice> getBeans(JSONArray array)
    {
        List<GoodsBeanLowPrice> list = new ArrayList<>();
        if (array != null)
        {
            for (int i = 0; i < array.length(); i++)
            {
                list.add(getBean(array.optJSONObject(i)));
            }
        }
        return list;
    }
}

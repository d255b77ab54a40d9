/*
 * Holds the top-of-page data for a group of new goods and parses it from JSON. getBean reads a
 * single object: missing strings come back as empty strings from optString, and a missing sum
 * comes back as 0. A null object yields a bean with every field left at its default. getBeans
 * returns an empty list for a null array. For any element that is not an object it adds such a
 * default bean, so the result is as long as the array.
 */
package com.dorrolix.zhubao.activity.FirstNewGood;

import com.dorrolix.zhubao.model.goods.GoodsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同档新品首页顶部数据
 */
public class GoodsBeanFirstNew implements Serializable{
    public String title;
    public String subtitle;
    public String refreshTime;
    public int sum;
    public List<GoodsBean> list;

    public String typeName;
    public String iconUrl;

    public static GoodsBeanFirstNew getBean(JSONObject object){
        GoodsBeanFirstNew goodsBean=new GoodsBeanFirstNew();
        if (object != null){
            goodsBean.title=object.optString("title");
            goodsBean.subtitle=object.optString("subtitle");
            goodsBean.refreshTime=object.optString("refreshTime");
            goodsBean.typeName=object.optString("typeName");
            goodsBean.iconUrl=object.optString("iconUrl");
            goodsBean.sum=object.optInt("sum");
            // The nested array is parsed by GoodsBean.getBeans.
            goodsBean.list=GoodsBean.getBeans(object.optJSONArray("list"));
        }
        return goodsBean;
    }

    public static List<GoodsBeanFirstNew> getBeans(JSONArray array){
        List<GoodsBeanFirstNew> goodsBeans=new ArrayList<>();
        if (array != null){
            for (int i=0;i<array.length();i++){
                JSONObject object=array.optJSONObject(i);
                GoodsBeanFirstNew bean=getBean(object);
                goodsBeans.add(bean);
            }
        }
        return goodsBeans;
    }

}

/*
 * Parses a dated group of goods from JSON, one FootPrintBean per array element, and hands each
 * group's goods list to GoodsBean.getBeans. Unlike the other beans here it is not Serializable.
 */
package com.dorrolix.zhubao.model.goods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FootPrintBean  {

    public String date;
    public List<GoodsBean> goods;

    /**
     * A null object leaves date and goods both null; otherwise goods is an empty list when
     * "footer" is missing.
     */
    public static FootPrintBean getBean(JSONObject jsonObject){
        FootPrintBean goodsBean=new FootPrintBean();
        if(jsonObject!=null){
            goodsBean.date=jsonObject.optString("date");
            // 商品列表取自 "footer" 数组
            goodsBean.goods=GoodsBean.getBeans(jsonObject.optJSONArray("footer"));
        }
        return goodsBean;
    }

    public static List<FootPrintBean> getBeans(JSONArray jsonArray){
        List<FootPrintBean> listGoodsBean=new ArrayList<>();
        if(jsonArray!=null){
            for(int i=0;i<jsonArray.length();i++){
                listGoodsBean.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return listGoodsBean;
    }
}

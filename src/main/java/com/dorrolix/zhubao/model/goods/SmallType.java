/*
 * Parses a subcategory of a top-level category from JSON. BigType.getBean uses getBeans for its
 * "smalls" array, and GoodsBean uses getBean for "smallType". The fields match BigType's, without
 * the nested list and with bigid and bigTypeName added.
 */
package com.dorrolix.zhubao.model.goods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallType implements Serializable {
    /**
     * "id":"4",
     "name":"戒指2",
     "start":"0",
     "page":"1",
     "rows":"10",
     "bigid":"1",
     "isrecommend":"0",
     "bigimgurl":"戒指（用于大类商品显示）",
     "imgurl":"商品详情（用于轮播图，转卖画报等）"
     */

    public String imgurl;
    public String bigimgurl;
    public String isrecommend;
    public String start;
    public String name;
    public String page;
    public String id;
    public String rows;
    /**
     * Id of the parent category as given by the payload; getBean does not check it against any
     * BigType.
     */
    public String bigid;
    public String bigTypeName;

    /**
     * A null object returns a bean with every field null; otherwise each missing key becomes "".
     */
    public static SmallType getBean(JSONObject jsonObject){
        SmallType tuiguangBean=new SmallType();
        if(jsonObject!=null){
            tuiguangBean.imgurl=jsonObject.optString("imgurl");
            tuiguangBean.bigimgurl=jsonObject.optString("bigimgurl");
            tuiguangBean.isrecommend=jsonObject.optString("isrecommend");
            tuiguangBean.start=jsonObject.optString("start");
            tuiguangBean.name=jsonObject.optString("name");
            tuiguangBean.bigTypeName=jsonObject.optString("bigTypeName");
            tuiguangBean.page=jsonObject.optString("page");
            tuiguangBean.id=jsonObject.optString("id");
            tuiguangBean.rows=jsonObject.optString("rows");
            tuiguangBean.bigid=jsonObject.optString("bigid");
        }
        return tuiguangBean;
    }


    /**
     * Keeps array order; non-object elements become beans with null fields, and a null array gives
     * an empty list.
     */
    public static List<SmallType> getBeans(JSONArray jsonArray){
        List<SmallType> smallTypes=new ArrayList<>();
        if(jsonArray!=null){
            for(int i=0;i<jsonArray.length();i++){
                smallTypes.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return smallTypes;
    }

}

/*
 * Turns a JSON object describing a top-level goods category into a BigType, with its nested
 * SmallType subcategories, and turns a JSON array into a list of them. getBeans calls getBean for
 * each element, and getBean passes the "smalls" array to SmallType.getBeans.
 */
package com.dorrolix.zhubao.model.goods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigType implements Serializable {
/**
 "isrecommend":"1",
 "start":"0",
 "name":"合金",
 "page":"5",
 "id":"9",
 "rows":"10"
 */


    public String imgurl;
    public String bigimgurl;
    public String isrecommend;
    public String start;
    public String name;
    public String page;
    public String id;
    public String rows;
    public List<SmallType> smalls;

    /**
     * With a null object every field stays null. Otherwise a missing string key becomes "", and
     * smalls is an empty list rather than null when "smalls" is absent or not an array.
     */
    public static BigType getBean(JSONObject jsonObject){
        BigType tuiguangBean=new BigType();
        if(jsonObject!=null){
            tuiguangBean.imgurl=jsonObject.optString("imgurl");
            tuiguangBean.bigimgurl=jsonObject.optString("bigimgurl");
            tuiguangBean.isrecommend=jsonObject.optString("isrecommend");
            tuiguangBean.start=jsonObject.optString("start");
            tuiguangBean.name=jsonObject.optString("name");
            tuiguangBean.page=jsonObject.optString("page");
            tuiguangBean.id=jsonObject.optString("id");
            tuiguangBean.rows=jsonObject.optString("rows");
            tuiguangBean.smalls=SmallType.getBeans(jsonObject.optJSONArray("smalls"));
        }
        return tuiguangBean;
    }

    /**
     * Keeps array order and length: an element that is not an object still adds a bean with all
     * fields null instead of being skipped.
     */
    public static List<BigType> getBeans(JSONArray jsonArray){
        List<BigType> tuiguangBeens=new ArrayList<>();
        if(jsonArray!=null){
            for(int i=0;i<jsonArray.length();i++){
                tuiguangBeens.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return tuiguangBeens;
    }
}

/*
 * Parses a named group of LabeBean labels, with a type string, from JSON; there is one group per
 * array element.
 */
package com.dorrolix.zhubao.model.goods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScrennBean implements Serializable {
    public String name;
    public String type; //展示类型
    public List<LabeBean> labelList;
    /**
     * Takes type first, then name; labelList stays null.
     */
    public ScrennBean(String type, String name) {
        this.type = type;
        this.name = name;
    }


    public ScrennBean() {
    }


    /**
     * A null object leaves all fields null; otherwise labelList is an empty list when "labelList"
     * is missing or not an array.
     */
    public static ScrennBean getBean(JSONObject jsonObject){
        ScrennBean aboutUsBean=new ScrennBean();
        if(jsonObject!=null){
            aboutUsBean.name=jsonObject.optString("name");
            aboutUsBean.type=jsonObject.optString("type");
            aboutUsBean.labelList=LabeBean.getBeans(jsonObject.optJSONArray("labelList"));
        }
        return aboutUsBean;
    }

    /**
     * Non-object elements still add a bean with null fields.
     */
    public static List<ScrennBean> getBeans(JSONArray jsonArray){
        List<ScrennBean> listScrennBean=new ArrayList<>();
        if(jsonArray!=null){
            for(int i=0;i<jsonArray.length();i++){
                listScrennBean.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return listScrennBean;
    }


}

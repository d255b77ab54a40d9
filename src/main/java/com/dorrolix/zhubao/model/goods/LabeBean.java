/*
 * Holds one name/value label with lower and upper strings, parsed from JSON singly or as a list;
 * ScrennBean uses getBeans for its labelList.
 */
package com.dorrolix.zhubao.model.goods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabeBean implements Serializable {
    /**
     * "name":"等级",
     "value":"1"
     */
    public String name;
    public String value;
    public String lower;
    public String upper;

    /**
     * Not read from JSON; it starts false and, in the code shown, changes only through setTAG.
     */
    public Boolean TAG = false;

    public Boolean getTAG() {
        return TAG;
    }

    public void setTAG(Boolean TAG) {
        this.TAG = TAG;
    }


    /**
     * Takes value before name, the reverse of the field order and of the other beans' (id, name)
     * constructors.
     */
    public LabeBean(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public LabeBean() {
    }


    /**
     * A null object leaves all four strings null; otherwise a missing key becomes "".
     */
    public static LabeBean getBean(JSONObject jsonObject){
        LabeBean aboutUsBean=new LabeBean();
        if(jsonObject!=null){
            aboutUsBean.name=jsonObject.optString("name");
            aboutUsBean.value=jsonObject.optString("value");
            aboutUsBean.lower=jsonObject.optString("lower");
            aboutUsBean.upper=jsonObject.optString("upper");
        }
        return aboutUsBean;
    }

    public static List<LabeBean> getBeans(JSONArray jsonArray){
        List<LabeBean> listLabeBean=new ArrayList<>();
        if(jsonArray!=null){
            for(int i=0;i<jsonArray.length();i++){
                listLabeBean.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return listLabeBean;
    }


}

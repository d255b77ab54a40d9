/*
 * Parses banner and popup entries from JSON. Each entry's type, action, image, target url, display
 * window and frequency settings are kept as raw strings. getBeans maps an array through getBean
 * one element at a time.
 */
package com.dorrolix.zhubao.model.goods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubBannerBean implements Serializable{

    /**
     * 	- type:类型 0：普通跳转，1：弹窗广告，3：926邀请
     - actiontype:动作 0:超链接 1:应用内跳转 3商品详情
     - id: ID
     - name: 标题
     - image:图片
     - location:位置 1:首页轮播图 2:分类图片 3:首页广告弹窗 7:926邀请 11：我的-会员权益弹窗
     - url:动作依赖 actiontype为0：超链接 actiontype为1：跳转首页-0，分类-1，购物车-2，我的-3，926活动-6，商品详情-7
     - starttime:开始时间 单位到天
     - endtime:结束时间 单位到天
     - sort:位置 排序位置
     - frequencytype:频率类型 0：永久，1：累次，
     - frequencynumber:频率 次数
     */
    public String type;
    /**
     * This field and startTime, endTime, frequencyType and frequencyNumber are filled from
     * camelCase keys; JSON key lookup is case-sensitive, so the exact spelling matters.
     */
    public String actionType;
    public String id;
    public String name;
    public String image;
    public String location;
    public String url;

    public String startTime;
    public String frequencyNumber;
    public String frequencyType;
    public String sort;
    /**
     * getBean never sets createTime, so it stays null on parsed beans.
     */
    public String createTime;
    public String endTime;

    /**
     * Sets only id and name; every other field stays null.
     */
    public SubBannerBean(String id, String name) {
        this.id = id;
        this.name = name;
    }


    public SubBannerBean() {
    }


    /**
     * A null object gives a bean with all fields null. Otherwise missing keys become "" and name
     * is trimmed, which cannot throw because optString does not return null.
     */
    public static SubBannerBean getBean(JSONObject jsonObject){
        SubBannerBean aboutUsBean=new SubBannerBean();
        if(jsonObject!=null){
            aboutUsBean.type=jsonObject.optString("type");
            aboutUsBean.actionType=jsonObject.optString("actionType");
            aboutUsBean.id=jsonObject.optString("id");
            aboutUsBean.name=jsonObject.optString("name").trim();
            aboutUsBean.image=jsonObject.optString("image");
            aboutUsBean.location=jsonObject.optString("location");
            aboutUsBean.url=jsonObject.optString("url");
            aboutUsBean.startTime=jsonObject.optString("startTime");
            aboutUsBean.endTime=jsonObject.optString("endTime");
            aboutUsBean.sort=jsonObject.optString("sort");
            aboutUsBean.frequencyType=jsonObject.optString("frequencyType");
            aboutUsBean.frequencyNumber=jsonObject.optString("frequencyNumber");

        }
        return aboutUsBean;
    }

    public static List<SubBannerBean> getBeans(JSONArray jsonArray){
        List<SubBannerBean> listGoodsBean=new ArrayList<>();
        if(jsonArray!=null){
            for(int i=0;i<jsonArray.length();i++){
                listGoodsBean.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return listGoodsBean;
    }


}

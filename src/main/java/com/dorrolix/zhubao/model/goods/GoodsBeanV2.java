/*
 * Parses a compact goods entry (type, price, id, name, image, buyer count, url, video) from JSON,
 * one bean per array element, with every field kept as a string.
 */
package com.dorrolix.zhubao.model.goods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsBeanV2 implements Serializable {

    /**
     * "type":"0",
     "price":"19000//type是1的时候显示+号，Price显示全部",

     "id":"2",
     "name":"名字",
     "image":"图片地址",
     "totalPeople":"购买人数",
     "url":"商品ID或跳转连接",
     "video":"如果有就显示视频没有就不要"
     */

    public String type;//type是1的时候显示+号，Price显示全部
    public String id;
    public String name;//name显示在price右侧，
    public String image;
    public String totalPeople;//"购买人数
    public String url;//商品id或跳转
    public String price;//type是1的时候显示+号，Price显示全部
    public String video;//如果有就显示视频没有就不要


    /**
     * Sets only id and name; the other fields stay null until assigned.
     */
    public GoodsBeanV2(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public GoodsBeanV2() {

    }


    /**
     * A null object leaves every field null. Otherwise missing keys become "" and name is trimmed,
     * which cannot throw because optString does not return null.
     */
    public static GoodsBeanV2 getBean(JSONObject jsonObject){
        GoodsBeanV2 aboutUsBean=new GoodsBeanV2();
        if(jsonObject!=null){
            aboutUsBean.type= jsonObject.optString("type");
            aboutUsBean.price= jsonObject.optString("price");
            aboutUsBean.id= jsonObject.optString("id");
            aboutUsBean.name= jsonObject.optString("name").trim();
            aboutUsBean.image= jsonObject.optString("image");
            aboutUsBean.totalPeople= jsonObject.optString("totalPeople");
            aboutUsBean.url= jsonObject.optString("url");
            aboutUsBean.video= jsonObject.optString("video");
        }
        return aboutUsBean;
    }

    /**
     * Array order and length are kept; a non-object element yields a bean with all fields null.
     */
    public static List<GoodsBeanV2> getBeans(JSONArray jsonArray){
        List<GoodsBeanV2> listGoodsBean=new ArrayList<>();
        if(jsonArray!=null){
            for(int i=0;i<jsonArray.length();i++){
                listGoodsBean.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return listGoodsBean;
    }
}

/*
 * Converts a goods JSON object into a GoodsBean with flat string fields, nested BigType, SmallType
 * and Customer objects, and two derived values: the status flag and the images list. getBeans maps
 * an array through getBean one element at a time. Most fields keep the raw string from the
 * payload; only islove, collectionCount and firstId are read as ints.
 */
package com.dorrolix.zhubao.model.goods;

import android.text.TextUtils;

import com.dorrolix.zhubao.model.chat.Customer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsBean implements Serializable {

    /**
     * Derived in getBean rather than read directly: true only when "status" and "isdel" both read
     * as 0 and "states" is the string "1".
     */
    public boolean status;
    public int islove;//这个是喜爱
    public String special;//这个是几折
    public String small;//这里是小类名称、规格、颜色、镶嵌、性别等都属于
    public String url;
    public String sort;//0，1，2为升序，3，4，5为降序，升序分别为，最新 价格由低到高 喜爱指数由低到高，降序同理
    public String big;//这里是大类名称
    public String smallid;//这里是小类ID
    public String smallimg;//这里是图片配置里单选的那张展示图
    public String thickness;//正常
    public String specialtime;//特色显示转卖或飞远应该显示中文
    public String resaleCount;//这里是饰品转卖或者手表回收所需要的名称
    public String bigid;//这里是大类ID
    public String userid;
    public String sales;//2
    public String end;
    public String isactivity;//1
    public String number;//库存
    public String price;//这里为商品价格
    public String originPrice;//null
    public String property;//这里是商品金重
    public String id;
    public String state;//1
    public String states;
    public String specialBegaintime;
    public String specialEndtime;
    public String bigActivityId;
    public String goodsimg;//这里是图片配置里放的图片，有些时候是单选了一张图（即smallimg）
    public String quality;//这里是成色，95
    public String size;//这里是商品描述
    public String colourid;
    public String name;//这里是商品名字
    public String page;//1
    public String rows;//5
    public String start;//0
    public String mecode;//adhasda
    public String descript;//这里描述
    public String postage;//6
    public String activityid;//活动id  0
    public String adminid;
    public String hot;
    public String mark;
    /**
     * Filled from the "newCustomer" object through Customer.getBean.
     */
    public Customer customer;
    public String inlay;//这里是镶嵌方式，暗钻
    public String authenticate;//这里是证书类型，非镶嵌国际证书
    public String video;//这里是视频路径，如果你需要动态显示视频就给这个url，不需要的话就自己选张轮播图
    public String isimg;
    public String love;
    public String pricenews;//原价显示
    public String flaw;//这里是瑕疵
    public String place;//1
    public String carouselimg;//轮播图，以逗号分隔
    public String time;//billing _time这里是转卖时间计价（仅限转卖）
    public String isbanner;//1
    public String isdel;
    public String bigimg;//这里是图片配置里单选的轮播图（看carouselimg也会包含的）
    public String cost;
    public String introduce;//富文本介绍
    public String label;//标签，用空格隔开
    /**
     * Read from the lowercase "bigtype" key; after a non-null object is parsed it is an empty
     * BigType rather than null when that key is absent.
     */
    public BigType bigType;
    /**
     * Read from "smallType"; like bigType, it is not null after a non-null object is parsed,
     * because SmallType.getBean returns an empty bean for a missing key.
     */
    public SmallType smallType;
    public List<String> images;//轮播图列表，有视频时末尾追加smallimg
    public boolean hasVideo;//是否有视频

    public String updatetime;

    public int collectionCount;
    public String customer_id;
    public String popularity;
    public String diamond;
    public String weight;

    public String backToOriginTime;
    public String goodsType;
    public int firstId;


    /**
     * Builds a bare bean holding only id and name; images stays null and hasVideo false, because
     * getBean is not run.
     */
    public GoodsBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public GoodsBean() {

    }


    /**
     * A null object returns a bean whose fields are null, zero or false, with images null. For a
     * non-null object, missing string keys become "" and missing int keys 0.
     */
    public static GoodsBean getBean(JSONObject jsonObject){
        GoodsBean aboutUsBean=new GoodsBean();
        if(jsonObject!=null){
            aboutUsBean.small= jsonObject.optString("small");
            aboutUsBean.big= jsonObject.optString("big");
            aboutUsBean.smallimg= jsonObject.optString("smallimg");
            aboutUsBean.thickness= jsonObject.optString("thickness");
            aboutUsBean.specialtime= jsonObject.optString("specialtime");
            aboutUsBean.resaleCount= jsonObject.optString("resaleCount");
            aboutUsBean.bigid= jsonObject.optString("bigid");
            aboutUsBean.userid= jsonObject.optString("userid");
            aboutUsBean.sales= jsonObject.optString("sales");
            aboutUsBean.isactivity= jsonObject.optString("isactivity");
            aboutUsBean.number= jsonObject.optString("number");
            aboutUsBean.smallid= jsonObject.optString("smallid");
            aboutUsBean.price= jsonObject.optString("price");
            aboutUsBean.originPrice= jsonObject.optString("originPrice");
            aboutUsBean.property= jsonObject.optString("property");
            aboutUsBean.id= jsonObject.optString("id");
            aboutUsBean.state= jsonObject.optString("state");
            aboutUsBean.specialBegaintime= jsonObject.optString("specialBegaintime");
            aboutUsBean.goodsimg= jsonObject.optString("goodsimg");
            aboutUsBean.inlay= jsonObject.optString("inlay");
            aboutUsBean.isimg= jsonObject.optString("isimg");
            // optInt coerces numeric strings such as "1" and returns 0 when the key is missing or
            // not numeric.
            aboutUsBean.islove= jsonObject.optInt("islove");
            aboutUsBean.weight= jsonObject.optString("weight");
            aboutUsBean.sort= jsonObject.optString("sort");
            aboutUsBean.specialEndtime= jsonObject.optString("specialEndtime");
            aboutUsBean.quality= jsonObject.optString("quality");
            aboutUsBean.size= jsonObject.optString("size");
            // optString returns "" rather than null for a missing key, so trim cannot throw here;
            // in this method only name is trimmed.
            aboutUsBean.name= jsonObject.optString("name").trim();
            aboutUsBean.adminid= jsonObject.optString("adminid");
            aboutUsBean.collectionCount= jsonObject.optInt("collectionCount");
            aboutUsBean.page= jsonObject.optString("page");
            aboutUsBean.mecode= jsonObject.optString("mecode");
            aboutUsBean.descript= jsonObject.optString("descript");
            // optInt also coerces the string "0", and a missing status or isdel counts as 0. So
            // {"states":"1"} alone gives true, while {"status":1,"isdel":0,"states":"1"} or a
            // missing states gives false.
            aboutUsBean.status=jsonObject.optInt("status")==0&&jsonObject.optInt("isdel")==0&&"1".equals(jsonObject.optString("states"));
            aboutUsBean.love= jsonObject.optString("love");
            aboutUsBean.authenticate= jsonObject.optString("authenticate");
            aboutUsBean.video= jsonObject.optString("video");
            aboutUsBean.pricenews= jsonObject.optString("pricenews");
            aboutUsBean.hot= jsonObject.optString("hot");
            aboutUsBean.states= jsonObject.optString("states");
            aboutUsBean.flaw= jsonObject.optString("flaw");
            aboutUsBean.popularity= jsonObject.optString("popularity");
            aboutUsBean.end= jsonObject.optString("end");
            aboutUsBean.place= jsonObject.optString("place");
            aboutUsBean.isbanner= jsonObject.optString("isbanner");
            aboutUsBean.isdel= jsonObject.optString("isdel");
            aboutUsBean.bigActivityId= jsonObject.optString("bigActivityId");
            aboutUsBean.colourid= jsonObject.optString("colourid");
            aboutUsBean.cost= jsonObject.optString("cost");
            aboutUsBean.introduce= jsonObject.optString("introduce");
            aboutUsBean.start= jsonObject.optString("start");
            aboutUsBean.label= jsonObject.optString("label");
            aboutUsBean.rows= jsonObject.optString("rows");
            aboutUsBean.url= jsonObject.optString("url");
            aboutUsBean.special= jsonObject.optString("special");
            aboutUsBean.bigimg= jsonObject.optString("bigimg");
            aboutUsBean.postage= jsonObject.optString("postage");
            aboutUsBean.activityid= jsonObject.optString("activityid");
            aboutUsBean.diamond= jsonObject.optString("diamond");
            aboutUsBean.carouselimg= jsonObject.optString("carouselimg");
            aboutUsBean.time= jsonObject.optString("time");
            aboutUsBean.updatetime= jsonObject.optString("updatetime");
            aboutUsBean.customer_id= jsonObject.optString("customer_id");
            aboutUsBean.mark= jsonObject.optString("mark");
            aboutUsBean.bigType=BigType.getBean(jsonObject.optJSONObject("bigtype"));
            aboutUsBean.smallType=SmallType.getBean(jsonObject.optJSONObject("smallType"));
            aboutUsBean.customer=Customer.getBean(jsonObject.optJSONObject("newCustomer"));
            aboutUsBean.firstId=jsonObject.optInt("firstId");
            aboutUsBean.backToOriginTime=jsonObject.optString("backToOriginTime");
            aboutUsBean.goodsType=jsonObject.optString("goodsType");
            // split drops trailing empty strings but keeps the rest, so "a.jpg,b.jpg," gives two
            // entries, while an empty carouselimg gives a single empty string.
            String[] images=aboutUsBean.carouselimg.split(",");
            List<String> imgs=new ArrayList<>();
            for(int i=0;i<images.length;i++){
                imgs.add(images[i]);
            }
            // TextUtils.isEmpty treats "" as empty, and optString never yields null here, so
            // hasVideo depends only on whether "video" has text. For example, carouselimg
            // "a.jpg,b.jpg" with a video and smallimg "s.jpg" gives [a.jpg, b.jpg, s.jpg].
            if(!TextUtils.isEmpty(aboutUsBean.video)) {
                aboutUsBean.hasVideo=true;
                imgs.add(aboutUsBean.smallimg);
            }
            else {
                aboutUsBean.hasVideo=false;
            }
            aboutUsBean.images=imgs;
        }
        return aboutUsBean;
    }

    /**
     * Adds one bean per element in array order; non-object elements give beans with null fields
     * instead of being dropped, and a null array gives an empty list.
     */
    public static List<GoodsBean> getBeans(JSONArray jsonArray){
        List<GoodsBean> listGoodsBean=new ArrayList<>();
        if(jsonArray!=null){
            for(int i=0;i<jsonArray.length();i++){
                listGoodsBean.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return listGoodsBean;
    }
}

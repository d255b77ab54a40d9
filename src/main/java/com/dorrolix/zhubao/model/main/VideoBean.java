/*
 * Parses short video records, keeping the source JSON object alongside the extracted fields, an
 * optional nested goods bean and a list of image URLs; getBeans maps an array element by element.
 */
package com.dorrolix.zhubao.model.main;

import com.dorrolix.zhubao.model.goods.GoodsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoBean implements Serializable {
    /**
     * Holds the exact object getBean parsed, so values not copied into fields can still be read
     * from it.
     */
    public JSONObject jsonObject;

    public String updateTime;//发布时间
    /**
     * getBean never sets this; it stays false, as needPlay does and firstId stays 0, until a
     * caller assigns them.
     */
    public boolean isFinished;//是否已经结束
    public String shipperId;
    public String createTime;
    public boolean like;//当前是否喜欢
    public String goodsId;//视频相关商品id
    public String link;//商品详情链接
    public String id;//视频id long
    public GoodsBean goods;//对应商品
    public boolean needPlay;//是否需要播放
    public int firstId;
    public List<String> images;

    public static VideoBean getBean(JSONObject jsonObject) {
        VideoBean videoBean = new VideoBean();
        if (jsonObject != null) {
            videoBean.shipperId = jsonObject.optString("shipperId");
            videoBean.createTime = jsonObject.optString("createTime");
            videoBean.like = jsonObject.optBoolean("like");
            videoBean.goodsId = jsonObject.optString("goodsId");
            videoBean.link = jsonObject.optString("link");
            videoBean.updateTime = jsonObject.optString("updateTime");
            videoBean.id = jsonObject.optString("id");
            videoBean.jsonObject = jsonObject;
            // goods stays null unless the goods key holds a JSON object, so callers must check for
            // null before using it.
            if (jsonObject.optJSONObject("goods") != null) {
                videoBean.goods = GoodsBean.getBean(jsonObject.optJSONObject("goods"));
            }

            // Each element is converted with optString, so non-string entries arrive as text; a
            // missing images array still yields an empty list, not null, for a non-null object.
            List<String> images = new ArrayList<>();
            JSONArray imageArray = jsonObject.optJSONArray("images");
            if (imageArray != null) {
                for (int i = 0; i < imageArray.length(); i++) {
                    images.add(imageArray.optString(i));
                }
            }
            videoBean.images = images;
        }
        return videoBean;
    }

    public static List<VideoBean> getBeans(JSONArray jsonArray) {
        List<VideoBean> videoBeans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                videoBeans.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return videoBeans;
    }

}

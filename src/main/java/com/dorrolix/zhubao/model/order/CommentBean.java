/*
 * Parses a product comment from JSON into flat string fields, a like count and flag, a nested user
 * and goods bean, and an image list split from the comma-separated imgurl. The time is cut to its
 * part before the first space, and an empty score becomes "0". getBeans applies getBean to each
 * array slot in order.
 */
package com.dorrolix.zhubao.model.order;

import android.text.TextUtils;

import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentBean {

    public UserBean userBean;
    public GoodsBean goodsBean;
    public int likes;
    public boolean like;
    public String isGoodService;
    public String descrip;
    public String goodsid;
    public String start;
    public String isFastshipments;
    public String isCustomerGoods;
    public String rows;
    public String userid;
    public String noColorDifference;
    public String imgurl;
    public String isrecommend;
    public String commentType;
    public String page;
    public String id;
    public String time;
    public String state;
    public String isMatchDescription;
    public String sscore;
    public String username;
    public String userurl;
    public String status;
    public String nickname;
    public String avatar;

    public ArrayList<String> images;

    /**
     * For a null object every field stays at its default: strings and images null, likes 0, like
     * false.
     */
    public static CommentBean getBean(JSONObject obj) {
        CommentBean bean = new CommentBean();
        if (obj != null) {

            bean.isGoodService = obj.optString("isGoodService");
            bean.descrip = obj.optString("descrip");
            bean.goodsid = obj.optString("goodsid");
            bean.start = obj.optString("start");
            bean.isFastshipments = obj.optString("isFastshipments");
            bean.isCustomerGoods = obj.optString("isCustomerGoods");
            bean.rows = obj.optString("rows");
            bean.userid = obj.optString("userid");
            bean.noColorDifference = obj.optString("noColorDifference");
            bean.imgurl = obj.optString("imgurl");
            bean.isrecommend = obj.optString("isrecommend");
            bean.commentType = obj.optString("commentType");
            bean.page = obj.optString("page");
            bean.id = obj.optString("id");
            // Keeps only the text before the first space, so "A B" becomes "A". A missing key
            // gives "", and split returns [""], so index 0 never throws.
            bean.time = obj.optString("time").split(" ")[0];
            bean.state = obj.optString("state");
            bean.isMatchDescription = obj.optString("isMatchDescription");
            bean.sscore = obj.optString("sscore");
            bean.username = obj.optString("username");
            bean.userurl = obj.optString("userurl");
            bean.status = obj.optString("status");
            bean.nickname = obj.optString("nickname");
            bean.avatar = obj.optString("avatar");

            // UserBean.getBean returns a bean even when "user" is absent, so this gives a user
            // with null fields rather than null.
            bean.userBean = UserBean.getBean(obj.optJSONObject("user"));
            bean.goodsBean = GoodsBean.getBean(obj.optJSONObject("good"));

            // The explicit fallbacks 0 and false apply when the keys are missing or hold values
            // that cannot be converted.
            bean.likes = obj.optInt("likes", 0);
            bean.like = obj.optBoolean("like", false);

            // images is always created here, so every parsed comment has a non-null list, which
            // may be empty.
            bean.images = new ArrayList<>();
            if (!TextUtils.isEmpty(bean.imgurl)) {
                // split drops trailing empty pieces, so "a.jpg,b.jpg," gives two URLs, while
                // ",a.jpg" gives an empty first entry.
                for (String url : bean.imgurl.split(",")) {
                    bean.images.add(url);
                }
            }

            if (Utils.isStringEmpty(bean.sscore)) {
                bean.sscore = "0";
            }
        }

        return bean;
    }

    public static List<CommentBean> getBeans(JSONArray jsonArray) {
        List<CommentBean> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                list.add(CommentBean.getBean(obj));
            }
        }
        return list;
    }
}

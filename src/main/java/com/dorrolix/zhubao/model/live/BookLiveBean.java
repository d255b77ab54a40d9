/*
 * Turns a JSON object for a live booking into a bean, including its nested live record and a list
 * of image addresses; getBeans maps every element of an array through getBean.
 */
package com.dorrolix.zhubao.model.live;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookLiveBean implements Serializable {

    public String live_id;
    public boolean booking;
    public String banner;
    public String booking_count;
    public String id;
    public String title;
    public String type;
    public String desc;
    public LiveBean liveBean;
    public List<String> imgList;

    public static BookLiveBean getBean(JSONObject data) {
        BookLiveBean bookLiveBean = new BookLiveBean();
        if (data != null) {
            bookLiveBean.live_id = data.optString("live_id");
            bookLiveBean.booking = data.optBoolean("booking");
            bookLiveBean.banner = data.optString("banner");
            bookLiveBean.booking_count = data.optString("booking_count");
            bookLiveBean.id = data.optString("id");
            bookLiveBean.title = data.optString("title");
            bookLiveBean.type = data.optString("type");
            bookLiveBean.desc = data.optString("desc");
            // liveBean is never null here, because LiveBean.getBean accepts null: a missing "live"
            // key yields a LiveBean whose fields keep their defaults.
            bookLiveBean.liveBean = LiveBean.getBean(data.optJSONObject("live"));

            List<String> imgList = new ArrayList<>();
            JSONArray list = data.optJSONArray("imgList");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    // Each element goes through optString, so a numeric entry is stored in its
                    // text form.
                    imgList.add(list.optString(i));
                }

            }
            // Whenever the object exists, imgList is an empty list rather than null, even without
            // an "imgList" key; it stays null only when data is null.
            bookLiveBean.imgList = imgList;
        }
        return bookLiveBean;
    }

    public static List<BookLiveBean> getBeans(JSONArray datas) {
        List<BookLiveBean> bookLiveBeans = new ArrayList<>();
        if (datas != null) {
            for (int i = 0; i < datas.length(); i++) {
                // Non-object elements still add a default bean, keeping the list aligned with the
                // array.
                bookLiveBeans.add(getBean(datas.optJSONObject(i)));
            }
        }
        return bookLiveBeans;
    }
}

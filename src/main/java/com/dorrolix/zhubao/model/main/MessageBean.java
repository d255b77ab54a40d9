/*
 * Parses notification messages from JSON into flat beans, turning the numeric read flag into a
 * boolean; getBeans maps an array through getBean in order.
 */
package com.dorrolix.zhubao.model.main;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageBean {

    public String images;
    /**
     * Read with optInt, so a missing or non-numeric code becomes 0.
     */
    public int code;
    /**
     * True only when the JSON read value is exactly 1; 0, 2 or an absent key all give false.
     */
    public boolean read;
    public String updateTime;
    public String type;
    public String title;
    public String userId;
    public String url;
    public String content;
    public String createBy;
    public String createTime;
    public String updateBy;
    public String srcId;
    public String id;
    public String userType;
    public String describe;
    public String remarks;

    /**
     * images is read as a single string with optString, so a JSON array in that key arrives as its
     * text form rather than as a list.
     */
    public static MessageBean getBean(JSONObject jsonObject) {
        MessageBean messageBean = new MessageBean();
        if (jsonObject != null) {
            messageBean.images = jsonObject.optString("images");
            messageBean.code = jsonObject.optInt("code");
            // Comparing with 1 instead of testing for non-zero means any other number, for example
            // 2, reads as unread.
            messageBean.read = jsonObject.optInt("read") == 1;
            messageBean.updateTime = jsonObject.optString("updateTime");
            messageBean.type = jsonObject.optString("type");
            messageBean.title = jsonObject.optString("title");
            messageBean.userId = jsonObject.optString("userId");
            messageBean.url = jsonObject.optString("url");
            messageBean.content = jsonObject.optString("content");
            messageBean.createBy = jsonObject.optString("createBy");
            messageBean.createTime = jsonObject.optString("createTime");
            messageBean.updateBy = jsonObject.optString("updateBy");
            messageBean.srcId = jsonObject.optString("srcId");
            messageBean.id = jsonObject.optString("id");
            messageBean.userType = jsonObject.optString("userType");
            messageBean.describe = jsonObject.optString("describe");
            messageBean.remarks = jsonObject.optString("remarks");
        }
        return messageBean;
    }

    /**
     * A null array yields an empty list; elements that are not objects still add a bean whose
     * strings are null, code 0 and read false.
     */
    public static List<MessageBean> getBeans(JSONArray jsonArray) {
        List<MessageBean> goodsBeans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                goodsBeans.add(getBean(jsonArray.optJSONObject(i)));
            }
        }
        return goodsBeans;
    }

}

/*
 * Copies the fields of a live chat-room JSON object into a bean; getBeans maps every element of a
 * JSON array through getBean, and LiveBean.getBean uses it for its "liveChat" key.
 */
package com.dorrolix.zhubao.model.live;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveChatBean implements Serializable {

    public String createTime;
    public String start;
    public String name;
    public String resultCode;
    public String page;
    public String id;
    public String rows;
    public String liveid;

    public static LiveChatBean getBean(JSONObject data) {
        LiveChatBean chatBean = new LiveChatBean();
        // Fields stay null when the object is null and become empty strings for keys the object
        // lacks, so callers can meet two different empty states.
        if (data != null) {
            chatBean.createTime = data.optString("createTime");
            chatBean.start = data.optString("start");
            chatBean.name = data.optString("name");
            chatBean.resultCode = data.optString("resultCode");
            chatBean.page = data.optString("page");
            chatBean.id = data.optString("id");
            chatBean.rows = data.optString("rows");
            chatBean.liveid = data.optString("liveid");
        }
        return chatBean;
    }

    public static List<LiveChatBean> getBeans(JSONArray datas) {
        List<LiveChatBean> chatBeanList = new ArrayList<>();
        if (datas != null) {
            for (int i = 0; i < datas.length(); i++) {
                chatBeanList.add(getBean(datas.optJSONObject(i)));
            }
        }
        return chatBeanList;
    }
}

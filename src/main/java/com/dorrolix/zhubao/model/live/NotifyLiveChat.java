/*
 * Copies a notification chat-room JSON object into a bean with the same fields as LiveChatBean
 * plus chatroomType. LiveBean.getBean reads it from the "notifyLiveChat" key, and getBeans maps
 * every array element through getBean.
 */
package com.dorrolix.zhubao.model.live;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyLiveChat implements Serializable {

    public String chatroomType;
    public String createTime;
    public String start;
    public String name;
    public String resultCode;
    public String page;
    public String id;
    public String rows;
    public String liveid;

    public static NotifyLiveChat getBean(JSONObject data) {
        NotifyLiveChat notifyLiveChat = new NotifyLiveChat();
        if (data != null) {
            // chatroomType is kept as text, so a numeric type arrives in its string form and a
            // missing key arrives as an empty string.
            notifyLiveChat.chatroomType = data.optString("chatroomType");
            notifyLiveChat.createTime = data.optString("createTime");
            notifyLiveChat.start = data.optString("start");
            notifyLiveChat.name = data.optString("name");
            notifyLiveChat.resultCode = data.optString("resultCode");
            notifyLiveChat.page = data.optString("page");
            notifyLiveChat.id = data.optString("id");
            notifyLiveChat.rows = data.optString("rows");
            notifyLiveChat.liveid = data.optString("liveid");
        }
        return notifyLiveChat;
    }

    public static List<NotifyLiveChat> getBeans(JSONArray datas) {
        List<NotifyLiveChat> notifyLiveChatList = new ArrayList<>();
        if (datas != null) {
            for (int i = 0; i < datas.length(); i++) {
                // Non-object elements still add a bean with null fields, so the list size always
                // matches the array.
                notifyLiveChatList.add(getBean(datas.optJSONObject(i)));
            }
        }
        return notifyLiveChatList;
    }
}

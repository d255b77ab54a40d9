/*
 * Fetches a page of messages of a given type and marks single messages as read, forwarding each
 * HttpResult to baseView.onResponse with the caller's what code. The two calls are independent and
 * keep no state between them.
 */
package com.dorrolix.zhubao.presenter;

import com.dorrolix.zhubao.base.BasePresenter;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.util.Map;

public class MessagePresenter extends BasePresenter {
    public MessagePresenter(BaseView baseView) {
        super(baseView);
    }

    /**
     * 请求消息列表
     */
    public void getMessage(final int what, int type, int page) {
        Map<String, String> map = getMap("page", String.valueOf(page));
        // The page value is passed to getMap and type is added to that map. The post passes a
        // trailing true, unlike readMessage.
        map.put("type", String.valueOf(type));
        HttpUtils.post("message/list.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        },true);
    }


    /**
     * 标记已读
     */
    public void readMessage(final int what, String msgId) {
        // Sends only the message id under "id".
        HttpUtils.post("message/read.action", getMap("id", msgId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }
}

/*
 * Loads the home screen data: the paged home page, adverts, the message count and sidebar icons,
 * each forwarded to baseView.onResponse with the caller's what code. It extends ProductPresenter,
 * so a view using it also gets that class's requests. Home page and adverts pass true as the last
 * HttpUtils argument, while the count and sidebar calls pass false.
 */
package com.dorrolix.zhubao.presenter;

import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.util.Map;

public class HomePresenter extends ProductPresenter {
    public HomePresenter(BaseView baseView) {
        super(baseView);
    }

    public void getHomePage(final int what, int page) {
        Map<String, String> params = getMap("page", String.valueOf(page));
        // screenType is always "2" alongside the page number, so page 1 sends page=1 and
        // screenType=2.
        params.put("screenType","2");
        HttpUtils.post("home/v2/getHomePage.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    public void getHomeAdv(final int what) {
        // The advert size parameter is the value UIUtils.getPhoneRatio returns at call time.
        HttpUtils.get("home/advert.action", getMap("size", UIUtils.getPhoneRatio()), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        },true);
    }

    public void getMessageCount(final int what) {
        HttpUtils.get("message/allCount.action", null, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        },false);
    }

    public void getSidebarIcon(final int what, String userId) {
        HttpUtils.get("sidebarIcon/getSidebarIcon.action", getMap("userId", userId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        },false);
    }


}

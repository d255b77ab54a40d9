/*
 * Fetches the footprint and love lists page by page and deletes love entries, each reply going to
 * baseView.onResponse under the caller's what code.
 */
package com.dorrolix.zhubao.presenter;

import android.util.ArrayMap;

import com.dorrolix.zhubao.base.BasePresenter;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.util.Map;

public class FindPresenter extends BasePresenter {
    public FindPresenter(BaseView baseView) {
        super(baseView);
    }

    /**
     * The int page is turned into text, so page 3 is sent as "3"; this call and getLoveList pass
     * an extra true to HttpUtils.post that deleteLove leaves out.
     */
    public void getFootPrint(final int what, int page) {
        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        HttpUtils.post("footprint/getFootprintList.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    public void getLoveList(final int what, int page) {
        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        HttpUtils.post("love/getLoveList.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * loveIds goes as a single "ids" value; how several ids are joined is up to the caller.
     */
    public void deleteLove(final int what, String loveIds) {
        HttpUtils.post("love/deleteLove.action", getMap("ids", loveIds), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
}

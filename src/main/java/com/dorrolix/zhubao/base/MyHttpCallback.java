/*
 * Callback base whose string-level StringCallback hooks do nothing, so a subclass sees results
 * only when a wrapper such as MyCacheCallback forwards them to onResponse(HttpResult).
 */
package com.dorrolix.zhubao.base;

import com.dorrolix.zhubao.util.http.HttpResult;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public abstract class MyHttpCallback extends StringCallback {

    public abstract void onResponse(HttpResult result);

    @Override
    public void onError(Call call, Exception e, int id) {

    }

    @Override
    public void onResponse(String response, int id) {

    }
}

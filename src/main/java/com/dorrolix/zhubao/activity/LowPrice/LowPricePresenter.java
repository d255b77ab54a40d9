/*
 * Builds parameters for the low-price goods endpoints, posts them through HttpUtils.postLowPrice
 * and returns each result to the view's onResponse with the caller's what code, so one view can
 * tell its requests apart.
 */
package com.dorrolix.zhubao.activity.LowPrice;

import android.util.ArrayMap;

import com.dorrolix.zhubao.base.BasePresenter;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

public class LowPricePresenter extends BasePresenter {


    public LowPricePresenter(BaseView view) {
        super(view);
    }

    /**
     * All four values are sent as strings under the keys firstType, filterType, page and limit;
     * what is final so the callback can pass it on.
     */
    public void getTopGoodList(final int what, String filterType, String firstType,String page,String limit) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("firstType", firstType);
        arrayMap.put("filterType", filterType);
        arrayMap.put("page",page);
        arrayMap.put("limit", limit);
        HttpUtils.postLowPrice("goods/lowPriceList.action", arrayMap, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);

    }
    /**
     * Posts to the summary endpoint with no parameter map.
     */
    public void getNewestLowPrice(final int what) {
        HttpUtils.postLowPrice("goods/lowPriceSummary.action", null, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);

    }

}

/*
 * Wraps the new-goods endpoints. Each method builds its form parameters, posts them through
 * HttpUtils, and hands the reply to the owning view's onResponse with the caller's request code,
 * so one view can run several requests and route the replies by that code. No state is kept
 * between calls.
 */
package com.dorrolix.zhubao.activity.FirstNewGood;

import android.util.ArrayMap;

import com.dorrolix.zhubao.base.BasePresenter;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

public class FirstNewGoodPresenter extends BasePresenter {

    public FirstNewGoodPresenter(BaseView baseView) {
        super(baseView);
    }

    /**
     * Hits the same summary endpoint as getNewestLowPrice, but sends firstType and filterType as
     * filters.
     */
    public void getTopGoodList(final int what , String filterType , String firstType){
        ArrayMap<String , String > arrayMap = new ArrayMap<>();
        arrayMap.put("firstType",firstType);
        arrayMap.put("filterType",filterType);
        HttpUtils.postLowPrice("goods/newSummary.action" , arrayMap, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true );
    }

    public void getNewestLowPrice(final int what){
        // Posts with a null parameter map, the unfiltered form of the summary request.
        HttpUtils.postLowPrice("goods/newSummary.action",null, new MyHttpCallback(){
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * page and limit are sent as strings exactly as given, along with the filters; any paging
     * arithmetic is left to the caller.
     */
    public void getNewList(final int what , String filterType , String firstType , String typeName , String page ,String limit){
        ArrayMap<String , String > arrayMap = new ArrayMap<>();
        arrayMap.put("firstType",firstType);
        arrayMap.put("filterType",filterType);
        arrayMap.put("typeName",typeName);
        arrayMap.put("page",page);
        arrayMap.put("limit",limit);
        HttpUtils.postLowPrice("goods/newList.action" , arrayMap, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true );
    }

    //获取子类型的商品
    public void getNewListType(final int what , String filterType , String firstType , String typeName ){
        ArrayMap<String , String > arrayMap = new ArrayMap<>();
        arrayMap.put("firstType",firstType);
        arrayMap.put("filterType",filterType);
        arrayMap.put("typeName",typeName);
        // Unlike getNewList, this posts through postLowPriceNewType and sends no page or limit.
        HttpUtils.postLowPriceNewType("goods/newList.action" , arrayMap, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true );
    }
}

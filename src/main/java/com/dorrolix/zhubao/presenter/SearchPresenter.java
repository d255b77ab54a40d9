/*
 * Fetches the hot search keyword list. getHotSearch posts with no parameters and returns the reply
 * to baseView.onResponse under the caller's what code.
 */
package com.dorrolix.zhubao.presenter;

import com.dorrolix.zhubao.base.BasePresenter;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

public class SearchPresenter extends BasePresenter {
    public SearchPresenter(BaseView baseView){
        super(baseView);
    }

    /**
     * 获取商品搜索标签
     */
    public void getHotSearch(final int what) {
        HttpUtils.post("key/getKeyList.action", null, new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
}

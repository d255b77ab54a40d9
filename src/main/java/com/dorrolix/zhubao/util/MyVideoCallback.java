package com.dorrolix.zhubao.util;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

/**
 * Player callback of the app; screens override the moments they react to (prepared, ...).
 */
public class MyVideoCallback extends GSYSampleCallBack {

    @Override
    public void onStartPrepared(String url, Object... objects) {
        super.onStartPrepared(url, objects);
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        super.onPrepared(url, objects);
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        super.onAutoComplete(url, objects);
    }
}

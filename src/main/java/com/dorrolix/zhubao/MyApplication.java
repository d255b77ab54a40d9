/*
 * Sets up process-wide services once when the app starts. The application context is kept in a
 * static field for getContext, and then the shared helpers, the OkHttp client, push and the chat
 * room kit are initialised.
 */
package com.dorrolix.zhubao;

import android.app.Application;
import android.content.Context;

import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.im.ChatroomKit;
import com.dorrolix.zhubao.util.http.ApiAddress;
import com.zhy.http.okhttp.OkHttpUtils;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line has run in onCreate.
        context = getApplicationContext();
        Utils.init(this);
        OkHttpUtils.initClient(ApiAddress.client());
        JPushInterface.init(this);
        ChatroomKit.init(this, "YOUR_RONG_APP_KEY");
        ChatroomKit.registerMyMessages();
    }
}

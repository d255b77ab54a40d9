/*
 * Shared presenter logic that sends HTTP requests and reports the results to the BaseView given at
 * construction. Each result is tagged with the caller's what code, so one view can tell several
 * requests apart. Image upload goes through OkHttpUtils directly, while the other requests go
 * through HttpUtils with MyHttpCallback handlers. The two report calls post action or device data
 * and don't pass their results to the view.
 */
package com.dorrolix.zhubao.base;

import android.os.Build;
import android.util.ArrayMap;

import com.dorrolix.zhubao.util.LogUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BasePresenter {

    public static final String ACTION_ACTIVATE = "MOBILEAPP_ACTIVITE";//用户激活
    public static final String ACTION_REGISTER = "MOBILEAPP_REGISTER";//用户注册
    public BaseView baseView;

    public BasePresenter(BaseView baseView) {
        this.baseView = baseView;
    }

    /**
     * Starts a mutable request map with one entry, so callers can add further parameters before
     * posting.
     */
    public ArrayMap<String, String> getMap(String key, String value) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put(key, value);

        return map;
    }

    /**
     * Posts the file as a multipart field named file, with the auth token and a device-describing
     * User-Agent header. On success the view gets the raw body; on other errors it gets a failed
     * HttpResult carrying the error message.
     */
    public void uploadImage(final int what, final File file) {
        OkHttpUtils.post()
                .addHeader("token", HttpUtils.getToken())
                .addHeader("User-Agent", "Android " + Utils.getMobileInfo())
                .addFile("file", file.getName(), file)
                .url("https://api.jewelry-app.example/upload/headImg.action")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any message containing 401 asks every activity to close, and in that
                        // case the view receives no callback at all.
                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                            // 3: token失效
                            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.EXIT_ALL_ACTIVITY, null));
                        } else {
                            baseView.onResponse(what, new HttpResult(false, e.getMessage()));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        baseView.onResponse(what, new HttpResult(response));
                    }
                });
    }

    /**
     * 上报用户行为
     */
    public void reportUserAction(String convType, String muid) {
        ArrayMap<String, String> map = getMap("conv_type", convType);
        map.put("muid", muid);
        map.put("app_type", "ANDROID");
        // The result is ignored; the empty handler only lets the request fire.
        HttpUtils.post("feedback/actionReport.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {

            }
        });
    }

    /**
     * 上报设备信息及省市
     */
    public void reportUserExtra(String province, String city) {
        ArrayMap<String, String> map = getMap("idfaOrImei", Utils.getIMEI());//用户设备信息
        map.put("platform", "android");
        map.put("province", province);//用户所在省份
        map.put("city", city);//用户所在城市
        map.put("channel", android.os.Build.MANUFACTURER + " " + android.os.Build.BRAND);//设备制造商+品牌

        // Build fields are read inside a try, so a failure there still lets the report go out with
        // the entries added so far.
        try {
            map.put("brand", android.os.Build.MANUFACTURER);
            map.put("equipmentModel", android.os.Build.MODEL);//设备型号
            map.put("osVersion", android.os.Build.VERSION.RELEASE);//操作系统版本
        } catch (Exception e) {

        }
        HttpUtils.post("user/reportExtra.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                LogUtils.i(result.toString());
            }
        });
    }

    /**
     * 获取最新的app版本
     */
    public void getLatestVersion(final int what) {
        // No parameters are sent, and the view receives the result under the given what code.
        HttpUtils.post("renovate/getrenovate.action", null, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
}

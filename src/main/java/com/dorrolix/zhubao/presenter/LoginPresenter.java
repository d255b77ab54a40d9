/*
 * Drives the sign-in flows: requesting an SMS code, logging in with phone and code, checking and
 * completing WeChat phone binding, one-tap login through JPush, and feedback from the login
 * screen. Each method sends one request and passes the HttpResult to baseView.onResponse with the
 * caller's what code. getCode and checkIfBind first attach request-side values to the result so
 * they come back to the view with the reply. bindPhone and jPushLogin send the device's JPush
 * registration ID as deviceToken.
 */
package com.dorrolix.zhubao.presenter;

import android.text.TextUtils;
import android.util.ArrayMap;

import cn.jpush.android.api.JPushInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.dorrolix.zhubao.base.BasePresenter;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter {
    public LoginPresenter(BaseView baseView) {
        super(baseView);
    }

    /**
     * 获取手机验证码
     */
    public void getCode(final int what, final String phone) {
        HttpUtils.post("sendCode/v2/send.action", getMap("mobile", phone),
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        // The phone number is attached to the result so the view knows which
                        // number the code was sent to.
                        response.addParam("mobile", phone);
                        baseView.onResponse(what, response);
                    }
                });
    }


    /**
     * 绑定手机
     *
     * @param wxLoginJson 微信登录成功后的json包装智能带参数后返回
     */
    public void bindPhone(final int what, String phone, String wxLoginJson) {
        // The map starts with the JPush registration ID as deviceToken.
        ArrayMap<String, String> map = getMap("deviceToken", JPushInterface.getRegistrationID(Utils.getContext()));
        // An empty or null phone is left out of the request instead of being sent blank.
        if (!TextUtils.isEmpty(phone))
            map.put("phone", phone);
        try {
            // Every top-level key of the WeChat login JSON is copied in as a string. Because these
            // puts come after deviceToken and phone, a JSON key with the same name overwrites
            // those values.
            JSONObject jsonObject = new JSONObject(wxLoginJson);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObject.optString(key);
                // Pairs with an empty key or empty string value are skipped.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                    map.put(key, value);
            }

        } catch (JSONException e) {
            // If the JSON cannot be parsed, the error is only printed and the request is still
            // sent with deviceToken and any phone.
            e.printStackTrace();
        }

        HttpUtils.post("wx/open/auth.action", map,
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });

    }

    /**
     * 检测是否已经绑定手机号
     *
     * @param what
     * @param unionId
     * @param wxLoginJson 微信登录成功后的json包装智能带参数后返回
     */
    public void checkIfBind(final int what, String unionId, final String wxLoginJson) {
        HttpUtils.get("wx/open/checkPhone.action", getMap("unionId", unionId),
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        // The WeChat login JSON is attached to the result under "json", so it
                        // comes back to the view together with the binding check.
                        response.addParam("json", wxLoginJson);
                        baseView.onResponse(what, response);
                    }
                });
    }

    /**
     * 手机号+验证码登录
     */
    public void login(final int what, String phone, String code, String deviceToken) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", phone);
        map.put("code", code);
        map.put("deviceToken", deviceToken);

        HttpUtils.post("user/login.action", map,
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
        // The push id is registered with Sensors Analytics after HttpUtils.post returns, not in
        // the callback, so it does not depend on whether login succeeds. The two-argument login
        // overload skips this step.
        SensorsDataAPI.sharedInstance().profilePushId("jgId", deviceToken);
    }


    /**
     * 手机号+验证码登录
     */
    public void login(final int what, String phone, String code) {
        // Same request as the overload above but without deviceToken or the analytics push id.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", phone);
        map.put("code", code);

        HttpUtils.post("user/login.action", map,
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
    }

    public void feedback(final int what, String account, String content) {
        // Device information from Utils.getMobileInfo is sent with every feedback so it needs no
        // signed-in user.
        ArrayMap<String, String> map = getMap("deviceInfo", Utils.getMobileInfo());
        map.put("account", account);
        map.put("content", content);
        HttpUtils.post("feedback/login/add.action", map,
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
    }

    public void jPushLogin(final int what, String appKey, String loginToken, String carrier) {
        ArrayMap<String, String> map = getMap("deviceToken", JPushInterface.getRegistrationID(Utils.getContext()));
        // The appKey argument is sent under the "token" key, and platform is fixed at "a".
        map.put("token", appKey);
        map.put("carrier", carrier);
        map.put("platform", "a");
        map.put("loginToken", loginToken);
        HttpUtils.post("jiguang/oauth/login.action", map,
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
    }
}

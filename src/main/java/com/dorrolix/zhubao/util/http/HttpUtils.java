/*
 * Builds and sends HTTP requests through the zhy OkHttpUtils wrapper, and reads the session values
 * and one-time flags kept in local preferences. Each request method turns a relative path into a
 * full URL and adds its own paging defaults. It also adds the stored user id under four names, the
 * caller's parameters, and a token and User-Agent header, then hands the response to a
 * MyCacheCallback. The variants differ in HTTP method, body format and which paging defaults they
 * send. The user id and token are read from preferences on every call, so a login or logout
 * affects the next request.
 */
package com.dorrolix.zhubao.util.http;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.njcool.lzccommon.utils.CoolSPUtil;
import com.dorrolix.zhubao.base.MyCacheCallback;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

public class HttpUtils {

    /**
     * Delegates with caching off.
     */
    public static void get(String url, Map<String, String> params, MyHttpCallback callback) {
        get(url, params, callback, false);
    }


    public static void get(String url, Map<String, String> params, final MyHttpCallback callback, boolean cache) {

        // Any URL that contains "http" anywhere is sent unchanged. For example, "order/list"
        // becomes the base address followed by "order/list". A null url throws here.
        if (!url.contains("http")) {
            url = "https://api.example/" + url;
        }

        GetBuilder builder = com.zhy.http.okhttp.OkHttpUtils.get();
        // The defaults are added before the caller's params, so a caller entry with the same key
        // is added after the default.
        builder.addParams("page", "1");
        builder.addParams("rows", "35");
        builder.addParams("size", "35");
        // getUserId reads preferences on each call, and a null or empty id leaves out all four
        // identity params.
        if (!TextUtils.isEmpty(getUserId())) {
            builder.addParams("userid", getUserId());
            builder.addParams("userId", getUserId());
            builder.addParams("user_id", getUserId());
            builder.addParams("memberNo", getUserId());
        }

        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                // Null or empty values are dropped, so a caller cannot send a parameter with an
                // empty value this way.
                if (!TextUtils.isEmpty(value))
                    builder.addParams(key, value);
            }
        }

        builder.addHeader("token", getToken()).addHeader("User-Agent", "Android " + Utils.getMobileInfo());

        builder.url(url);

        // Only the cached form passes the url and the caller's own params to MyCacheCallback. The
        // defaults and user id added above are not part of what it receives.
        if (cache) {
            builder.build().execute(new MyCacheCallback(url, params, callback));
        } else {
            builder.build().execute(new MyCacheCallback(callback));
        }

    }

    /**
     * Same request as get, except that the page size defaults are 5 instead of 35.
     */
    public static void get01(String url, Map<String, String> params, final MyHttpCallback callback, boolean cache) {

        if (!url.contains("http")) {
            url = "https://api.example/" + url;
        }

        GetBuilder builder = com.zhy.http.okhttp.OkHttpUtils.get();
        builder.addParams("page", "1");
        builder.addParams("rows", "5");
        builder.addParams("size", "5");
        if (!TextUtils.isEmpty(getUserId())) {
            builder.addParams("userid", getUserId());
            builder.addParams("userId", getUserId());
            builder.addParams("user_id", getUserId());
            builder.addParams("memberNo", getUserId());
        }

        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value))
                    builder.addParams(key, value);
            }
        }

        builder.addHeader("token", getToken()).addHeader("User-Agent", "Android " + Utils.getMobileInfo());

        builder.url(url);

        if (cache) {
            builder.build().execute(new MyCacheCallback(url, params, callback));
        } else {
            builder.build().execute(new MyCacheCallback(callback));
        }

    }

    /**
     * Delegates with caching off.
     */
    public static void post(String url, Map<String, String> params, final MyHttpCallback callback) {
        post(url, params, callback, false);

    }

    /**
     * Delegates with caching off.
     */
    public static void postApp(String url, Map<String, String> params, final MyHttpCallback callback) {
        postApp(url, params, callback, false);

    }


    /**
     * Form-encoded POST with page 1 and rows 35. Unlike get, it sends no size param.
     */
    public static void post(String url, Map<String, String> params, final MyHttpCallback callback, boolean cache) {


        if (!url.contains("http")) {
            url = "https://api.example/" + url;
        }

        PostFormBuilder builder = com.zhy.http.okhttp.OkHttpUtils.post();
        builder.addParams("page", String.valueOf(1));
        builder.addParams("rows", String.valueOf(35));
        if (!TextUtils.isEmpty(getUserId())) {
            builder.addParams("userid", getUserId());
            builder.addParams("user_id", getUserId());
            builder.addParams("userId", getUserId());
            builder.addParams("memberNo", getUserId());
            // Writes the user id to the log on every request that has one.
            Log.i("TAG", getUserId() + "----------------");
        }

        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value))
                    builder.addParams(key, value);
            }
        }

        builder.addHeader("token", getToken()).addHeader("User-Agent", "Android " + Utils.getMobileInfo());


        builder.url(url);

        if (cache) {
            builder.build().execute(new MyCacheCallback(url, params, callback));
        } else {
            builder.build().execute(new MyCacheCallback(callback));
        }

    }

    /**
     * Like post, but the page size is sent as limit instead of rows.
     */
    public static void postAuction(String url, Map<String, String> params, final MyHttpCallback callback, boolean cache) {


        if (!url.contains("http")) {
            url = "https://api.example/" + url;
        }

        PostFormBuilder builder = com.zhy.http.okhttp.OkHttpUtils.post();
        builder.addParams("page", String.valueOf(1));
        builder.addParams("limit", String.valueOf(35));
        if (!TextUtils.isEmpty(getUserId())) {
            builder.addParams("userid", getUserId());
            builder.addParams("user_id", getUserId());
            builder.addParams("userId", getUserId());
            builder.addParams("memberNo", getUserId());
            Log.i("TAG", getUserId() + "----------------");
        }

        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value))
                    builder.addParams(key, value);
            }
        }

        builder.addHeader("token", getToken()).addHeader("User-Agent", "Android " + Utils.getMobileInfo());


        builder.url(url);

        if (cache) {
            builder.build().execute(new MyCacheCallback(url, params, callback));
        } else {
            builder.build().execute(new MyCacheCallback(callback));
        }

    }

    /**
     * Sends no paging defaults at all, only the identity params and the caller's params.
     */
    public static void postLowPrice(String url, Map<String, String> params, final MyHttpCallback callback, boolean cache) {
        if (!url.contains("http")) {
            url = "https://api.example/" + url;
        }

        PostFormBuilder builder = com.zhy.http.okhttp.OkHttpUtils.post();
        if (!TextUtils.isEmpty(getUserId())) {
            builder.addParams("userid", getUserId());
            builder.addParams("user_id", getUserId());
            builder.addParams("userId", getUserId());
            builder.addParams("memberNo", getUserId());
        }

        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value))
                    builder.addParams(key, value);
            }
        }

        builder.addHeader("token", getToken()).addHeader("User-Agent", "Android " + Utils.getMobileInfo());


        builder.url(url);

        if (cache) {
            builder.build().execute(new MyCacheCallback(url, params, callback));
        } else {
            builder.build().execute(new MyCacheCallback(callback));
        }
    }

    /**
     * Like postAuction, but the limit is 50.
     */
    public static void postLowPriceNewType(String url, Map<String, String> params, final MyHttpCallback callback, boolean cache) {
        if (!url.contains("http")) {
            url = "https://api.example/" + url;
        }

        PostFormBuilder builder = com.zhy.http.okhttp.OkHttpUtils.post();
        builder.addParams("page", String.valueOf(1));
        builder.addParams("limit", String.valueOf(50));
        if (!TextUtils.isEmpty(getUserId())) {
            builder.addParams("userid", getUserId());
            builder.addParams("user_id", getUserId());
            builder.addParams("userId", getUserId());
            builder.addParams("memberNo", getUserId());
        }

        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value))
                    builder.addParams(key, value);
            }
        }

        builder.addHeader("token", getToken()).addHeader("User-Agent", "Android " + Utils.getMobileInfo());


        builder.url(url);

        if (cache) {
            builder.build().execute(new MyCacheCallback(url, params, callback));
        } else {
            builder.build().execute(new MyCacheCallback(callback));
        }

    }

    /**
     * Builds the same request as post, without the user id log line.
     */
    public static void postHomePage(String url, Map<String, String> params, final MyHttpCallback callback, boolean cache) {


        if (!url.contains("http")) {
            url = "https://api.example/" + url;
        }

        PostFormBuilder builder = com.zhy.http.okhttp.OkHttpUtils.post();
        builder.addParams("page", String.valueOf(1));
        builder.addParams("rows", String.valueOf(35));
        if (!TextUtils.isEmpty(getUserId())) {
            builder.addParams("userid", getUserId());
            builder.addParams("user_id", getUserId());
            builder.addParams("userId", getUserId());
            builder.addParams("memberNo", getUserId());
        }

        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value))
                    builder.addParams(key, value);
            }
        }

        builder.addHeader("token", getToken()).addHeader("User-Agent", "Android " + Utils.getMobileInfo());


        builder.url(url);

        if (cache) {
            builder.build().execute(new MyCacheCallback(url, params, callback));
        } else {
            builder.build().execute(new MyCacheCallback(callback));
        }

    }

    /**
     * Builds the same request as postHomePage.
     */
    public static void postApp(String url, Map<String, String> params, final MyHttpCallback callback, boolean cache) {


        if (!url.contains("http")) {
            url = "https://api.example/" + url;
        }

        PostFormBuilder builder = com.zhy.http.okhttp.OkHttpUtils.post();
        builder.addParams("page", String.valueOf(1));
        builder.addParams("rows", String.valueOf(35));
        if (!TextUtils.isEmpty(getUserId())) {
            builder.addParams("userid", getUserId());
            builder.addParams("user_id", getUserId());
            builder.addParams("userId", getUserId());
            builder.addParams("memberNo", getUserId());
        }

        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value))
                    builder.addParams(key, value);
            }
        }

        builder.addHeader("token", getToken()).addHeader("User-Agent", "Android " + Utils.getMobileInfo());


        builder.url(url);

        if (cache) {
            builder.build().execute(new MyCacheCallback(url, params, callback));
        } else {
            builder.build().execute(new MyCacheCallback(callback));
        }

    }


    /**
     * Sends the params as a JSON body instead of a form, and never uses the response cache.
     */
    public static void postJson(String url, Map<String, String> params, final MyHttpCallback callback) {


        if (!url.contains("http")) {
            url = "https://api.example/" + url;
        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", String.valueOf(1));
            jsonObject.put("rows", String.valueOf(35));
            // These keys are put even when no user id is stored. Putting a null value into an
            // org.json object removes the key, so with no id the body simply lacks them.
            jsonObject.put("userid", getUserId());
            jsonObject.put("user_id", getUserId());
            jsonObject.put("userId", getUserId());
            jsonObject.put("memberNo", getUserId());
            // Unlike the form variants, empty strings are kept here. A null value removes the key,
            // including a default of the same name; for example, a null "page" drops page 1 from
            // the body.
            if (params != null) {
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    String value = params.get(key);
                    jsonObject.put(key, value);
                }
            }

        } catch (Exception e) {
        }
        // A failure while filling the object is swallowed above, so whatever was put before it is
        // still sent.
        OkHttpUtils
                .postString()
                .url(url)
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json;charset=UTF-8"))
                .addHeader("User-Agent", "Android " + Utils.getMobileInfo()).addHeader("token", getToken())
                .build()
                .execute(new MyCacheCallback(callback));


    }

    /**
     * Session token kept under "token2" and sent as the token header on every request.
     */
    public static String getToken() {
        return CoolSPUtil.getDataFromLoacl(Utils.getContext(), "token2");
    }

    /**
     * Reads the value stored under "token", a different key from the one getToken uses.
     */
    public static String getRongToken() {
        return CoolSPUtil.getDataFromLoacl(Utils.getContext(), "token");
    }

    /**
     * Null or empty means no stored user; the request methods then leave out the identity params.
     */
    public static String getUserId() {
        return CoolSPUtil.getDataFromLoacl(Utils.getContext(), "uid");
    }

    /**
     * A missing value defaults to "true", and only the exact string "true" counts as enabled.
     */
    public static boolean isLiveFloat() {
        String b = CoolSPUtil.getDataFromLoacl(Utils.getContext(), "is_live_float", String.valueOf(true));
        return String.valueOf(true).equals(b);
    }

    /**
     * A missing value gives -1, so callers can tell that no time was ever recorded. A stored value
     * that is not a number makes Long.valueOf throw NumberFormatException.
     */
    public static long getLatestAskedTime() {
        String s = CoolSPUtil.getDataFromLoacl(Utils.getContext(), "latest_asked_time", "-1");
        return Long.valueOf(s);
    }

    /**
     * Stores the current time in epoch milliseconds as a string, which getLatestAskedTime parses
     * back.
     */
    public static void updateLatestAskedTime() {
        CoolSPUtil.insertDataToLoacl(Utils.getContext(), "latest_asked_time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Reads the flag and then sets it, so the first call returns false and every later call
     * returns true. Callers must ask only at the moment the gesture is actually shown.
     */
    public static boolean isGestureShown() {
        String b = CoolSPUtil.getDataFromLoacl(Utils.getContext(), "is_gesture_shown", String.valueOf(false));
        CoolSPUtil.insertDataToLoacl(Utils.getContext(), "is_gesture_shown", String.valueOf(true));
        return String.valueOf(true).equals(b);
    }

    /**
     * Auto-play counts as on unless "true" has been replaced by some other stored string.
     */
    public static boolean isVideoAutoPlay() {
        String b = CoolSPUtil.getDataFromLoacl(Utils.getContext(), "is_video_auto_play", String.valueOf(true));
        return String.valueOf(true).equals(b);
    }


    /**
     * Rebuilds the user from the JSON stored under "user", and returns null when that text cannot
     * be parsed.
     */
    public static UserBean getUserInfo() {
        try {
            return UserBean.getBean(new JSONObject(CoolSPUtil.getDataFromLoacl(Utils.getContext(), "user")));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Writes to a separate "spXML" preferences file rather than through CoolSPUtil. commit saves
     * it synchronously before returning.
     */
    public static void setIsGuideShown() {
        SharedPreferences spXML = Utils.getContext().getSharedPreferences("spXML", MODE_PRIVATE);
        spXML.edit().putBoolean("is_guide_shown", true).commit();
    }
}

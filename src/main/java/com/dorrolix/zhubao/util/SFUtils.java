package com.dorrolix.zhubao.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

/**
 * Push notifications sent through the tracking service carry their settings as a JSON string
 * under "sf_data" in the notification extras; our own notifications carry "customized".
 */
public class SFUtils {

    /**
     * @return the "sf_data" string of the extras, "" when there is none
     */
    public static String readSFConfig(String extras) {
        JSONObject json = parse(extras);
        return json == null ? "" : json.optString("sf_data", "");
    }

    /**
     * @return the "customized" object of the extras (an object or a JSON string), or null
     */
    public static JSONObject readCSConfig(String extras) {
        JSONObject json = parse(extras);
        if (json == null) {
            return null;
        }
        JSONObject customized = json.optJSONObject("customized");
        return customized != null ? customized : parse(json.optString("customized"));
    }

    /**
     * Reports the opening of a notification; nothing is sent for notifications without sf_data.
     */
    public static void trackAppOpenNotification(Context context, String sfData, String msgId, String title, String content) {
        if (TextUtils.isEmpty(sfData)) {
            return;
        }
        try {
            JSONObject sf = new JSONObject(sfData);
            JSONObject properties = new JSONObject();
            properties.put("$sf_msg_title", title);
            properties.put("$sf_msg_content", content);
            properties.put("$sf_msg_id", msgId);
            properties.put("$sf_plan_id", sf.optString("sf_plan_id"));
            properties.put("$sf_audience_id", sf.optString("sf_audience_id"));
            properties.put("$sf_link_url", sf.optString("sf_link_url"));
            SensorsDataAPI.sharedInstance().track("AppOpenNotification", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the landing page sf_data names: a web page for "LINK", the app otherwise.
     */
    public static void handleSFConfig(Context context, String sfData) {
        JSONObject sf = parse(sfData);
        if (sf == null) {
            return;
        }
        String url = sf.optString("sf_link_url");
        if ("LINK".equals(sf.optString("sf_landing_type")) && !TextUtils.isEmpty(url)) {
            openUrl(context, url);
        } else {
            openApp(context);
        }
    }

    /**
     * Opens the page of our own notification: its "url" in the web screen, or the app.
     */
    public static void openCustomized(Context context, JSONObject config) {
        String url = config.optString("url");
        if (!TextUtils.isEmpty(url)) {
            openUrl(context, url);
        } else {
            openApp(context);
        }
    }

    private static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, HtmlActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void openApp(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }
}

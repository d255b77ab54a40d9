package com.dorrolix.zhubao.util;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.Map;

/**
 * Triggers of the campaign box (a popup service keyed by event ids). The service itself is not
 * part of the app, so a trigger is only logged.
 */
public class ActivityBoxUtils {

    private static final String TAG = "ActivityBox";

    public static void trigger(Activity activity, String eventId) {
        trigger(activity, null, eventId, null);
    }

    public static void trigger(Activity activity, String eventId, Map<String, String> params) {
        trigger(activity, null, eventId, params);
    }

    /**
     * @param container where a box would be shown inside the page instead of as a popup
     */
    public static void trigger(Activity activity, RelativeLayout container, String eventId, Map<String, String> params) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Log.i(TAG, "trigger " + eventId + (params == null ? "" : " " + params));
    }
}

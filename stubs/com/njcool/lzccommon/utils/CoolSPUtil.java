/* Stand-in for com.njcool.lzccommon (not served): string settings kept in one SharedPreferences file. */
package com.njcool.lzccommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CoolSPUtil {
    private static final String NAME = "cool_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getDataFromLoacl(Context context, String key) {
        return getDataFromLoacl(context, key, "");
    }

    public static String getDataFromLoacl(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void insertDataToLoacl(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void clearDataFromLoacl(Context context) {
        sp(context).edit().clear().apply();
    }
}

/*
 * Writes info-level logs under one fixed tag; a null message logs as "null".
 */
package com.dorrolix.zhubao.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "zhubao";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}

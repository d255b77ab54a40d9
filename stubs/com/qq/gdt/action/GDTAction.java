// Stand-in for GDTAction, Tencent's ad-conversion SDK (not served): actions are logged locally and sent nowhere.
package com.qq.gdt.action;

import android.util.Log;

public class GDTAction {
    public static void logAction(String actionType) {
        Log.d("GDTAction", actionType);
    }
}

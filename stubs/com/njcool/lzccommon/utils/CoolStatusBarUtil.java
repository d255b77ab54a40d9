// Stand-in for com.njcool.lzccommon (the maker's common library, not served): status bar size.
package com.njcool.lzccommon.utils;

import android.content.Context;

public class CoolStatusBarUtil {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

// Stand-in for com.njcool.lzccommon (the maker's common library, not served): toast with a duration.
package com.njcool.lzccommon.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /** Shows the text at once; Toast.LENGTH_LONG or 3500 ms and more give a long toast. */
    public static void makeText(Context context, String msg, int duration) {
        boolean isLong = duration == Toast.LENGTH_LONG || duration >= 3500;
        Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}

// Stand-in for com.njcool.lzccommon (the maker's common library, not served): dp to pixels.
package com.njcool.lzccommon.view.magicindicator.buildins;

import android.content.Context;

public class UIUtil {
    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}

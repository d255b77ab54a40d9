/*
 * Subclass of BaseDialog2 that adds nothing, so all content and behaviour come from that parent.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;

/**
 * wifi 弹框
 */

public class MyWifiDialog  extends BaseDialog2 {

    public MyWifiDialog(Context context) {
        super(context);
    }

}

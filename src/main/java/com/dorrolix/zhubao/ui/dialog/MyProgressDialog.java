/*
 * Small square progress indicator. It extends the app's own BaseDialog, inflates dialog_progress
 * at a fixed 50dp by 50dp, and replaces the window background with a rounded drawable.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseDialog;
import com.dorrolix.zhubao.util.Utils;

public class MyProgressDialog extends BaseDialog{

    public MyProgressDialog(@NonNull Context context) {
        super(context);
        int width = Utils.dip2px(50);
        setContentView(Utils.inflate(context, R.layout.dialog_progress), new ViewGroup.LayoutParams(width, width));
        getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog_progress);
    }
}

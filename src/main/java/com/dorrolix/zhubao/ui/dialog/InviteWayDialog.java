/*
 * Shows a bottom sheet for choosing how to invite someone. Cancel only dismisses it. Each of the
 * three option rows dismisses it and then passes the callback a number parsed from that row's view
 * tag. WECHAT, CIRCLE and COPY are the values callers can compare against. The numbers themselves
 * come from the tags in the layout, not from these constants.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;

/**
 * 选择邀请方式
 *
 */
public class InviteWayDialog extends BaseDialog implements View.OnClickListener{
    public static final int CIRCLE = 1;
    public static final int WECHAT = 0;
    public static final int COPY = 2;
    private Callback callback;

    public InviteWayDialog(@NonNull Context context, Callback callback) {
        super(context);
        this.callback = callback;
        setContentView(R.layout.dialog_invite_friends);
        // -1 by -2 gives full width and a height that wraps the content.
        layoutParams(new ViewGroup.LayoutParams(-1, -2));
        gravity(Gravity.BOTTOM);
        animType(AnimInType.BOTTOM);
        canceledOnTouchOutside(true);
        initViews();
    }

    public void initViews() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.ll_circle).setOnClickListener(this);
        findViewById(R.id.ll_wechat).setOnClickListener(this);
        findViewById(R.id.ll_copy).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.ll_circle:
            case R.id.ll_copy:
            case R.id.ll_wechat:
                // The dialog is dismissed before the callback runs.
                dismiss();
                // The tag must read as an integer string. A missing tag becomes "null", and
                // parseInt then throws NumberFormatException.
                int type = Integer.parseInt(String.valueOf(v.getTag()));
                // The callback is called without a null check, so the constructor must be given a
                // non-null one.
                callback.onWayChosen(type);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback  {
        void onWayChosen(int way);
    }
}

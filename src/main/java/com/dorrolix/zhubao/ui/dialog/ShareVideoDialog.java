/*
 * Reuses the live-share bottom-sheet layout to offer two share targets plus cancel, and reports
 * the chosen target's integer tag to the Callback. Unlike the live variant, it paints the window
 * background with a plain white GradientDrawable and wires no close_share listener. shareUrl is
 * only stored and exposed through its getter and setter; nothing in this class reads it.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;

public class ShareVideoDialog extends BaseDialog implements View.OnClickListener {
    private Callback callback;
    public String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public ShareVideoDialog(@NonNull Context context, Callback callback) {
        super(context);
        setContentView(R.layout.dialog_share_live);
        layoutParams(new ViewGroup.LayoutParams(-1, -2));
        gravity(Gravity.BOTTOM);
        animType(AnimInType.BOTTOM);
        canceledOnTouchOutside(true);
        // A GradientDrawable with only a color set draws a solid white rectangle, which replaces
        // the window's default background behind the sheet.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getContext().getResources().getColor(R.color.white));
        getWindow().setBackgroundDrawable(drawable);
        this.callback = callback;
        initViews();
    }

    public void initViews() {
        findViewById(R.id.ll_wechat).setOnClickListener(this);
        findViewById(R.id.ll_circle).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wechat:
            case R.id.ll_circle:
                dismiss();
                // This follows the same rule as the live dialog: the view tag must parse as an
                // int, and the dialog is dismissed before the callback runs.
                callback.onShareWayChosen(Integer.parseInt(String.valueOf(v.getTag())));
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback {
        void onShareWayChosen(int value);
    }
}

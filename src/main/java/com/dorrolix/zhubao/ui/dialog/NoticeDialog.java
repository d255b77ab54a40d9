/*
 * Bottom-anchored, wrap-content dialog that an outside touch cannot cancel. Its button calls
 * Callback.goToNotice without dismissing, and follow_close dismisses. id is a value the caller
 * stores and reads back.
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
 * 写提醒
 */

public class NoticeDialog extends BaseDialog implements View.OnClickListener {


    private Callback callback;
    /**
     * Held only for the caller, and never read by the dialog itself.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public NoticeDialog(@NonNull Context context, Callback callback) {
        super(context);
        this.callback = callback;
        setContentView(R.layout.dialog_notice);
        layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gravity(Gravity.BOTTOM);
        // Turns off outside-touch cancel, so only follow_close or code can dismiss it.
        canceledOnTouchOutside(false);
        initViews();

    }


    public void initViews() {
        findViewById(R.id.follow_close).setOnClickListener(this);
        findViewById(R.id.button).setOnClickListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // The dialog stays open after goToNotice. The host decides whether to dismiss it.
                callback.goToNotice();
                break;

            case R.id.follow_close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public interface Callback {

        void goToNotice();
    }
}

/*
 * Full-width bottom sheet that shows the static dialog_live_bao_zhang layout. It closes on an
 * outside touch or its close button, and it has no callback or state of its own.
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
 * 直播保障
 * <p>
 */

public class MyLiveBaoZhangDialog extends BaseDialog implements View.OnClickListener {

    public MyLiveBaoZhangDialog(@NonNull Context context) {
        super(context);
        // Built before the content is set but applied after it. The sheet spans the screen width
        // and takes its height from the content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(R.layout.dialog_live_bao_zhang);
        layoutParams(layoutParams);
        gravity(Gravity.BOTTOM);
        animType(AnimInType.BOTTOM);

        canceledOnTouchOutside(true);
        initViews();

    }


    public void initViews() {
        findViewById(R.id.iv_close).setOnClickListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // iv_close is the only view given this listener, so dismissing is the only action.
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
        }
        // Records each tap on the close button for analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

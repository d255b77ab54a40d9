/*
 * Base for these dialogs: subclasses set a layout, call the empty initViews and initData hooks
 * from their constructors, and call super.onClick to close on imb_close.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.view.View;

import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;

public class BaseDialog2 extends BaseDialog implements View.OnClickListener {

    public BaseDialog2(Context context) {
        super(context);
    }

    public void initViews() {
    }

    public void initData() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Other ids fall through untouched, for subclasses to handle.
        if (v.getId() == R.id.imb_close) dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

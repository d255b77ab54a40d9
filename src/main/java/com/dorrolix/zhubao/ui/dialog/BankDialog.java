/*
 * Centered dialog that shows R.layout.dialog_ali, the same layout AliDialog uses, and closes on
 * imb_close. Like the other BaseDialog2 subclasses, its constructor sets the layout and then calls
 * initViews and initData.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;

public class BankDialog extends BaseDialog2 {

    public BankDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_ali);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        gravity(Gravity.CENTER);
        // Registering this dialog as the listener routes the close tap through onClick below.
        findViewById(R.id.imb_close).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.imb_close) dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Centered dialog that shows the dialog_ali layout and closes when its imb_close button is tapped.
 * The constructor sets the layout, then runs the initViews and initData hooks inherited from
 * BaseDialog2.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;

public class AliDialog extends BaseDialog2 {

    public AliDialog(Context context) {
        super(context);

        // The layout must be set before initViews, which looks up imb_close in it.
        setContentView(R.layout.dialog_ali);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        gravity(Gravity.CENTER);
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

/*
 * Shows a fixed confirmation screen built from the activity_settle_pwd layout, sets its own title,
 * and closes itself when the btn_ok view is clicked.
 */
package com.dorrolix.zhubao.activity.user;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;

public class PwdSettleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_pwd);
        initViews();
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("完成设置");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles each click first; only btn_ok is acted on here, and every click
        // that reaches this method, matched or not, is then reported to the Sensors Data tracker.
        switch (v.getId()) {
            case R.id.btn_ok:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

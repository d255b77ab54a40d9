/*
 * Centered dialog that shows a caller-supplied score text. It closes on an outside touch or its
 * close button and reports nothing back to the caller.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;

public class MyLiveScoreDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvScore;

    public MyLiveScoreDialog(@NonNull Context context) {
        super(context);

        setContentView(R.layout.dialog_live_score);
        gravity(Gravity.CENTER);
        animType(AnimInType.CENTER);
        canceledOnTouchOutside(true);
        initViews();

    }


    public void initViews() {
        tvScore = (TextView) findViewById(R.id.tv_score);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    /**
     * Sets the score label as given, with no formatting. tvScore is bound in the constructor, so
     * this works any time after construction.
     */
    public void setScore(String text){
        tvScore.setText(text);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // iv_close is the only view wired to this listener, so dismissing is the only action.
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Bottom sheet offering two withdrawal routes, rl_bank and rl_ali, each forwarded to the matching
 * Callback method; imb_close closes it through BaseDialog2.onClick. Picking a route leaves the
 * sheet open, because this class dismisses only on imb_close.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;

/**
 * 选择提现方式
 */
public class ChooseWithdrawWayDialog extends BaseDialog2 {
    /**
     * Optional; each call is null-checked, so without a callback route taps do nothing beyond
     * tracking.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public ChooseWithdrawWayDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_choose_withdraw_way);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        gravity(Gravity.BOTTOM);
        // Anchored to the bottom at full width, entering with the BOTTOM animation type.
        animType(AnimInType.BOTTOM);
        layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        findViewById(R.id.rl_bank).setOnClickListener(this);
        findViewById(R.id.imb_close).setOnClickListener(this);
        findViewById(R.id.rl_ali).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Handles imb_close; the switch below covers only the two route ids.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.rl_bank:
                if (callback != null) {
                    callback.chooseBank();
                }
                break;
            case R.id.rl_ali:
                if (callback != null) {
                    callback.chooseAli();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback {
        void chooseBank();

        void chooseAli();
    }
}

/*
 * Offers the first withdraw step: choose Alipay or bank card, reported to the owner through
 * Callback.onComplete as 0 for the Alipay row and 1 for the bank row. It also shows a fixed daily
 * limit text and a back button that opens MyInviteBonusActivity and finishes the host activity.
 */
package com.dorrolix.zhubao.fragement.me.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.MyInviteBonusActivity;
import com.dorrolix.zhubao.base.BaseFragment;

public class WithdrawStep01Fragment extends BaseFragment {

    private Callback callback;
    private TextView now_money;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    private ImageButton imb_back;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_withdraw_step_01);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        findViewById(R.id.rl_ali).setOnClickListener(this);
        findViewById(R.id.rl_bank).setOnClickListener(this);
        now_money = (TextView) findViewById(R.id.now_money);
        // The limit is concatenated from a double literal, so the text reads 每日提现限额150000.0元,
        // decimal part included.
        now_money.setText("每日提现限额" + 150000.0 + "元");
        imb_back=(ImageButton)findViewById(R.id.imb_back);
        imb_back.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // With no callback set, every click, the back button included, is only tracked and
        // otherwise ignored, so setCallback must run before the view is used.
        if (callback == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.rl_ali: {
                callback.onComplete(0);
                break;
            }
            case R.id.rl_bank: {
                callback.onComplete(1);
                break;
            }
            case R.id.imb_back:{
                startActivity(new Intent(getContext(), MyInviteBonusActivity.class));
                getActivity().finish();
                break;
            }
        }
        // Each path that does not return early is tracked here exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback {
        void onComplete(int type);
    }
}

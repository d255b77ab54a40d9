/*
 * Shows the withdrawal-method picker and forwards a tap on the rl_bank row or the rl_ali row to
 * the Callback that the host supplies through setCallback. The view is inflated once per instance.
 * initViews routes both rows to this fragment's onClick, which dispatches on the view id.
 */
package com.dorrolix.zhubao.fragement.me.withdraw;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseFragment;

/***
 * 选择提现方式
 */

public class ChooseWithdrawWayFragment extends BaseFragment {


    /**
     * Set by setCallback. While it is null, a tap on either row does nothing beyond analytics
     * tracking.
     */
    private Callback callback;

    //================================接口============================================

    /***
     * 选择提现方式的接口
     */
    public interface Callback {

        /***
         * 选择银行卡
         */
        public void chooseBank();

        /***
         * 选择支付宝
         */
        public void chooseAli();
    }


    /****设置回调****/
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    //================================接口============================================


    //================================生命周期============================================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across onCreateView calls, so the layout is inflated and initViews
        // and initData run only the first time for this instance.
        if (getRootView() == null) {
            setRootView(R.layout.dialog_choose_withdraw_way);
            initViews();
            initData();
        }
        return getRootView();
    }

    //================================生命周期============================================


    /***
     * 初始化控件
     */

    @Override
    public void initViews() {
        super.initViews();

        //提现方式选择方面
        findViewById(R.id.rl_bank).setOnClickListener(this);
        findViewById(R.id.rl_ali).setOnClickListener(this);
    }



    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_bank:
                if (callback != null) {
                    // The host decides what happens next. This fragment only reports which row was
                    // tapped.
                    callback.chooseBank();
                }
                break;
            case R.id.rl_ali:
                if (callback != null) {
                    callback.chooseAli();
                }
                break;
            default:
                break;
        }
        // Reached after every branch of the switch, so each click is reported to the analytics SDK
        // whatever its id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}

/*
 * First screen of changing the payment password: it shows the user's phone number masked and
 * offers two choices, "remember" and "forget". These are reported through Callback as 1 and 0, the
 * same values ChangPwdStep02Fragment.setType accepts. The phone number comes from the user record
 * stored locally under "user" and is parsed with Gson in initData, which runs once together with
 * initViews on the first onCreateView.
 */
package com.dorrolix.zhubao.fragement.me.withdraw;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.MyInviteBonusActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.model.vo.UserInfoVO;

public class ChangePwdStep01Fragment extends BaseFragment {
    private ImageButton imb_back;
    private TextView tvAccount;
    private UserInfoVO userInfoVO ;
    /**
     * Must be set before taps matter; onClick ignores everything while it is null.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == getRootView()) {
            setRootView(R.layout.activity_change_pwd);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        imb_back = (ImageButton) findViewById(R.id.imb_back);
        imb_back.setOnClickListener(this);
        tvAccount = (TextView) findViewById(R.id.tv_account);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        super.initData();
        userInfoVO = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(),"user").toString(),UserInfoVO.class);
        // Shows the first three and last four characters of the phone number: "12345678901"
        // becomes "123 **** 8901".
        tvAccount.setText(userInfoVO.getPhone().substring(0,3) + " **** " + userInfoVO.getPhone().substring(userInfoVO.getPhone().length()-4,userInfoVO.getPhone().length()));
        findViewById(R.id.btn_remember).setOnClickListener(this);
        findViewById(R.id.btn_forget).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Without a callback, every tap, including back, is only tracked and otherwise ignored.
        if (null == callback) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.imb_back:
                // Back opens MyInviteBonusActivity and finishes the host activity instead of
                // returning to the previous screen.
                startActivity(new Intent(getContext(), MyInviteBonusActivity.class));
                getActivity().finish();
                break;
            case R.id.btn_remember:
                // 1 means the user knows the current password, 0 means they forgot it.
                this.callback.onComplete(1);
                break;
            case R.id.btn_forget:
                this.callback.onComplete(0);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback {
        void onComplete(int type);
    }
}

/*
 * Second step of setting the pay password. It collects a new password on the digit-box view and,
 * when Util.isPasseord accepts it, hands it to the host through Callback.onComplete(String)
 * without sending any request itself. A rejected pattern clears the boxes and shows a reused
 * notice dialog. The title bar starts hidden when the static WithdrawConst.pwd is "false", and
 * setTop can change that later.
 */
package com.dorrolix.zhubao.fragement.me.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.njcool.lzccommon.view.vertifycode.CoolVerificationAction;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.MyInviteBonusActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.model.me.WithdrawConst;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.view.MyPayPasswordView;
import com.dorrolix.zhubao.util.Util;

/***
 * 设置密码第二步：输入新支付密码
 */

public class SetPwdStep02Fragment extends BaseFragment {


    private MyPayPasswordView passwordView;
    private RelativeLayout top;
    private Callback callback;

    private ImageButton imb_back;

    //================================接口======================================

    /***
     * 输入支付密码的接口
     */
    public interface Callback {

        public void onComplete(String pwd);
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    //================================生命周期======================================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once per instance. initViews also attaches the input listener, so it
        // runs only on first creation.
        if (getRootView() == null) {
            setRootView(R.layout.fragment_set_pwd_step_02);
            initViews();
            initData();
        }
        return getRootView();
    }


    //================================控件======================================


    @Override
    public void initViews() {
        super.initViews();
        top = (RelativeLayout) findViewById(R.id.top);
        passwordView = (MyPayPasswordView) findViewById(R.id.pwd);
        // Read only when the view is built. Any other value leaves the layout's own visibility.
        if (WithdrawConst.pwd.equals("false")) {
            top.setVisibility(View.GONE);
        }
        passwordView.setOnVerificationCodeChangedListener(new CoolVerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onInputCompleted(CharSequence s) {

                // When the entry is accepted and a callback is set, the boxes are cleared and the
                // entry reported. With no callback, the entry stays in the boxes and nothing
                // happens.
                if (Util.isPasseord(s.toString())) {
                    if (callback != null) {
                        passwordView.setText("");
                        callback.onComplete(s.toString());

                    }

                } else {
                    passwordView.setText("");
                    showMoneyNotEnough(getContext());

                }

            }


        });
        imb_back = (ImageButton) findViewById(R.id.imb_back);
        imb_back.setOnClickListener(this);
    }

    //================================控件======================================

    private MyAlertDialog notEnoughMoneyDialog;

    /***
     * 提示密码不能是连续或重复的
     */
    private void showMoneyNotEnough(Context context) {
        // Created on first use only, so repeated rejections reuse one dialog.
        if (notEnoughMoneyDialog == null) {
            notEnoughMoneyDialog = new MyAlertDialog(context);
            notEnoughMoneyDialog.setMessage("输入的密码不能是连续或重复的");
            notEnoughMoneyDialog.setOnPositiveButton("我知道了");
        }
        notEnoughMoneyDialog.show();
    }

    public void setTop(Boolean tag) {
        // Has no effect before initViews has assigned top.
        if (top != null) {
            if (tag) {

                top.setVisibility(View.VISIBLE);

            } else {

                top.setVisibility(View.GONE);

            }

        }
    }

    //================================点击======================================

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.imb_back:
                // Back leaves the whole flow by opening MyInviteBonusActivity and finishing this
                // activity.
                startActivity(new Intent(getContext(), MyInviteBonusActivity.class));
                getActivity().finish();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

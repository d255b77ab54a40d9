/*
 * Shows a pay-password entry step in the withdraw flow and hands an accepted password to its owner
 * through Callback.onVerify. The owner must call setCallback; without it a valid password is
 * checked and then dropped. A rejected password opens a reusable alert, and the field is cleared
 * after every confirm press either way. The top bar hides when the shared WithdrawConst.pwd value
 * equals "false".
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

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.MyInviteBonusActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.model.me.WithdrawConst;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.view.MyPayPasswordView;
import com.dorrolix.zhubao.util.Util;

public class SetPwdStep03Fragment extends BaseFragment {

    private MyPayPasswordView passwordView;
    private Callback callback;
    private ImageButton imb_back;
    private RelativeLayout top;
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built only on the first call, so returning to this fragment reuses the
        // same views and listeners instead of inflating again.
        if (getRootView() == null){
            setRootView(R.layout.fragment_set_pwd_03);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        top=(RelativeLayout)findViewById(R.id.top);
        // WithdrawConst.pwd is shared static state; only the exact string "false" hides the top
        // bar, and any other value leaves it shown.
        if (WithdrawConst.pwd.equals("false")){
            top.setVisibility(View.GONE);
        }
        passwordView = (MyPayPasswordView) findViewById(R.id.pwd);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        imb_back=(ImageButton)findViewById(R.id.imb_back);
        imb_back.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                MyPayPasswordView.hideKeyboard(getActivity());
                String pswd=passwordView.getText().toString();
                // Util.isPasseord decides acceptance; on rejection the dialog tells the user the
                // password may not be consecutive or repeated.
                if (pswd!=null&& Util.isPasseord(pswd)) {
                    if (callback != null) {
                        callback.onVerify(passwordView.getText().toString());
                    }
                }else {
                    showMoneyNotEnough(getContext());
                }
                // Runs after both branches, so the entry is wiped whether the password was passed
                // on or rejected.
                passwordView.setText("");
                break;
            case R.id.imb_back:
                startActivity(new Intent(getContext(),MyInviteBonusActivity.class));
                getActivity().finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private MyAlertDialog notEnoughMoneyDialog;
    private void showMoneyNotEnough(Context context) {
        // The dialog is created on first use and kept, so repeated rejections show the same
        // instance with its fixed message.
        if (notEnoughMoneyDialog == null) {
            notEnoughMoneyDialog = new MyAlertDialog(context);
            notEnoughMoneyDialog.setMessage("输入的密码不能是连续或重复的");
            notEnoughMoneyDialog.setOnPositiveButton("我知道了");
        }
        notEnoughMoneyDialog.show();
    }

    public interface Callback {
        void onVerify(String pwd);
    }
}

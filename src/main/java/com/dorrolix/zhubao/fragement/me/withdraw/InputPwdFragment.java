/*
 * Collects the pay password on a digit-box view, RSA-encrypts it and submits it through
 * CommissionPresenter under request code SET_PASSWORD. onResponse then either reports success to
 * the callback or shows an error dialog. initData reads the logged-in user from local storage, and
 * an entry is submitted only when that user is non-null. On a rejected password the server's
 * remaining-try count is copied into the static WithdrawConst.WITHDRAW_PWD_COUNT.
 * showWrongPassword reads that count to choose between a Retry button and a Close button that
 * finishes the activity. Its Forget Password button sets WithdrawConst.PWD_STATE and opens
 * SetPasswordActivity.
 */
package com.dorrolix.zhubao.fragement.me.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.njcool.lzccommon.view.vertifycode.CoolVerificationAction;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.MyInviteBonusActivity;
import com.dorrolix.zhubao.activity.user.SetPasswordActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.model.me.WithdrawConst;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.view.MyPayPasswordView;
import com.dorrolix.zhubao.util.RSAUtils;
import com.dorrolix.zhubao.util.Util;
import com.dorrolix.zhubao.util.http.HttpResult;

/***
 * 输入密码
 */

public class InputPwdFragment extends BaseFragment {


    private MyPayPasswordView passwordView;
    private RelativeLayout top;
    /**
     * Typed as SetPwdStep01Fragment.Callback, not as this class's own Callback. Its onComplete
     * fires once the server accepts the password.
     */
    private SetPwdStep01Fragment.Callback callback;
    private ImageButton imb_back;
    private CommissionPresenter presenter;
    /**
     * 剩余可输入次数
     */
    private int residueCount = 5;

    //================================接口======================================

    /***
     * 输入支付密码的接口
     */
    public interface Callback {

        public void onComplete();
    }


    public void setCallback(SetPwdStep01Fragment.Callback callback) {
        this.callback = callback;
    }

    //================================生命周期======================================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so initViews and then initData run once per instance. initData
        // depends on passwordView, which initViews assigns.
        if (getRootView() == null) {
            setRootView(R.layout.fragment_input_pwd);
            initViews();
            initData();
        }
        return getRootView();
    }


    //================================控件======================================


    @Override
    public void initViews() {
        super.initViews();

        passwordView = (MyPayPasswordView) findViewById(R.id.pwd);
        top = (RelativeLayout) findViewById(R.id.top);
        imb_back = (ImageButton) findViewById(R.id.imb_back);
        imb_back.setOnClickListener(this);
    }

    /**
     * Shows the title bar for true and hides it for false. Before initViews has run, top is null
     * and the call has no effect.
     */
    public void setTop(Boolean tag) {
        if (top != null) {
            if (tag) {
                top.setVisibility(View.VISIBLE);
            } else {

                top.setVisibility(View.GONE);

            }

        }
    }

    //================================控件======================================


    @Override
    public void initData() {
        super.initData();
        // Created before the completion listener is attached, since that listener sends the
        // request through it.
        presenter = new CommissionPresenter(this);
        // Parsed from the "user" entry in local storage. The id it holds is sent along with the
        // encrypted password.
        userInfoVO = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);
        passwordView.setOnVerificationCodeChangedListener(new CoolVerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                // A completed entry is ignored entirely when no user was parsed.
                if (userInfoVO != null) {
                    try {

                        if (Util.isPasseord(s.toString())) {

                            // Only the encrypted form is sent. An empty ciphertext skips the
                            // request, but the boxes are still cleared below.
                            String ciphertext = RSAUtils.encryptByPublicKey(s.toString().trim());
                            if (!ciphertext.equals("")) {
                                presenter.setPassword(SET_PASSWORD, ciphertext, userInfoVO.getId());
                            }

                            // Cleared straight after sending so the next attempt starts empty. The
                            // verdict arrives later in onResponse.
                            passwordView.setText("");
                        } else {
                            passwordView.setText("");
                            showMoneyNotEnough(getContext());
                        }
                    } catch (Exception e) {
                        // Any exception from validation or encryption is only printed, and no
                        // dialog is shown.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //================================控件======================================

    private static final int SET_PASSWORD = 20;

    /**
     * Built on the first rejected pattern and reused afterwards, so its message and button are set
     * only once.
     */
    private MyAlertDialog notEnoughMoneyDialog;

    /***
     * 提示密码不能是连续或重复的
     */
    private void showMoneyNotEnough(Context context) {
        if (notEnoughMoneyDialog == null) {
            notEnoughMoneyDialog = new MyAlertDialog(context);
            notEnoughMoneyDialog.setMessage("输入的密码不能是连续或重复的");
            notEnoughMoneyDialog.setOnPositiveButton("我知道了");
        }
        notEnoughMoneyDialog.show();
    }

    /***
     * 错误提示
     */

    private MyAlertDialog wrongPasswordDialog;
    private UserInfoVO userInfoVO;

    @Override
    public void onResponse(int requestCode, HttpResult httpResult) {
        // Only the SET_PASSWORD request is handled here. Other request codes are ignored.
        if (requestCode == SET_PASSWORD) {
            if (httpResult.status) {
                if (callback != null) {
                    callback.onComplete();
                }
            } else {
                passwordView.setText("");
                // The server reports how many tries are left. For example, 3 is stored both here
                // and in the shared WithdrawConst count, and the dialog then reads 3.
                residueCount = httpResult.object.optInt("residueCount");
                WithdrawConst.WITHDRAW_PWD_COUNT = residueCount;


                showWrongPassword();

            }

        }

    }

    /***
     * 显示错误
     */
    private void showWrongPassword() {

        // The dialog is built only once. Its buttons are set on every failure: the positive button
        // is Close or Retry depending on the current count. The message is refreshed as well.
        if (wrongPasswordDialog == null) {
            wrongPasswordDialog = new MyAlertDialog(getContext());
        }
            // At zero tries the positive button becomes Close, which dismisses the dialog and
            // finishes the host activity. Any other count gives Retry, which only dismisses the
            // dialog and clears the boxes.
            if (WithdrawConst.WITHDRAW_PWD_COUNT == 0) {
                wrongPasswordDialog.setOnPositiveButton("关闭", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        wrongPasswordDialog.dismiss();
                        getActivity().finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

            } else {
                wrongPasswordDialog.setOnPositiveButton("重试", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        wrongPasswordDialog.dismiss();
                        passwordView.setText("");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            // Opens SetPasswordActivity with TAG_TOP set to true and raises
            // WithdrawConst.PWD_STATE. The current activity is not finished, so it remains
            // underneath.
            wrongPasswordDialog.setOnNegativeButton("忘记密码", new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    passwordView.setText("");
                    wrongPasswordDialog.dismiss();
                    WithdrawConst.PWD_STATE = true;

                    Intent intent = new Intent();
                    intent.putExtra("TAG_TOP", true);
                    intent.setClass(getContext(), SetPasswordActivity.class);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        // Zero yields the locked-account text. Otherwise the count is formatted into HTML, for
        // example 2 becomes a red 2 after a line break, and Html.fromHtml interprets the markup
        // instead of showing it raw.
        final String message;
        if (WithdrawConst.WITHDRAW_PWD_COUNT == 0) {

            message = "支付密码今日输入错误次数过多账户已被锁定，请点击忘记密码进行找回或24小时后再试";
        } else {
            message = String.format("<span>支付密码输入错误，您还可以<br/>输入 <span style='color:red'>%d</span> 次</span>", WithdrawConst.WITHDRAW_PWD_COUNT);

        }

        wrongPasswordDialog.setMessage(Html.fromHtml(message));
        wrongPasswordDialog.show();


    }

    //================================点击======================================

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.imb_back:
                // Back opens MyInviteBonusActivity and finishes the current activity instead of
                // popping the fragment.
                startActivity(new Intent(getContext(), MyInviteBonusActivity.class));
                getActivity().finish();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}

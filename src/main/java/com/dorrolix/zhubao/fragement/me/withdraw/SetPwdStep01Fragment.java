/*
 * First step of setting the pay password. It shows the bound phone number masked, sends an SMS
 * code through LoginPresenter and checks the typed code through CommissionPresenter. onResponse
 * tells the two requests apart by GET_CODE and GET_VERIFY. A successful send locks the send button
 * for a 60 second countdown, and a successful check calls the host's Callback.onComplete. The
 * countdown updates the button text only while the fragment is resumed, as tracked by refresh, and
 * is stopped in onDestroy. The TAG_TOP argument set by newInstace decides whether the title bar is
 * hidden.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.njcool.lzccommon.utils.ToastUtils;
import com.njcool.lzccommon.view.downtime.CoolDownTimer;
import com.njcool.lzccommon.view.downtime.CoolDownTimerListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.MyInviteBonusActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.presenter.LoginPresenter;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

/***
 * 设置密码第一步
 */

public class SetPwdStep01Fragment extends BaseFragment {


    private Button btn_send;
    private TextView tv_phone;
    private CommissionPresenter presenter;
    private CoolDownTimer mDownTimer;
    private EditText et_code;
    private UserInfoVO userInfoVO;


    private ImageButton imb_back;
    /**
     * Built with the fragment itself, before any view exists. It is used only to request the SMS
     * code.
     */
    private LoginPresenter presenterCode = new LoginPresenter(this);
    /**
     * True between onResume and onPause. It gates the countdown's text updates.
     */
    private boolean refresh = false;
    private RelativeLayout top;

    //================================接口======================================

    /**
     * 获取验证码
     */

    private static final int GET_CODE = 17;
    private Callback callback;
    /**
     * Read from the arguments in initViews. It stays false when no arguments were set.
     */
    private Boolean TAG_TOP = false;

    /***
     * 创建实例，TAG_TOP 为 true 时隐藏标题栏
     */

    public static SetPwdStep01Fragment newInstace(Boolean tag) {

        // The flag travels in the arguments bundle under "TAG_TOP", so initViews can read it back
        // after recreation.
        Bundle args = new Bundle();
        SetPwdStep01Fragment fragment = new SetPwdStep01Fragment();
        args.putBoolean("TAG_TOP", tag);
        fragment.setArguments(args);
        return fragment;
    }

    public interface Callback {

        public void onComplete();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    //================================生命周期======================================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_set_password_step_01);
            initViews();
            initData();
        }
        return getRootView();
    }
    //================================控件======================================


    @Override
    public void initViews() {
        super.initViews();
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_code = (EditText) findViewById(R.id.et_code);

        findViewById(R.id.btn_ok).setOnClickListener(this);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        top = (RelativeLayout) findViewById(R.id.top);
        // Without arguments the title bar keeps the visibility set in the layout.
        if (getArguments() != null) {
            TAG_TOP = getArguments().getBoolean("TAG_TOP", false);
            if (TAG_TOP) {
                top.setVisibility(View.GONE);
            } else {
                top.setVisibility(View.VISIBLE);
            }

        }
        imb_back = (ImageButton) findViewById(R.id.imb_back);
        imb_back.setOnClickListener(this);

    }
    //================================控件======================================

    /***
     * 显示脱敏手机号并初始化重新发送倒计时
     */

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        super.initData();
        userInfoVO = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);
        // Masks the middle of the phone number: for 13812345678 the text ends with 138****5678.
        // The number must have at least four characters for both substrings, and userInfoVO must
        // be non-null.
        tv_phone.setText("我们将发送短信验证码到您绑定的手机号" + userInfoVO.getPhone().substring(0, 3) + "****" + userInfoVO.getPhone().substring(userInfoVO.getPhone().length() - 4, userInfoVO.getPhone().length()));
        presenter = new CommissionPresenter(this);
        mDownTimer = new CoolDownTimer();

        mDownTimer.setListener(new CoolDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips text updates while paused. For example, 42300 ms left shows as 42 seconds,
                // since the integer division truncates.
                if (refresh) {

                    btn_send.setText(millisUntilFinished / 1000 + "秒后重新发送");
                }
            }

            @Override
            public void onFinish() {

                // Runs whether or not the fragment is resumed, restoring the red, enabled button
                // so a new code can be requested.
                btn_send.setBackground(getResources().getDrawable(R.drawable.circle_red));
                btn_send.setEnabled(true);
                btn_send.setText("点击重新发送");
            }
        });

    }

    private static final int GET_VERIFY = 16;


    /***
     * 处理验证码校验和发送验证码的结果
     *
     * @param requestCode
     * @param httpResult
     */
    @Override
    public void onResponse(int requestCode, HttpResult httpResult) {

        switch (requestCode) {
            case GET_VERIFY:
                // Verification succeeded, so control passes to the host, which moves to the next
                // step. On failure the server message is shown and the user may retry.
                if (httpResult.status) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                } else {

                    Utils.showToast(httpResult.message, Toast.LENGTH_SHORT);
                }
                break;
            case GET_CODE:
                // Pairs with showProgressDialog in the btn_send click. GET_VERIFY shows no
                // progress dialog, so that branch dismisses none.
                dismissProgressDialog();
                if (httpResult.status) {

                    // The button stays disabled and grey until the countdown's onFinish re-enables
                    // it after 60000 ms.
                    btn_send.setEnabled(false);
                    btn_send.setBackground(getResources().getDrawable(R.drawable.circle_ash));
                    mDownTimer.startDown(60000L);
                    Utils.showToast(httpResult.message, Toast.LENGTH_SHORT);
                } else {
                    Utils.showToast(httpResult.message, Toast.LENGTH_SHORT);
                }

        }
    }

    //================================点击======================================


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.btn_send:

                // The progress dialog stays up until the GET_CODE response arrives.
                showProgressDialog();

                presenterCode.getCode(GET_CODE, userInfoVO.getPhone());
                break;
            case R.id.btn_ok:

                // Only a code of exactly four characters after trimming is sent for checking. Any
                // other length shows a toast and sends nothing.
                if (et_code.getText().toString().trim().length() == 4) {
                    presenter.getVerify(GET_VERIFY, userInfoVO.getPhone(), et_code.getText().toString().trim());
                } else {
                    ToastUtils.makeText(getContext(),"请输入正确的验证码位数！",300);
                }
                break;
            case R.id.imb_back:
                startActivity(new Intent(getContext(), MyInviteBonusActivity.class));
                getActivity().finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    //================================生命周期======================================

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its listener no longer touches btn_send after the fragment is
        // gone.
        mDownTimer.stopDown();
        mDownTimer = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Lets onTick resume writing the seconds left. onFinish is not gated by this flag.
        refresh = true;
    }


    @Override
    public void onPause() {
        super.onPause();
        refresh = false;
    }
}

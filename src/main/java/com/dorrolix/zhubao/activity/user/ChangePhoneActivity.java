/*
 * Changes the account's phone number in two steps on one screen. In the first, the user enters a
 * number and tv_next checks its format before LoginPresenter requests a code; a successful reply
 * stores the code from "c", hides linearMobile, shows linearCode, retitles the page and starts a
 * 60-second resend countdown. In the second, the entered code is compared with the stored one, and
 * only on a match is PersonalInfoPresenter.changeMobile sent; its success finishes the activity.
 * The @BindView fields and the @OnClick handler are wired up by ChangePhoneActivity_ViewBinding.
 */
package com.dorrolix.zhubao.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.utils.CoolRegexUtil;
import com.njcool.lzccommon.view.downtime.CoolDownTimer;
import com.njcool.lzccommon.view.downtime.CoolDownTimerListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.presenter.LoginPresenter;
import com.dorrolix.zhubao.presenter.PersonalInfoPresenter;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

public class ChangePhoneActivity extends BaseActivity {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.linear_mobile)
    LinearLayout linearMobile;
    /**
     * Created in initData, restarted by each successful code reply and stopped in onDestroy.
     */
    private CoolDownTimer mDownTimer;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.linear_code)
    LinearLayout linearCode;


    /**
     * Holds the code from the last successful GET_CODE reply, which tv_confirm compares with the
     * user's entry.
     */
    private String code = "";
    private PersonalInfoPresenter personalInfoPresenter;
    private LoginPresenter loginPresenter;

    //请求码
    private static final int GET_CODE = 0;
    private static final int CHANGE_MOBILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        initViews();
        initData();
    }

    @Override
    public void initData() {
        setMyTitle("修改手机号");
        // tvNext is enabled only while the phone field has text; the number format is checked
        // later, on click.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(etPhone.getText().toString())) {
                    tvNext.setEnabled(true);
                } else {
                    tvNext.setEnabled(false);
                }
            }
        });
        // Same rule for tvConfirm: enabled only while a code has been typed.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(etCode.getText().toString())) {
                    tvConfirm.setEnabled(true);
                } else {
                    tvConfirm.setEnabled(false);
                }
            }
        });
        mDownTimer = new CoolDownTimer();
        mDownTimer.setListener(new CoolDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated by integer division, so 59,400 ms shows as 59.
                tvSendCode.setText("" + millisUntilFinished / 1000 + "秒后重新发送");
            }

            @Override
            public void onFinish() {
                // Re-enables resend, which was disabled when the countdown started.
                tvSendCode.setEnabled(true);
                tvSendCode.setText("点击重新发送");
            }
        });
        personalInfoPresenter = new PersonalInfoPresenter(this);
        loginPresenter = new LoginPresenter(this);
    }

    @OnClick({R.id.tv_next, R.id.tv_send_code, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                if (CoolRegexUtil.isMobileNO(etPhone.getText().toString())) {
                    String mobile = etPhone.getText().toString();
                    loginPresenter.getCode(GET_CODE, mobile);
                } else {
                    Utils.showToast("请输入正确的手机号码", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_send_code:
                // Resend reuses the number still held in etPhone; the field is hidden on the code
                // step but keeps its text.
                String mobile = etPhone.getText().toString();
                loginPresenter.getCode(GET_CODE, mobile);
                break;
            case R.id.tv_confirm:
                // The empty check runs first, so only a non-empty entry is compared with the
                // stored code.
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    Utils.showToast("请输入验证码", Toast.LENGTH_SHORT);

                } else if (code.equals(etCode.getText().toString())) {
                    String mobile1 = etPhone.getText().toString();
                    personalInfoPresenter.changeMobile(CHANGE_MOBILE, mobile1);
                } else {
                    Utils.showToast("验证码不正确", Toast.LENGTH_SHORT);

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its ticks no longer write to this activity's views.
        mDownTimer.stopDown();
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        switch (requestCode) {
            case GET_CODE:
                if (result.status) {
                    // Stores the returned code for the confirm check and shows the "mobile" value
                    // the reply carries.
                    code = result.object.optString("c");
                    tvPhone.setText(result.object.optString("mobile"));
                    CoolPublicMethod.Toast(ChangePhoneActivity.this, "验证码发送成功");
                    // Resend stays disabled until the timer's onFinish; 60 * 1000 is 60,000 ms.
                    tvSendCode.setEnabled(false);
                    mDownTimer.startDown(60 * 1000);
                    linearMobile.setVisibility(View.GONE);
                    linearCode.setVisibility(View.VISIBLE);
                    setmTopTitle("验证手机号");
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;

            case CHANGE_MOBILE:
                if (result.status) {
                    Utils.showToast("修改成功", Toast.LENGTH_SHORT);
                    // Only success closes the screen; a failure shows the server's message and
                    // keeps the code step open.
                    finish();
                }else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;
        }
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clearing the number also disables tvNext through its watcher, and every click hides the
        // soft keyboard via hiddenSoftBorad.
        if (v.getId() == R.id.iv_clear) {
            etPhone.setText("");
        }
        Utils.hiddenSoftBorad(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

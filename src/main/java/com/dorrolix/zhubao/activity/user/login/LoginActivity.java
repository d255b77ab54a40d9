/*
 * Runs the phone sign-in screen. A click on send-code or commit checks the typed number, shows the
 * progress dialog and calls the presenter, and onResponse tells the replies apart by the request
 * code passed with each call. A sent code starts a 60-second countdown on the send button, and a
 * successful login stores the session and closes the screen. The last number used is prefilled,
 * and each step is reported to analytics.
 */
package com.dorrolix.zhubao.activity.user.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.njcool.lzccommon.utils.CoolRegexUtil;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.presenter.LoginPresenter;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import org.json.JSONObject;

/**
 * Sign-in with the phone number and an SMS code. On success it keeps what the app reads of
 * the session: uid, token (chat), token2 (API), user (the user's JSON) and login_mobile; then
 * it goes back to where the user was, or to the home screen when nothing is left behind it.
 */
public class LoginActivity extends BaseActivity {

    /**
     * These are request codes passed to the presenter and matched in onResponse; they only need to
     * differ from each other.
     */
    private static final int GET_CODE = 0;
    private static final int LOGIN = 1;
    private static final int FEEDBACK = 2;

    private final LoginPresenter presenter = new LoginPresenter(this);
    private EditText etMobile;
    private EditText etCode;
    private TextView tvSendCode;
    private CountDownTimer countDown;
    /**
     * This is the number the login was sent with. It is kept so that onSignedIn saves that number
     * even if the field is edited while waiting.
     */
    private String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        etMobile = findViewById(R.id.et_mobile);
        etCode = findViewById(R.id.et_code);
        tvSendCode = findViewById(R.id.tv_send_code);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("登录");
        // Fills in the number saved by an earlier successful sign-in, if there is one.
        String last = CoolSPUtil.getDataFromLoacl(this, "login_mobile");
        if (last != null) {
            etMobile.setText(last);
        }
        SensorReportUtil.reportAction(SensorReportUtil.VISIT_LOGIN_PAGE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // Read once per click, so every branch below sees the same trimmed number.
        String phone = etMobile.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_send_code:
                if (!CoolRegexUtil.isMobileNO(phone)) {
                    Utils.showToast("请输入正确的手机号", Toast.LENGTH_SHORT);
                    break;
                }
                // Disabled before the request so another tap cannot ask again. A failed reply
                // enables it at once; a successful one leaves it disabled until the countdown's
                // onFinish.
                tvSendCode.setEnabled(false);
                showProgressDialog();
                presenter.getCode(GET_CODE, phone);
                SensorReportUtil.getVerifyCode(phone);
                break;
            case R.id.btn_commit:
                String code = etCode.getText().toString().trim();
                if (!CoolRegexUtil.isMobileNO(phone)) {
                    Utils.showToast("请输入正确的手机号", Toast.LENGTH_SHORT);
                } else if (code.isEmpty()) {
                    Utils.showToast("请输入验证码", Toast.LENGTH_SHORT);
                } else {
                    // Remembered before the request so onSignedIn stores the number that this code
                    // was checked for.
                    mobile = phone;
                    showProgressDialog();
                    presenter.login(LOGIN, phone, code, JPushInterface.getRegistrationID(this));
                    SensorReportUtil.verifyCode(phone);
                }
                break;
            case R.id.tv_feedback:
                showFeedbackDialog();
                break;
        }
        // Reports the click to analytics after every branch, including branches that stopped at a
        // toast.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        // Every reply, successful or not, closes the dialog that was opened before its request.
        dismissProgressDialog();
        switch (what) {
            case GET_CODE:
                if (result.status) {
                    Utils.showToast("验证码已发送", Toast.LENGTH_SHORT);
                    startCountDown();
                } else {
                    tvSendCode.setEnabled(true);
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;
            case LOGIN:
                if (result.status) {
                    onSignedIn(result.object);
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;
            case FEEDBACK:
                Utils.showToast(result.status ? "提交成功" : result.message, Toast.LENGTH_SHORT);
                break;
        }
    }

    /** 登录遇到问题: the account and what went wrong go out as login-trouble feedback. */
    private void showFeedbackDialog() {
        // The two fields are read when Submit is pressed, not when the dialog opens.
        final View view = getLayoutInflater().inflate(R.layout.dialog_login_feedback, null);
        new AlertDialog.Builder(this).setTitle("登录遇到问题").setView(view)
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        presenter.feedback(FEEDBACK, ((EditText) view.findViewById(R.id.et_account)).getText().toString().trim(),
                                ((EditText) view.findViewById(R.id.et_content)).getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Stores each session value under its own key. A field missing from reply is saved as an empty
     * string, because optString returns that, and a missing user object is saved as {}.
     */
    private void onSignedIn(JSONObject reply) {
        String uid = reply.optString("uid");
        JSONObject user = reply.optJSONObject("user");
        CoolSPUtil.insertDataToLoacl(this, "uid", uid);
        CoolSPUtil.insertDataToLoacl(this, "token", reply.optString("token"));
        CoolSPUtil.insertDataToLoacl(this, "token2", reply.optString("token2"));
        CoolSPUtil.insertDataToLoacl(this, "user", user == null ? "{}" : user.toString());
        CoolSPUtil.insertDataToLoacl(this, "login_mobile", mobile);
        // isFirstLogin counts as false when the reply lacks it.
        SensorReportUtil.login(mobile, uid, reply.optBoolean("isFirstLogin"));
        Utils.showToast("登录成功", Toast.LENGTH_SHORT);
        // If this screen is the only activity in its task, nothing lies behind it, so the home
        // screen is started before finishing. Otherwise finish alone returns to the previous
        // screen.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    private void startCountDown() {
        // The countdown runs 60000 ms with 1000 ms ticks, and the label shows whole seconds: for
        // example, 45500 ms left shows 45 (45500 / 1000). onFinish then restores the button.
        countDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCode.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                tvSendCode.setEnabled(true);
                tvSendCode.setText("获取验证码");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks no longer touch the button after the screen is gone.
        // countDown is null when no code was ever sent.
        if (countDown != null) {
            countDown.cancel();
        }
    }
}

/*
 * Shows a bound Alipay account passed in the "MyCardListBean_Ali" extra and unbinds it after a
 * payment password check. An unbind click opens PasswordDialog. onComplete encrypts the input and
 * sends it under PASSWORD. A passing check triggers a delete under GET_DELETE, whose success shows
 * a toast and closes the screen. A failed check stores the remaining tries in the static
 * WithdrawConst.WITHDRAW_PWD_COUNT, which is shared with other screens, and shows a wrong-password
 * dialog. From that dialog the user can retry or go to ChangePwdActivity.
 */
package com.dorrolix.zhubao.activity.user.cash;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.model.commission.MyCardListBean;
import com.dorrolix.zhubao.model.me.WithdrawConst;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.dialog.PasswordDialog;
import com.dorrolix.zhubao.util.RSAUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

public class AliDetailActivity extends BaseActivity implements PasswordDialog.Callback {

    private TextView id_name;

    private CommissionPresenter presenter;
    private MyCardListBean myCardListBean = null;
    /**
     * Request codes that onResponse uses to tell the delete reply from the password-check reply.
     */
    private static final int GET_DELETE = 42;
    private static final int PASSWORD = 44;
    private UserInfoVO userInfoVO;
    private PasswordDialog passwordDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_detail);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("支付宝");
        id_name = (TextView) findViewById(R.id.id_name);
    }


    /**
     * Creates the dialog once and registers this activity as its callback; money and title are set
     * again on each call.
     */
    private void inputPassword(String money) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(this);
            passwordDialog.setCallback(this);
        }
        passwordDialog.setMoney(money);
        passwordDialog.setTitle("解绑支付宝");
        passwordDialog.show();
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new CommissionPresenter(this);
        userInfoVO = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);
        if (getIntent() != null) {
            // If the extra is absent, the name stays blank and a passing password check sends no
            // delete.
            myCardListBean = (MyCardListBean) getIntent().getSerializableExtra("MyCardListBean_Ali");
            if (myCardListBean != null) {
                id_name.setText(myCardListBean.account);
            }
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_unbind:
                inputPassword("");
                break;
        }
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        if (what == GET_DELETE) {
            if (result.status) {
                // Only a successful delete gives feedback and closes the screen.
                Utils.showToast("解绑成功", 300);
                finish();
            }
        } else if (what == PASSWORD) {
            if (result.status) {
                if (myCardListBean != null) {
                    presenter.delete(GET_DELETE, String.valueOf(myCardListBean.id));
                }
            } else {
                // The count goes into the static field that showWrongPassword reads. For example,
                // 0 gives the locked message with a close button, and 3 gives a retry button with
                // 3 shown in red.
                residueCount = result.object.optInt("residueCount");
                WithdrawConst.WITHDRAW_PWD_COUNT = residueCount;
                showWrongPassword();
            }
        }
    }

    private MyAlertDialog wrongPasswordDialog;
    /**
     * Assigned only in onResponse; showWrongPassword reads the static copy rather than this field.
     */
    private int residueCount = 5;

    /**
     * The dialog is built once, on the first call. Its buttons and message are set again on every
     * call, from the count at that time.
     */
    private void showWrongPassword() {
        if (wrongPasswordDialog == null) {
            wrongPasswordDialog = new MyAlertDialog(getContext());
        }
            // At zero tries left, the positive button just closes; otherwise it reopens the
            // password dialog.
            if (WithdrawConst.WITHDRAW_PWD_COUNT == 0) {
                wrongPasswordDialog.setOnPositiveButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wrongPasswordDialog.dismiss();
                    }
                });
            } else {
                wrongPasswordDialog.setOnPositiveButton("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wrongPasswordDialog.dismiss();
                        inputPassword("");
                    }
                });
            }
            // The forgot-password button is set on every call, whatever the count. It flags
            // WithdrawConst.PWD_STATE before opening ChangePwdActivity.
            wrongPasswordDialog.setOnNegativeButton("忘记密码", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wrongPasswordDialog.dismiss();
                    WithdrawConst.PWD_STATE = true;
                    startActivity(new Intent(getContext(), ChangePwdActivity.class));
                }
            });
        String message;
        if (WithdrawConst.WITHDRAW_PWD_COUNT == 0) {
            message = "支付密码今日输入错误次数过多账户已被锁定，请点击忘记密码进行找回或24小时后再试";
        } else {
            // The count is formatted into HTML; Html.fromHtml below renders the line break and the
            // red number.
            message = String.format("<span>支付密码输入错误，您还可以<br/>输入 <span style='color:red'>%d</span> 次</span>", WithdrawConst.WITHDRAW_PWD_COUNT);
        }
        wrongPasswordDialog.setMessage(Html.fromHtml(message));
        wrongPasswordDialog.show();
    }

    @Override
    public void onComplete(String input) {
        // The keyboard is hidden before the check request is made.
        Utils.hiddenSoftBorad(this);
        try {
            //密码传输加密
            String pin = RSAUtils.encryptByPublicKey(input.toString().trim());
            if (!pin.equals("")) {
                // The user id from the stored profile goes with the encrypted password.
                presenter.setPassword(PASSWORD, pin, userInfoVO.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows a bound bank card passed in the "MyCardListBean_Bank" extra, with its number masked to the
 * last four digits, and unbinds it after a payment password check. The unbind click opens
 * PasswordDialog. onComplete encrypts the input and sends it under PASSWORD. A passing check
 * triggers a delete under GET_DELETE, whose success shows a toast and finishes. A failed check
 * writes the remaining tries to the static WithdrawConst.WITHDRAW_PWD_COUNT and shows a
 * wrong-password dialog that offers retry, close, or ChangePwdActivity.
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

public class BankDetailActivity extends BaseActivity implements PasswordDialog.Callback {

    private TextView bank_name, id_code;

    private CommissionPresenter presenter;
    private MyCardListBean myCardListBean = null;
    /**
     * Request codes compared in onResponse to route the delete reply and the password-check reply.
     */
    private static final int GET_DELETE = 41;

    private static final int PASSWORD = 45;
    private UserInfoVO userInfoVO;
    private PasswordDialog passwordDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("银行卡");
        bank_name = (TextView) findViewById(R.id.bank_name);
        id_code = (TextView) findViewById(R.id.id_code);
    }

    /**
     * Creates the dialog once with this activity as callback; money and title are reapplied on
     * every call.
     */
    private void inputPassword(String money) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(this);
            passwordDialog.setCallback(this);
        }
        passwordDialog.setMoney(money);
        passwordDialog.setTitle("解绑银行卡");
        passwordDialog.show();
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new CommissionPresenter(this);
        userInfoVO = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);
        if (getIntent() != null) {
            // Without this extra, the labels stay as laid out and a passing password check sends
            // no delete.
            myCardListBean = (MyCardListBean) getIntent().getSerializableExtra("MyCardListBean_Bank");
            if (myCardListBean != null) {
                bank_name.setText(myCardListBean.bankName);
                // Spaces are removed before masking. For example, "6222 0212 3456 7890" becomes 16
                // digits, and "7890" is shown as "**** **** **** 7890".
                String replace = myCardListBean.account.replace(" ", "");
                String substring;
                // With 4 or fewer characters, id_code is left unchanged.
                if (replace.length() > 4) {
                    substring = replace.substring(replace.length() - 4);
                    id_code.setText("**** **** **** " + substring);
                }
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
                // Only a successful delete gives feedback and finishes the screen.
                Utils.showToast("解绑成功", 300);
                finish();
            }
        } else if (what == PASSWORD) {
            if (result.status) {
                if (myCardListBean != null) {
                    presenter.delete(GET_DELETE, String.valueOf(myCardListBean.id));
                }
            } else {
                // The count is stored in the static field that showWrongPassword reads. For
                // example, 0 produces the locked message with a close button, and 2 produces a
                // retry button with 2 shown in red.
                residueCount = result.object.optInt("residueCount");
                WithdrawConst.WITHDRAW_PWD_COUNT = residueCount;
                showWrongPassword();
            }
        }
    }

    @Override
    public void onComplete(String input) {
        // The keyboard is hidden before sending the check.
        Utils.hiddenSoftBorad(this);
        try {
            //密码传输加密
            String pin = RSAUtils.encryptByPublicKey(input.toString().trim());
            // A request goes out only when encryption returns non-empty text.
            if (!pin.equals("")) {
                // The user id comes from the profile parsed in initData.
                presenter.setPassword(PASSWORD, pin, userInfoVO.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MyAlertDialog wrongPasswordDialog;
    /**
     * Written only in onResponse; the dialog reads the static count instead.
     */
    private int residueCount = 5;

    /**
     * The dialog is built once; its buttons and message are set from the count on every call.
     */
    private void showWrongPassword() {
        if (wrongPasswordDialog == null) {
            wrongPasswordDialog = new MyAlertDialog(getContext());
        }
            // At zero tries left, the positive button only closes; otherwise it reopens the
            // password dialog for another try.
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
            // Set on every call regardless of the count; it sets WithdrawConst.PWD_STATE before
            // opening ChangePwdActivity.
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
            // The count fills %d in an HTML string, and Html.fromHtml renders the break and the
            // red number.
            message = String.format("<span>支付密码输入错误，您还可以<br/>输入 <span style='color:red'>%d</span> 次</span>", WithdrawConst.WITHDRAW_PWD_COUNT);
        }
        wrongPasswordDialog.setMessage(Html.fromHtml(message));
        wrongPasswordDialog.show();
    }
}

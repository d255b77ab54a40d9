/*
 * Runs the amount-and-confirm step of a withdrawal: the user picks a payout account, types an
 * amount, enters a pay password in PasswordDialog, and the request is sent through
 * CommissionPresenter. initData loads the user from local storage and asks for the balance under
 * request code 32; the withdrawal itself goes out under 31 from onComplete, and onResponse routes
 * on those codes. The account and type come from setAliBean or setBankBean, which onActivityResult
 * calls after ChooseWithdrawWayDialogActivity returns. Remaining password tries are kept in
 * WithdrawConst.WITHDRAW_PWD_COUNT, which both responses update and showWrongPassword reads.
 */
package com.dorrolix.zhubao.fragement.me.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.MyInviteBonusActivity;
import com.dorrolix.zhubao.activity.user.cash.ChangePwdActivity;
import com.dorrolix.zhubao.activity.user.cash.ChooseWithdrawWayDialogActivity;
import com.dorrolix.zhubao.activity.user.cash.WithdrawDetailActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.model.commission.IncomeBean;
import com.dorrolix.zhubao.model.commission.MyCardListBean;
import com.dorrolix.zhubao.model.me.WithdrawConst;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.dialog.PasswordDialog;
import com.dorrolix.zhubao.util.RSAUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

public class WithdrawStep02Fragment extends BaseFragment implements PasswordDialog.Callback {


    /**
     * Values of type and of the "index" and "type" extras exchanged with the chooser activity;
     * they match the 0 and 1 the step-one fragment reports for the Alipay and bank rows.
     */
    private static final int WITHDRAW_TYPE_ALI = 0;
    private static final int WITHDRAW_TYPE_BANK = 1;
    private static final int REQUEST_CHOOSE_WAY = 10010;
    private RelativeLayout rlAli, rlBank;
    private TextView tvAliAccount, tvBankName, tvBankNo,now_money;
    private EditText money;
    private MyCardListBean aliAccountBean, bankBean;
    private UserInfoVO userInfoVO;

    private CommissionPresenter presenter;
    /**
     * Request code for the withdrawal call; onResponse matches it as the literal 31, so the two
     * must stay equal.
     */
    private static final int SET_PASSWORD = 31;
    private ImageButton imb_back;
    /**
     * Request code for the balance query, matched in onResponse as the literal 32.
     */
    private static final int GET_CASH = 32;

    /**
     * Needs initViews to have run, since it writes to the row views directly; it also switches
     * type so the next confirm pays out to this account.
     */
    public void setAliBean(MyCardListBean b) {
        this.type = WITHDRAW_TYPE_ALI;
        this.aliAccountBean = b;
        rlAli.setVisibility(View.VISIBLE);
        rlBank.setVisibility(View.GONE);
        this.tvAliAccount.setText(aliAccountBean.account);
    }

    public void setBankBean(MyCardListBean b) {
        this.type = WITHDRAW_TYPE_BANK;
        this.bankBean = b;
        rlAli.setVisibility(View.GONE);
        rlBank.setVisibility(View.VISIBLE);

        tvBankName.setText(b.bankName);
        // The last four digits show only when the account is longer than 4 characters. Spaces are
        // stripped first, so "6222 0000 1234" gives "1234". Otherwise tvBankNo is cleared.
        tvBankNo.setText("");
        if (!b.account.equals("\n")&&!b.account.equals("")) {
            if (b.account.length() > 4) {
                String bankStr = b.account.replace(" ", "");
                bankStr = bankStr.substring(bankStr.length() - 4);
                tvBankNo.setText(String.format("尾号 %s 储蓄卡", bankStr));
            }
        }
    }

    private int type;//记住要提现的类型 0:支付宝 1:银行卡

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_withdraw_step_02);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        findViewById(R.id.btn_withdraw).setOnClickListener(this);
        findViewById(R.id.rl_bank).setOnClickListener(this);
        findViewById(R.id.rl_ali).setOnClickListener(this);
        rlAli = (RelativeLayout) findViewById(R.id.rl_ali);
        rlBank = (RelativeLayout) findViewById(R.id.rl_bank);
        tvAliAccount = (TextView) findViewById(R.id.tv_ali_account);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        tvBankNo = (TextView) findViewById(R.id.tv_bank_no);
        money = (EditText) findViewById(R.id.money);
        now_money=(TextView)findViewById(R.id.now_money);
        imb_back=(ImageButton)findViewById(R.id.imb_back);
        imb_back.setOnClickListener(this);

    }

    @Override
    public void initData() {
        super.initData();
        now_money.setText("每日提现限额"+balanceToday +"元");
        // Assumes a "user" entry is stored locally; its JSON is parsed into UserInfoVO, whose id
        // is sent with both presenter calls.
        userInfoVO = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);
        presenter = new CommissionPresenter(this);
        // The reply lands in onResponse case 32 and sets balance; until it arrives balance stays
        // 0.0, so any positive amount is refused as exceeding the balance.
        presenter.getMyalance(GET_CASH, userInfoVO.getId());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_withdraw: {
                // An empty field does nothing, and text that Double.valueOf cannot parse leaves
                // the switch silently. Example: "200000" exceeds the fixed 150000 cap and shows
                // the limit dialog; "100" with balance 50.0 shows the insufficient-balance dialog;
                // "100" with balance 500.0 opens the password dialog showing "¥100".
                if (!TextUtils.isEmpty(money.getText().toString())) {
                    Double mon;
                    try {
                        mon = Double.valueOf(money.getText().toString());
                    } catch (NumberFormatException e) {
                        break;
                    }
                    if (mon > 150000) {
                        // The alert is posted with a 200 ms delay rather than shown inline, and
                        // the early return below has to record the click itself because it skips
                        // the tracking call at the end.
                        findViewById(R.id.btn_withdraw).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showMoneyMoreNotEnough();
                            }
                        }, 200);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (balance < mon) {
                        findViewById(R.id.btn_withdraw).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showMoneyNotEnough();
                            }
                        }, 200);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    inputPassword("¥" + money.getText().toString());
                }

                break;

            }
            case R.id.imb_back:{
                startActivity(new Intent(getContext(),MyInviteBonusActivity.class));
                getActivity().finish();
                break;
            }
            case R.id.rl_ali:
            case R.id.rl_bank: {
                Intent intent = new Intent(getContext(), ChooseWithdrawWayDialogActivity.class);
                // The current type preselects the chooser entry; the chosen account comes back in
                // onActivityResult under REQUEST_CHOOSE_WAY.
                intent.putExtra("index", type);
                startActivityForResult(intent, REQUEST_CHOOSE_WAY);
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private PasswordDialog passwordDialog;
    /**
     * Starts at the same 150000 cap and is lowered by each successful withdrawal amount in
     * onResponse.
     */
    private Double balanceToday = 150000.0;

    /**
     * The dialog is created once and reused; this fragment is its callback, so the entered
     * password arrives in onComplete.
     */
    private void inputPassword(String money) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(getActivity());
            passwordDialog.setCallback(this);
        }
        passwordDialog.setMoney(money);
        passwordDialog.show();
    }

    private MyAlertDialog wrongPasswordDialog;


    /**
     * The dialog is built once. Its positive button and message follow the count on every call: a
     * count of 0 gives "关闭", any other "重试".
     */
    private void showWrongPassword() {

        if (wrongPasswordDialog == null) {
            wrongPasswordDialog = new MyAlertDialog(getContext());
        }
            if (WithdrawConst.WITHDRAW_PWD_COUNT == 0) {
                wrongPasswordDialog.setOnPositiveButton("关闭", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        wrongPasswordDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                // Retry reopens the password dialog 200 ms after dismissing, with the amount still
                // taken from the field.
                wrongPasswordDialog.setOnPositiveButton("重试", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        wrongPasswordDialog.dismiss();
                        findViewById(R.id.btn_withdraw).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                inputPassword("¥" + money.getText().toString());
                            }
                        }, 200);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // Sets the shared static WithdrawConst.PWD_STATE to true, then opens
            // ChangePwdActivity; this fragment does not reset the flag.
            wrongPasswordDialog.setOnNegativeButton("忘记密码", new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    wrongPasswordDialog.dismiss();
                    WithdrawConst.PWD_STATE = true;
                    startActivity(new Intent(getContext(), ChangePwdActivity.class));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        String message = null;
        if (WithdrawConst.WITHDRAW_PWD_COUNT == 0) {
            message = "支付密码今日输入错误次数过多账户已被锁定，请点击忘记密码进行找回或24小时后再试";
        } else {
            // The message is HTML so Html.fromHtml can break the line and colour the count; with 2
            // tries left the number 2 appears in red.
            message = String.format("<span>支付密码输入错误，您还可以<br/>输入 <span style='color:red'>%d</span> 次</span>", WithdrawConst.WITHDRAW_PWD_COUNT);
        }
        wrongPasswordDialog.setMessage(Html.fromHtml(message));
        wrongPasswordDialog.show();
    }

    private MyAlertDialog notEnoughMoneyDialog;

    private void showMoneyNotEnough() {
        if (notEnoughMoneyDialog == null) {
            notEnoughMoneyDialog = new MyAlertDialog(getContext());
            notEnoughMoneyDialog.setMessage("您的余额不足");
            notEnoughMoneyDialog.setOnPositiveButton("我知道了");
        }
        notEnoughMoneyDialog.show();
    }

    private MyAlertDialog notEnoughMoneyMoreDialog;

    private void showMoneyMoreNotEnough() {
        if (notEnoughMoneyMoreDialog == null) {
            notEnoughMoneyMoreDialog = new MyAlertDialog(getContext());
            notEnoughMoneyMoreDialog.setMessage("您的提现金额已超过今日可提限额");
            notEnoughMoneyMoreDialog.setOnPositiveButton("我知道了");
        }
        notEnoughMoneyMoreDialog.show();
    }

    private MyAlertDialog notResidueCountMoreDialog;

    /**
     * Shown when the server rejects a withdrawal with errorType 3, as opposed to
     * showMoneyNotEnough, which fires on the local balance check.
     */
    private void showMoneyMoreNotEnoughYuNot() {
        if (notResidueCountMoreDialog == null) {
            notResidueCountMoreDialog = new MyAlertDialog(getContext());
            notResidueCountMoreDialog.setMessage("余额不足！");
            notResidueCountMoreDialog.setOnPositiveButton("我知道了");
        }
        notResidueCountMoreDialog.show();
    }

    /**
     * Filled from the balance reply; it is compared with the typed amount before the password is
     * asked for.
     */
    private Double balance = 0.0;
    //剩余可输入密码次数,默认5次
    private int residueCount = 5;
    /**
     * Set from a successful withdrawal reply and passed as the IncomeBean id to
     * WithdrawDetailActivity.
     */
    private int commissionOrderId = 0;

    @Override
    public void onResponse(final int requestCode, final HttpResult result) {
        switch (requestCode) {
            // Withdrawal reply. On success the typed amount is parsed again, taken off
            // balanceToday, and the new order id is handed to WithdrawDetailActivity in an
            // IncomeBean of type 2 before the host activity finishes.
            case 31: {//提现
                if (result.status) {
                    passwordDialog.dismiss();
                    Double cut = Double.parseDouble(money.getText().toString());
                    balanceToday = balanceToday - cut;
                    commissionOrderId = result.object.optInt("commissionOrderId");
                    Intent intent = new Intent();
                    IncomeBean bean = new IncomeBean();
                    bean.type = 2;
                    bean.id = commissionOrderId;
                    intent.putExtra("IncomeBean", bean);
                    intent.setClass(getContext(), WithdrawDetailActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    // Every failure other than errorType 3 is treated as a wrong password: the
                    // remaining count is copied into residueCount and WithdrawConst 200 ms later,
                    // just before showWrongPassword reads it.
                    int errorType = result.object.optInt("errorType");
                    if (errorType == 3) {//余额不足
                        passwordDialog.dismiss();
                        showMoneyMoreNotEnoughYuNot();
                    } else {
                        passwordDialog.dismiss();
                        findViewById(R.id.btn_withdraw).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                residueCount = result.object.optInt("residueCount");
                                WithdrawConst.WITHDRAW_PWD_COUNT = residueCount;
                                showWrongPassword();
                            }
                        }, 200);
                    }

                }
            }
            break;
            case 32: {//获取余额
                if (result.status) {
                    // The balance arrives as a string and is parsed with Double.valueOf; a failed
                    // reply leaves balance and the try count unchanged.
                    balance = Double.valueOf(result.object.optString("balance"));
                    residueCount = result.object.optInt("residueCount");
                    WithdrawConst.WITHDRAW_PWD_COUNT = residueCount;
                }
            }
            break;
        }
    }

    @Override
    public void onComplete(String text) {
        // Called by PasswordDialog with the entered text. The trimmed password is RSA-encrypted
        // before sending; an empty result, a missing account for the current type, or any
        // exception means no request is sent, and exceptions are only printed.
        Utils.hiddenSoftBorad(getActivity());
        try {
            String pws = RSAUtils.encryptByPublicKey(text.toString().trim());
            if (!pws.equals("")) {
                // type picks which stored account id goes with the amount; only the matching bean
                // is checked, so a type of 1 ignores aliAccountBean.
                if (type == WITHDRAW_TYPE_BANK) {
                    if (bankBean != null) {
                        presenter.CashOut(SET_PASSWORD, pws, userInfoVO.getId(), money.getText().toString(), String.valueOf(bankBean.id));
                    }
                } else {
                    if (aliAccountBean != null) {
                        presenter.CashOut(SET_PASSWORD, pws, userInfoVO.getId(), money.getText().toString(), String.valueOf(aliAccountBean.id));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each of the five dialogs is handed to releaseDialog; any that was never created is still
        // null at this point.
        releaseDialog(passwordDialog);
        releaseDialog(wrongPasswordDialog);
        releaseDialog(notEnoughMoneyDialog);
        releaseDialog(notEnoughMoneyMoreDialog);
        releaseDialog(notResidueCountMoreDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_WAY && resultCode == Activity.RESULT_OK) {
            Object bean = data.getExtras().get("bean");
            // The "type" extra is cast straight to int, so the chooser must always put it; any
            // value other than 1 is treated as Alipay.
            int tp = (int) data.getExtras().get("type");
            if (tp == WITHDRAW_TYPE_BANK) {
                setBankBean((MyCardListBean) bean);
            } else {
                setAliBean((MyCardListBean) bean);
            }
        }

    }
}

/*
 * Collects a bank name, a cardholder name and a card number entered twice, checks them in order,
 * and submits them through CommissionPresenter.addCard. The host AddBankCardActivity provides the
 * bank picker and sends the chosen name back through setBank. The root view is cached, so views
 * and listeners are wired once per fragment instance. A successful reply posts a
 * MyBusEvent.ADD_BANK event on the default EventBus and finishes the activity; a failed check or a
 * server error is shown to the user instead.
 */
package com.dorrolix.zhubao.fragement.me.withdraw;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.cash.AddBankCardActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import org.greenrobot.eventbus.EventBus;

public class AddBankFragment extends BaseFragment {

    /**
     * Request code passed to addCard and matched in onResponse to recognise the reply.
     */
    private static final int ADD_CARD = 301;

    private Button btnBind;
    private EditText etCard01;
    private EditText etCard02;
    private AddBankCardActivity addBankCardActivity;
    private UserInfoVO userInfoVO;
    private CommissionPresenter presenter;

    private EditText etPerson;
    private TextView tvChooseBank;
    /**
     * Bound to the same view id as tvChooseBank, so both fields reference one TextView.
     */
    private TextView tv_choose_bank;
    private MyAlertDialog notEnoughMoneyDialog;

    /**
     * Called by the host activity after a bank is picked; if onCreateView has not run yet, the
     * view is null and the name is dropped.
     */
    public void setBank(String name) {
        if (tvChooseBank == null) {
            return;
        }
        tvChooseBank.setText(name);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view survives view recreation, so inflation, view lookup and listener setup run
        // only on the first call.
        if (getRootView() == null) {
            setRootView(R.layout.fragment_add_bankcard);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        btnBind = (Button) findViewById(R.id.btn_bind);
        tvChooseBank = (TextView) findViewById(R.id.tv_choose_bank);

        etCard01 = (EditText) findViewById(R.id.et_card_no);
        etCard02 = (EditText) findViewById(R.id.et_card_no_02);
        etPerson = (EditText) findViewById(R.id.et_person);
        tv_choose_bank = (TextView) findViewById(R.id.tv_choose_bank);
    }

    @Override
    public void initData() {
        super.initData();
        btnBind.setOnClickListener(this);
        tvChooseBank.setOnClickListener(this);
        findViewById(R.id.imb_clear_card).setOnClickListener(this);
        findViewById(R.id.imb_clear_card_02).setOnClickListener(this);
        addBankCardActivity = (AddBankCardActivity) getActivity();
        // The current user is parsed from the locally stored "user" JSON entry; its id is sent
        // with addCard.
        userInfoVO = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);

        presenter = new CommissionPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the host activity is gone, since the bank picker and the finish
        // step both depend on it.
        if (addBankCardActivity == null || addBankCardActivity.isDestroyed()) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_bind:
                // Checks run in this order: bank chosen, holder name, first number present, its
                // length 16 to 21, second number length, then equality; the first failure shows
                // its message and stops.
                if (TextUtils.isEmpty(tvChooseBank.getText().toString())) {
                    showMoneyNotEnough("请选择银行");
                    return;
                }
                String name = etPerson.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showMoneyNotEnough("请填写持卡人姓名");
                    return;
                }
                // Spaces are removed before counting, so "6222 0212 3456 7890" becomes 16
                // characters and passes the length check.
                String s1 = etCard01.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(s1)) {
                    showMoneyNotEnough("请填写银行卡账号");
                    return;
                }
                if (s1.length() < 16 || s1.length() > 21)  {
                    showMoneyNotEnough("请输入16~21位数字的银行卡号");
                    return;
                }
                String s2 = etCard02.getText().toString().trim().replace(" ", "");
                // A second entry outside 16 to 21 characters gets the same message as two unequal
                // entries.
                if (s2.length() < 16 || s2.length() > 21)  {
                    showMoneyNotEnough("两次输入的账号不一致");
                    return;
                }
                if (!s1.equals(s2)) {
                    showMoneyNotEnough("两次输入的账号不一致");
                    return;
                }
                // The progress dialog stays up until onResponse handles ADD_CARD, and both of its
                // branches dismiss it.
                showProgressDialog();
                String bank = "" + tv_choose_bank.getText().toString();
                String account = s1.replace(" ", "");
                String account2 = s2.replace(" ", "");
                // Both entries are sent even though they are already known to be equal at this
                // point.
                presenter.addCard(ADD_CARD, "2", userInfoVO.getId(), name, account, account2, bank);
                break;
            case R.id.imb_clear_card:
                etCard01.setText("");
                break;
            case R.id.imb_clear_card_02:
                etCard02.setText("");
                break;
            case R.id.tv_choose_bank:
                addBankCardActivity.chooseBank();
                break;
        }
    }

    @Override
    public void onResponse(int indexRequest, HttpResult result) {
        if (indexRequest == ADD_CARD) {
            if (result.status) {
                dismissProgressDialog();
                Utils.showToast("添加成功", Toast.LENGTH_SHORT);
                // Other EventBus subscribers are told a bank was added before the activity closes.
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.ADD_BANK, 1));
                getActivity().finish();
            } else {
                dismissProgressDialog();
                Utils.showToast(result.message, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * One dialog is reused for every failed check; only its message changes between calls.
     */
    private void showMoneyNotEnough(String message) {
        if (notEnoughMoneyDialog == null) {
            notEnoughMoneyDialog = new MyAlertDialog(getContext());
            notEnoughMoneyDialog.setOnPositiveButton("我知道了");
        }
        notEnoughMoneyDialog.setMessage(message);
        notEnoughMoneyDialog.show();
    }
}

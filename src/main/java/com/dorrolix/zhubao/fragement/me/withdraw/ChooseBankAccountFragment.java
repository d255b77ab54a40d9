/*
 * Lists the user's bank cards inside ChooseWithdrawWayDialogActivity and returns the tapped card
 * to that activity through onBankChosen. On every resume it parses the stored user, asks
 * CommissionPresenter for the card list, rebuilds the rows and copies the cards into the shared
 * WithdrawConst.aliBeans. Adding another card needs the payment password. The input is
 * RSA-encrypted and checked through the presenter; success opens AddBankCardActivity, and failure
 * shows how many tries are left. After a bus event about an added account, the next list response
 * picks the last card and closes the activity.
 */
package com.dorrolix.zhubao.fragement.me.withdraw;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.cash.AddBankCardActivity;
import com.dorrolix.zhubao.activity.user.cash.ChangePwdActivity;
import com.dorrolix.zhubao.activity.user.cash.ChooseWithdrawWayDialogActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.model.commission.MyCardListBean;
import com.dorrolix.zhubao.model.me.WithdrawConst;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.dialog.PasswordDialog;
import com.dorrolix.zhubao.util.RSAUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

public class ChooseBankAccountFragment extends BaseFragment implements PasswordDialog.Callback {

    /**
     * Request id for the card list. The literal 52 in requestData must match it.
     */
    private static final int GET_CAKD_LIST = 52;
    private ChooseWithdrawWayDialogActivity activity;
    private LinearLayout llBanks;
    private CommissionPresenter presenter;
    private UserInfoVO userInfoVO;
    /**
     * Request id for the password check; onResponse routes replies by these two ids.
     */
    private static final int PASSWORD = 53;
    private PasswordDialog passwordDialog;
    private MyAlertDialog wrongPasswordDialog;
    //set after an account was added; the newest account is then chosen automatically
    private Boolean TAG = false;
    /**
     * Starts at 1, so the list is requested as type "2" and an auto-pick goes to onBankChosen. A
     * value of 0 switches both, to type "1" and onAliChosen.
     */
    private int TAG_TYPE = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built on the first call only, and the same root is returned after that.
        if (getRootView() == null) {
            setRootView(R.layout.dialog_choose_bank);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The host must be ChooseWithdrawWayDialogActivity, because each row reports the chosen
        // card to it.
        activity = (ChooseWithdrawWayDialogActivity) getActivity();
        llBanks = (LinearLayout) findViewById(R.id.ll_banks);
        llBanks.removeAllViews();
        findViewById(R.id.rl_choose_other).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on each resume keeps the list current when the fragment comes back into view,
        // and lets a pending TAG act on the fresh list.
        page = 1;
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        // The user JSON stored locally under "user" supplies the id sent with the request.
        if (getContext() != null) {
            Gson gson = new Gson();
            Object object = CoolSPUtil.getDataFromLoacl(getContext(), "user");
            userInfoVO = gson.fromJson(object.toString(), UserInfoVO.class);
        }
        // The presenter is recreated per request, and onComplete uses the current instance.
        presenter = new CommissionPresenter(this);
        if (TAG_TYPE == 0) {
            presenter.getCardList(52, "1", userInfoVO.getId());
        } else {
            presenter.getCardList(52, "2", userInfoVO.getId());
        }
    }

    @Override
    public void onResponse(int type, HttpResult object) {
        switch (type) {
            case GET_CAKD_LIST:
                if (object.status) {
                    // Cards are stored in WithdrawConst.aliBeans, the same static list the Ali
                    // fragment fills. That list therefore holds whichever list was fetched last.
                    List<MyCardListBean> beans = MyCardListBean.getBeans(object.object.optJSONArray("data"));
                    WithdrawConst.aliBeans.clear();
                    WithdrawConst.aliBeans.addAll(beans);
                    fillBanks(beans);
                    // An armed TAG picks the last card of the fresh list and finishes the
                    // activity. This expects the list to hold at least one entry.
                    if (TAG) {
                        if (TAG_TYPE == 0) {
                            activity.onAliChosen(beans.get(beans.size() - 1));
                        } else {
                            activity.onBankChosen(beans.get(beans.size() - 1));
                        }
                        activity.finish();
                    }
                }
                break;
            case PASSWORD:
                if (object.status) {
                    startActivity(new Intent(getContext(), AddBankCardActivity.class));
                } else {
                    // residueCount falls back to 0 through optInt, and a count of 0 shows the
                    // locked state.
                    WithdrawConst.WITHDRAW_PWD_COUNT = object.object.optInt("residueCount");
                    showWrongPassword();
                }
                break;
        }
    }

    private void fillBanks(List<MyCardListBean> beans) {
        llBanks.removeAllViews();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The second params give each divider full width and a height of 2 pixels.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);

        for (int index = 0; index < beans.size(); index++) {
            final MyCardListBean bean = beans.get(index);
            final View bankView = View.inflate(getContext(), R.layout.item_choose_bank, null);
            TextView tvBankName = (TextView) bankView.findViewById(R.id.tv_bank_name);
            TextView tvBankNo = (TextView) bankView.findViewById(R.id.tv_bank_no);
            tvBankName.setText(bean.bankName);

            // Spaces are removed and the last four characters are shown. So "6222 0000 1234"
            // becomes "622200001234", and the row reads 尾号 1234 储蓄卡. The account needs at least
            // four characters after this step.
            String account = bean.account.replace(" ", "");
            tvBankNo.setText(String.format("尾号 %s 储蓄卡", account.substring(account.length() - 4)));
            llBanks.addView(bankView, layoutParams);
            View viewLine = new View(getContext());
            viewLine.setBackgroundColor(Color.parseColor("#F2F2F2"));
            llBanks.addView(viewLine, layoutParams1);

            // Each row's listener hands its own captured card to the activity.
            bankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.onBankChosen(bean);
                }
            });


        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_choose_other:
                inputPassword();
                break;
        }
    }

    private void inputPassword() {
        // The dialog is made on first use and reused; entered passwords come back through
        // onComplete.
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(getActivity());
            passwordDialog.setCallback(this);
        }
        passwordDialog.setTitle("");
        passwordDialog.show();
    }

    @Override
    public void onComplete(String password) {

        Utils.hiddenSoftBorad(getContext());

        String psd = null;
        try {
            // Encrypts the trimmed input with the RSA public key. An empty ciphertext sends
            // nothing, and exceptions are printed and swallowed.
            psd = RSAUtils.encryptByPublicKey(password.toString().trim());
            if (psd.equals("")) {
                return;
            }
            presenter.setPassword(PASSWORD, psd, userInfoVO.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showWrongPassword() {
        // The dialog is built once. Every failure sets the buttons and the message text again,
        // from the current count.
        if (wrongPasswordDialog == null) {
            wrongPasswordDialog = new MyAlertDialog(getContext());
        }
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
                        inputPassword();
                    }
                });
            }
            // Sets the shared PWD_STATE flag, then opens the change-password screen.
            wrongPasswordDialog.setOnNegativeButton("忘记密码", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrongPasswordDialog.dismiss();
                    WithdrawConst.PWD_STATE = true;
                    startActivity(new Intent(getContext(), ChangePwdActivity.class));
                }
            });
        String text = "";
        if (WithdrawConst.WITHDRAW_PWD_COUNT == 0) {
            text = "支付密码今日输入错误次数过多账户已被锁定，请点击忘记密码进行找回或24小时后再试";
        } else {
            // The count goes into an HTML fragment. With 1 try left, the message breaks onto a
            // second line and shows 1 in red.
            text = String.format("<span>支付密码输入错误，您还可以<br/>输入 <span style='color:red'>%d</span> 次</span>", WithdrawConst.WITHDRAW_PWD_COUNT);
        }
        wrongPasswordDialog.setMessage(Html.fromHtml(text));
        wrongPasswordDialog.show();
    }

    @Override
    public void onBusEvent(MyBusEvent event) {
        super.onBusEvent(event);
        switch (event.event) {
            // Both add events arm TAG and take the event's action, cast to int, as TAG_TYPE for
            // the next list response.
            case MyBusEvent.ADD_ALI:
                TAG = true;
                TAG_TYPE = (int) event.action;
                break;
            case MyBusEvent.ADD_BANK:
                TAG = true;
                TAG_TYPE = (int) event.action;
                break;
        }
    }

}

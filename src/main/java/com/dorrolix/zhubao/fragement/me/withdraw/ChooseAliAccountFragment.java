/*
 * Shows the user's saved withdrawal accounts as a tappable list inside
 * ChooseWithdrawWayDialogActivity and hands the chosen one back to that activity. Each resume
 * reads the stored user, asks CommissionPresenter for the card list, and onResponse rebuilds the
 * rows and copies the list into the shared WithdrawConst.aliBeans. Adding another account is gated
 * by the payment password. The typed password is RSA-encrypted and checked through the presenter;
 * success opens AddAliActivity and failure shows the remaining-tries dialog. A bus event about an
 * added account sets TAG and TAG_TYPE, so the next list response selects the last entry and closes
 * the activity.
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
import com.dorrolix.zhubao.activity.user.cash.AddAliActivity;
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

import java.util.ArrayList;
import java.util.List;

public class ChooseAliAccountFragment extends BaseFragment implements PasswordDialog.Callback {

    /**
     * Request id for the card list. requestData passes the literal 50, which must stay equal to
     * this so the reply reaches the matching case in onResponse.
     */
    private static final int GET_CAKD_LIST = 50;
    private ChooseWithdrawWayDialogActivity activity;
    private UserInfoVO userInfoVO;
    private LinearLayout llAli;
    private CommissionPresenter presenter;
    /**
     * Request id for the password check sent from onComplete; onResponse tells the two kinds of
     * reply apart only by these ids.
     */
    private static final int PASSWORD = 51;
    private PasswordDialog passwordDialog;
    private MyAlertDialog wrongPasswordDialog;
    //set after an account was added; the newest account is then chosen automatically
    private Boolean TAG = false;
    /**
     * A value of 0 requests list type "1" and reports through onAliChosen; any other value
     * requests type "2" and reports through onBankChosen. It is replaced by the action carried in
     * an add-account bus event.
     */
    private int TAG_TYPE = 0;

    /**
     * Holds the last fetched list; onResponse replaces it on every successful fetch.
     */
    private List<MyCardListBean> beans = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and kept, so views and listeners are set up only on the
        // first call. Fetching happens in onResume, not here.
        if (getRootView() == null) {
            setRootView(R.layout.dialog_choose_ali);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The host must be ChooseWithdrawWayDialogActivity: the cast fails otherwise, and both
        // account callbacks go to it.
        activity = (ChooseWithdrawWayDialogActivity) getActivity();
        llAli = (LinearLayout) findViewById(R.id.ll_ali);
        llAli.removeAllViews();
        findViewById(R.id.rl_choose_other).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void requestData() {
        super.requestData();

        // The logged-in user is stored as JSON under the "user" key. It is parsed again on each
        // request, so the id that is sent comes from what is stored now.
        if (getContext() != null) {
            Gson gson = new Gson();
            Object object = CoolSPUtil.getDataFromLoacl(getContext(), "user");
            userInfoVO = gson.fromJson(object.toString(), UserInfoVO.class);
        }
        // A new presenter is made on every request, and onComplete later uses whichever one is
        // current.
        presenter = new CommissionPresenter(this);
        if (TAG_TYPE == 0){
            presenter.getCardList(50, "1", userInfoVO.getId());
        }else {
            presenter.getCardList(50, "2", userInfoVO.getId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to the first page and fetching on every resume refreshes the list each time
        // the fragment comes back into view. This is also when a pending TAG is acted on.
        page = 1;
        requestData();
    }

    @Override
    public void onResponse(int type, HttpResult object) {
        switch (type) {
            case GET_CAKD_LIST:
                if (object.status) {
                    beans.clear();
                    // getBeans returns a new list, so the cleared old one is dropped.
                    // WithdrawConst.aliBeans is then refilled so that it mirrors the latest fetch.
                    beans = MyCardListBean.getBeans(object.object.optJSONArray("data"));
                    WithdrawConst.aliBeans.clear();
                    WithdrawConst.aliBeans.addAll(beans);
                    fillAccounts(beans);

                    // Once a bus event has set TAG, the last entry of the fetched list is picked
                    // and the activity closes. With TAG_TYPE 0 the entry goes to onAliChosen. The
                    // list needs at least one entry here, since size()-1 is the index used.
                    if (TAG){
                        if (TAG_TYPE==0){
                            activity.onAliChosen(beans.get(beans.size()-1));
                        }else {
                            activity.onBankChosen(beans.get(beans.size()-1));
                        }
                        activity.finish();
                    }

                }
                break;
            case PASSWORD:
                if (object.status) {
                    startActivity(new Intent(getContext(), AddAliActivity.class));
                } else {
                    // optInt yields 0 when residueCount is absent, which shows the locked message.
                    // For example, residueCount 2 stores 2, and the dialog then offers a retry
                    // with 2 shown in red.
                    WithdrawConst.WITHDRAW_PWD_COUNT = object.object.optInt("residueCount");
                    showWrongPassword();
                }

                break;
        }

    }

    private void fillAccounts(List<MyCardListBean> beans) {
        llAli.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Divider params: full width and 2 pixels tall.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);

        // Each account becomes a row showing its account text, followed by a light grey divider,
        // in list order.
        for (int index = 0; index < beans.size(); index++) {
            View aliView = View.inflate(getContext(), R.layout.icon_choose_ali, null);
            // Final so that the click listener below keeps this row's own account.
            final MyCardListBean bean = beans.get(index);
            TextView tvName = (TextView) aliView.findViewById(R.id.tv_name);
            String account = bean.account;
            tvName.setText(account);
            llAli.addView(aliView, layoutParams);
            View viewLine = new View(getContext());
            viewLine.setBackgroundColor(Color.parseColor("#F2F2F2"));
            llAli.addView(viewLine, layoutParams1);

            aliView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored once the host activity is gone or destroyed.
                    if (activity == null || activity.isDestroyed()) {
                        return;
                    }
                    activity.onAliChosen(bean);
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
        // The password dialog is made once and reused. Its callback is this fragment's onComplete.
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

        // The trimmed password is RSA-encrypted with the public key before it is sent. An empty
        // result stops here without a request, and any exception from encrypting or sending is
        // only printed.
        String psd = null;
        try {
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
        // The dialog is built only on the first failure. On every failure the positive button is
        // picked by the count at that moment, and the message is changed as well.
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
            // Choosing to recover the password sets the shared PWD_STATE flag before opening the
            // change-password screen.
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
            // Html.fromHtml renders the line break and the red count. With 3 tries left, the
            // message shows 3 in red on its second line.
            text = String.format("<span>支付密码输入错误，您还可以<br/>输入 <span style='color:red'>%d</span> 次</span>", WithdrawConst.WITHDRAW_PWD_COUNT);
        }
        wrongPasswordDialog.setMessage(Html.fromHtml(text));
        wrongPasswordDialog.show();
    }

    @Override
    public void onBusEvent(MyBusEvent event) {
        super.onBusEvent(event);
        switch (event.event) {
            // Both add events set the same state: TAG arms the auto-pick, and the event's action,
            // cast to int, becomes TAG_TYPE.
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

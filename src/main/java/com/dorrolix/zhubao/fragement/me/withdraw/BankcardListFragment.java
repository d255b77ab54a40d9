/*
 * Shows the user's bank cards in a refreshable list, reports the card they tap, and guards adding
 * a new card behind a payment-password check. Each resume calls requestData, which reloads the
 * stored user record, builds a CommissionPresenter and asks for the card list. onResponse tells
 * the two replies apart by request id: a card-list reply fills the adapter, mirrors the list into
 * WithdrawConst.bankBeans and switches between the empty and list layouts. Both add buttons open
 * PasswordDialog, whose onComplete encrypts and submits the password. A correct password opens
 * BankDialog or AddBankCardActivity; a wrong one stores the remaining attempts and shows the
 * wrong-password dialog.
 */
package com.dorrolix.zhubao.fragement.me.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.MyInviteBonusActivity;
import com.dorrolix.zhubao.activity.user.cash.AddBankCardActivity;
import com.dorrolix.zhubao.activity.user.cash.ChangePwdActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.commission.MyCardListBean;
import com.dorrolix.zhubao.model.me.WithdrawConst;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.ui.dialog.BankDialog;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.dialog.PasswordDialog;
import com.dorrolix.zhubao.util.RSAUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

public class BankcardListFragment extends BaseFragment implements PasswordDialog.Callback {
    /**
     * Request ids handed to the presenter and matched again in onResponse, so the card-list reply
     * and the password reply are handled by separate branches.
     */
    private static final int GET_CAKD_LIST = 32;
    private static final int PASSWORD = 45;


    private BankDialog aliDialog;
    private BaseRecyclerAdapter<MyCardListBean> adapter;
    private RecyclerView recyclerView;
    private TextView btnAdd;
    private LinearLayout empty;
    private TextView title;
    private ImageButton imb_back;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Receiver of the tapped card; while it is null, item taps are dropped.
     */
    private Callback callback;
    private PasswordDialog passwordDialog;
    private MyAlertDialog wrongPasswordDialog;
    private UserInfoVO userInfoVO;
    private CommissionPresenter presenter;
    /**
     * Card count from the last successful list reply; once it reaches 10, a verified password
     * shows aliDialog instead of opening the add-card screen.
     */
    private int count = 0;
    /**
     * Overwritten from each failed password reply and copied into
     * WithdrawConst.WITHDRAW_PWD_COUNT, which is the value showWrongPassword actually reads.
     */
    private int residueCount = 5;
    private Button btn_add_btn;
    private LinearLayout btn_add_line;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(String pwd) {
        Utils.hiddenSoftBorad(getContext());
        try {
            // presenter and userInfoVO come from requestData, so this relies on the screen having
            // resumed first. An empty encryption result sends nothing, and an exception is only
            // printed.
            String result = RSAUtils.encryptByPublicKey(pwd.toString().trim());
            if (!result.equals("")) {
                presenter.setPassword(PASSWORD, result, userInfoVO.getId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are inflated and wired only on the first call; later calls return the same root,
        // so initViews and initData do not run twice.
        if (null == getRootView()) {
            setRootView(R.layout.fragment_ali_list);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = initRecyclerView(new LinearLayoutManager(getContext()), 0);
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.white));
        empty = (LinearLayout) findViewById(R.id.empty);
        btnAdd = (TextView) findViewById(R.id.btn_add);
        btnAdd.setText("  添加新银行卡");
        btnAdd.setOnClickListener(this);
        // Built once here, shown after a verified password when count is at least 10, and
        // dismissed in onDestroy.
        aliDialog = new BankDialog(getContext());
        title = (TextView) findViewById(R.id.title);
        title.setText("选择银行卡");
        btn_add_btn = (Button) findViewById(R.id.btn_add_btn);
        btn_add_line = (LinearLayout) findViewById(R.id.btn_add_line);
        btn_add_btn.setOnClickListener(this);
        imb_back = (ImageButton) findViewById(R.id.imb_back);
        imb_back.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != aliDialog) {
            aliDialog.dismiss();
        }
    }

    @Override
    public void onResponse(int reqid, HttpResult result) {
        switch (reqid) {
            case GET_CAKD_LIST:
                if (result.status) {
                    List<MyCardListBean> list = MyCardListBean.getBeans(result.object.optJSONArray("data"));
                    // A non-empty list wraps its content and shows the add line below it; an empty
                    // list stretches the RecyclerView to full height and shows the empty view with
                    // the large add button instead.
                    if (list.size() > 0) {
                        empty.setVisibility(View.GONE);
                        btn_add_btn.setVisibility(View.GONE);
                        btn_add_line.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        recyclerView.setLayoutParams(params);
                    } else {
                        empty.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        recyclerView.setLayoutParams(params);
                        btn_add_btn.setVisibility(View.VISIBLE);
                        btn_add_line.setVisibility(View.GONE);
                    }
                    // The shared list is replaced rather than appended to, so other screens
                    // reading WithdrawConst.bankBeans see exactly the latest reply.
                    WithdrawConst.bankBeans.clear();
                    WithdrawConst.bankBeans.addAll(list);
                    count = list.size();
                    fillData(list);
                } else {
                    // A failed list request only stops the refresh spinner, leaving the list and
                    // visibility as they were.
                    stopRefreshing(swipeRefreshLayout);
                }
                break;
            case PASSWORD:
                if (result.status) {
                    // Example: with 10 cards loaded, aliDialog is shown; with 3,
                    // AddBankCardActivity opens.
                    if (null != aliDialog && count >= 10) {
                        aliDialog.show();
                    } else {
                        startActivity(new Intent(getContext(), AddBankCardActivity.class));
                    }
                } else {
                    // optInt yields 0 when the key is absent, and 0 makes showWrongPassword show
                    // the locked message with a close-only button.
                    residueCount = result.object.optInt("residueCount");
                    WithdrawConst.WITHDRAW_PWD_COUNT = residueCount;
                    showWrongPassword();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen restarts from page 1 and reloads, so a card added in
        // AddBankCardActivity appears when the user comes back.
        page = 1;
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        if (getContext() != null) {
            // The user record is parsed from local storage on every request, and the presenter is
            // recreated here too, so later calls use the latest copies.
            userInfoVO = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);
        }
        presenter = new CommissionPresenter(this);
        presenter.getCardList(GET_CAKD_LIST, "2", userInfoVO.getId());
    }


    private void fillData(List<MyCardListBean> list) {
        // The adapter is created on the first reply only; later replies go through refresh, which
        // appends when this is not the first page.
        if (null == adapter) {
            adapter = new BaseRecyclerAdapter<MyCardListBean>(R.layout.item_choose_bank_card, list) {

                @Override
                public void convert(BaseViewHolder helper, MyCardListBean item) {
                    helper.setText(R.id.tv_name, item.bankName);
                    // Spaces are removed and the last four characters shown: "6222 0000 1234"
                    // becomes "622200001234", giving "1234". Empty, newline-only, or accounts of
                    // four characters or fewer show a blank line.
                    if (!item.account.equals("\n") && !item.account.equals("") && item.account.length() > 4) {
                        String account = item.account.replace(" ", "");
                        helper.setText(R.id.tv_no, String.format("尾号 %s 储蓄卡", account.substring(account.length() - 4)));
                    } else {
                        helper.setText(R.id.tv_no, "");
                    }
                }
            };
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(list, !isFirstPage());
        }
        // A reply with fewer than 35 cards ends load-more; 35 or more marks this load complete so
        // another page can follow.
        if (list.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
        stopRefreshing(swipeRefreshLayout);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add_btn:
                inputPassword("");
                break;
            case R.id.imb_back:
                // Back does not pop this fragment; it opens MyInviteBonusActivity and finishes the
                // host activity.
                startActivity(new Intent(getContext(), MyInviteBonusActivity.class));
                getActivity().finish();
                break;
            case R.id.btn_add:
                inputPassword("");
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // The card is read through the field adapter, not the parameter, and is passed on whether
        // or not a card list has been chosen before.
        MyCardListBean bean = this.adapter.getItem(position);
        if (callback != null) callback.onAccountChosen(bean);
    }

    public interface Callback {
        void onAccountChosen(MyCardListBean bean);
    }

    private void inputPassword(String money) {
        // The dialog is created once with this fragment as its callback, so every entry ends in
        // onComplete; the money text and title are reset on each show.
        if (null == passwordDialog) {
            passwordDialog = new PasswordDialog(getActivity());
            passwordDialog.setCallback(this);
        }
        passwordDialog.setMoney(money);
        passwordDialog.setTitle("请输入当前账号的支付密码");
        passwordDialog.show();
    }

    /**
     * The dialog is built once and reused. The positive button is chosen on every call: "关闭" if
     * locked at that moment, otherwise "重试". The message is updated on every call as well.
     */
    private void showWrongPassword() {
        if (null == wrongPasswordDialog) {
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
                wrongPasswordDialog.setOnPositiveButton("重试", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        wrongPasswordDialog.dismiss();
                        inputPassword("");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // "Forgot password" sets WithdrawConst.PWD_STATE before opening ChangePwdActivity, and
            // replaces the previous listener on each call.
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
        String html;
        // Example: with 3 attempts left, the HTML message shows 3 in red; with 0, the plain locked
        // text is used.
        if (WithdrawConst.WITHDRAW_PWD_COUNT == 0) {
            html = "支付密码今日输入错误次数过多账户已被锁定，请点击忘记密码进行找回或24小时后再试";
        } else {
            html = String.format("<span>支付密码输入错误，您还可以<br/>输入 <span style='color:red'>%d</span> 次</span>", WithdrawConst.WITHDRAW_PWD_COUNT);
        }
        wrongPasswordDialog.setMessage(Html.fromHtml(html));
        wrongPasswordDialog.show();
    }
}

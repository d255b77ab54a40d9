/*
 * Lists the user's saved accounts from getCardList, shows an empty state when there are none, and
 * passes a tapped row to an optional Callback. Adding an account requires the payment password.
 * The add buttons open a PasswordDialog, onComplete encrypts the entry and sends it with
 * setPassword, and a correct password opens AddAliActivity. If ten or more accounts already exist,
 * AliDialog is shown instead. A wrong password stores the server's remaining attempt count in
 * WithdrawConst and shows a retry or locked dialog. Each loaded list is also copied into the
 * shared WithdrawConst.aliBeans.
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
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.MyInviteBonusActivity;
import com.dorrolix.zhubao.activity.user.cash.AddAliActivity;
import com.dorrolix.zhubao.activity.user.cash.ChangePwdActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.commission.MyCardListBean;
import com.dorrolix.zhubao.model.me.WithdrawConst;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.ui.dialog.AliDialog;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.dialog.PasswordDialog;
import com.dorrolix.zhubao.util.RSAUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

public class AliListFragment extends BaseFragment implements PasswordDialog.Callback {

    /**
     * Request codes that route replies in onResponse: GET_CAKD_LIST for the account list, PASSWORD
     * for the password check.
     */
    private static final int GET_CAKD_LIST = 22;
    private static final int PASSWORD = 45;
    private BaseRecyclerAdapter<MyCardListBean> adapter;
    private LinearLayout empty;
    private TextView btnAdd;
    private ImageButton imb_back;
    private UserInfoVO userInfoVO;
    /**
     * Number of accounts from the last list load; compared with 10 when the password check
     * succeeds.
     */
    private int count = 0;
    private RecyclerView recyclerView;
    private CommissionPresenter presenter;
    private PasswordDialog passwordDialog;
    private AliDialog aliDialog;
    private MyAlertDialog wrongPasswordDialog;
    /**
     * Remaining attempts from the last failed check; showWrongPassword reads the copy in
     * WithdrawConst, not this field.
     */
    private int residueCount = 5;
    private Button btn_add_btn;
    private LinearLayout btn_add_line;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Optional listener; when it is null, a row tap does nothing here beyond the base class
     * handling.
     */
    private Callback callback;

    /**
     * PasswordDialog calls this when the entry is complete. It hides the keyboard and sends the
     * encrypted password. An empty encryption result sends nothing, and an exception is only
     * printed, so in both cases no reply or dialog follows.
     */
    @Override
    public void onComplete(String password) {
        Utils.hiddenSoftBorad(getContext());
        try {
            String result = RSAUtils.encryptByPublicKey(password.toString().trim());
            if (!result.equals("")) {
                presenter.setPassword(PASSWORD, result, userInfoVO.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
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
        imb_back = (ImageButton) findViewById(R.id.imb_back);
        imb_back.setOnClickListener(this);
        btn_add_btn = (Button) findViewById(R.id.btn_add_btn);
        btn_add_line = (LinearLayout) findViewById(R.id.btn_add_line);

        btnAdd.setText("  添加新的支付宝");
        btnAdd.setOnClickListener(this);

        btn_add_btn.setOnClickListener(this);
        // Created once here and dismissed in onDestroy, so it is not left showing after the
        // fragment is destroyed.
        aliDialog = new AliDialog(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so returning from AddAliActivity shows a newly added
        // account.
        page = 1;
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (aliDialog != null) {
            aliDialog.dismiss();
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // The user and the presenter are rebuilt on each request; userInfoVO stays null until the
        // first onResume, and onComplete reads its id.
        userInfoVO = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);
        presenter = new CommissionPresenter(this);
        presenter.getCardList(GET_CAKD_LIST, "1", userInfoVO.getId());
    }

    @Override
    public void onResponse(int indexRequest, HttpResult result) {

        if (indexRequest == GET_CAKD_LIST) {
            if (result.status) {
                List<MyCardListBean> beans = MyCardListBean.getBeans(result.object.optJSONArray("data"));
                // With rows, the list wraps its content and the add line sits below it. With no
                // rows, the list fills the parent, the empty view shows, and the standalone add
                // button appears.
                if (beans.size() > 0) {
                    empty.setVisibility(View.GONE);
                    btn_add_btn.setVisibility(View.GONE);
                    btn_add_line.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    recyclerView.setLayoutParams(layoutParams);
                } else {
                    empty.setVisibility(View.VISIBLE);
                    btn_add_btn.setVisibility(View.VISIBLE);
                    btn_add_line.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    recyclerView.setLayoutParams(layoutParams);
                }
                // The shared list is replaced rather than appended, so it mirrors the latest load.
                WithdrawConst.aliBeans.clear();
                WithdrawConst.aliBeans.addAll(beans);
                count = beans.size();
                fillData(beans);
            }
        } else if (indexRequest == PASSWORD) {
            if (result.status) {
                // Nine accounts lead to AddAliActivity, while ten or more show AliDialog instead.
                if (aliDialog != null && count >= 10) {
                    aliDialog.show();
                } else {
                    Intent intent = new Intent(getContext(), AddAliActivity.class);
                    startActivity(intent);
                }
            } else {
                // optInt yields 0 when residueCount is missing, and showWrongPassword treats 0 as
                // locked.
                residueCount = result.object.optInt("residueCount");
                WithdrawConst.WITHDRAW_PWD_COUNT = residueCount;
                showWrongPassword();
            }
        }
    }

    private void fillData(List<MyCardListBean> beans) {
        // The adapter is created on the first load; later loads go through refresh, with
        // !isFirstPage() as its second argument.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<MyCardListBean>(R.layout.item_choose_ali, beans) {
                @Override
                public void convert(BaseViewHolder helper, MyCardListBean item) {
                    helper.setText(R.id.tv_name, item.account);
                }
            };
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(beans, !isFirstPage());
        }
        // Fewer than 35 rows ends load-more; for example, 3 accounts end paging, while 35 or more
        // only marks this load complete.
        if (beans.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
        stopRefreshing(swipeRefreshLayout);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add_btn:
                // Both add buttons go through the password dialog with an empty amount.
                inputPassword("");
                break;
            case R.id.btn_add: {
                inputPassword("");
                break;
            }

            case R.id.imb_back:
                // Back opens MyInviteBonusActivity and then finishes the host activity.
                startActivity(new Intent(getContext(), MyInviteBonusActivity.class));
                getActivity().finish();
                break;
        }
    }

    private void inputPassword(String money) {
        // The dialog is built once and reused; its amount and title are set again on every show.
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(getActivity());
            passwordDialog.setCallback(this);
        }
        passwordDialog.setMoney(money);
        passwordDialog.setTitle("请输入当前账号的支付密码");
        passwordDialog.show();
    }


    /**
     * The dialog is built once, but its positive button (close or retry) is chosen from the attempt
     * count on every call. The message is recomputed on every call as well.
     */
    private void showWrongPassword() {
        if (wrongPasswordDialog == null) {
            wrongPasswordDialog = new MyAlertDialog(getContext());
        }
            // With zero attempts left, the positive button only closes the dialog; otherwise it
            // closes and reopens the password dialog.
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

            // Forgot-password sets WithdrawConst.PWD_STATE before opening ChangePwdActivity.
            wrongPasswordDialog.setOnNegativeButton("忘记密码", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrongPasswordDialog.dismiss();
                    WithdrawConst.PWD_STATE = true;
                    startActivity(new Intent(getContext(), ChangePwdActivity.class));
                }
            });
        String s3;
        // 不展示红色
        if (WithdrawConst.WITHDRAW_PWD_COUNT == 0) {
            s3 = "支付密码今日输入错误次数过多账户已被锁定，请点击忘记密码进行找回或24小时后再试";
        }else {
            // Html.fromHtml renders the count inside a red span; a count of 3, for example, shows
            // 3 in red.
            s3 = String.format("<span>支付密码输入错误，您还可以<br/>输入 <span style='color:red'>%d</span> 次</span>", WithdrawConst.WITHDRAW_PWD_COUNT);
        }
        wrongPasswordDialog.setMessage(Html.fromHtml(s3));
        wrongPasswordDialog.show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        super.onItemClick(baseQuickAdapter, view, i);
        // The row is looked up by its clicked position and handed to the callback.
        MyCardListBean bean = adapter.getItem(i);
        if (callback != null) {
            callback.onAccountChosen(bean);
        }
    }

    public interface Callback {
        public void onAccountChosen(MyCardListBean bean);
    }
}

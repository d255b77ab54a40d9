/*
 * Shows the user's invite commission figures and three tabs of invited friends, and routes to
 * withdrawal screens. initData reads the stored user, then asks CommissionPresenter for the
 * statistics and for the password state; every answer comes back through onResponse, told apart by
 * request ID. The statistics fill three text views and are kept in myCommissionBean, which the
 * withdraw button later reads. The settings button sets TAG, and the answer to that same password
 * request decides which screen opens next. The invite dialog calls back into onComplete, which
 * starts sharing.
 */
package com.dorrolix.zhubao.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.njcool.lzccommon.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.user.cash.WithdrawActivity;
import com.dorrolix.zhubao.activity.user.cash.WithdrawListActivity;
import com.dorrolix.zhubao.activity.user.cash.WithdrawSettingActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.me.InviteSuccessBonusFragment;
import com.dorrolix.zhubao.fragement.me.InviteUnsignedBonusFragment;
import com.dorrolix.zhubao.model.commission.MyCommissionBean;
import com.dorrolix.zhubao.model.me.WithdrawConst;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.ui.dialog.InviteBonusDialog;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友
 */
public class MyInviteBonusActivity extends BaseActivity implements InviteBonusDialog.Callback {

    /**
     * Request ID for the commission statistics, sent from initData and onResume and matched in
     * onResponse.
     */
    private static final int GET_COMMISSION_STATISTICS = 0x0b;

    /**
     * Request ID for the password-state query started by the settings button; its answer also
     * opens a screen.
     */
    private static final int GET_STATE = 0x1e;

    /**
     * Request ID for the password-state query sent once from initData; its answer only records the
     * state and opens nothing.
     */
    private static final int GET_STATE_ONE = 0x1f;

    private TextView cash_out, blocking, delay;
    private ImageView imageViewBG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite_bonus);
        // initViews runs before initData because initData looks up the views and starts the
        // requests whose answers write into them.
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
    }


    private UserInfoVO userInfoVO;

    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;

    private String[] titles = {"我的邀请", "未签收好友", "已签收好友"};

    private CommissionPresenter presenter;

    @Override
    public void initData() {
        super.initData();
        // The stored "user" entry is parsed with Gson; its id is sent with both requests below.
        userInfoVO = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tl);
        viewPager = (ViewPager) findViewById(R.id.vp);

        imageViewBG = (ImageView) findViewById(R.id.image_my_invitation_top);
        cash_out = (TextView) findViewById(R.id.cash_out);
        blocking = (TextView) findViewById(R.id.blocking);
        delay = (TextView) findViewById(R.id.delay);

        presenter = new CommissionPresenter(this);

        presenter.getMyCommission(GET_COMMISSION_STATISTICS, userInfoVO.getId());

        // Only records the password state through the GET_STATE_ONE branch, so no screen opens on
        // entry.
        presenter.setPassword(GET_STATE_ONE, userInfoVO.getId());

        List<Fragment> fragments = new ArrayList<>();

        // The order must match titles: index 0 is "我的邀请", index 1 (argument "1") is "未签收好友", index
        // 2 (argument "2") is "已签收好友".
        fragments.add(new InviteSuccessBonusFragment());
        fragments.add(InviteUnsignedBonusFragment.newInstance("1"));
        fragments.add(InviteUnsignedBonusFragment.newInstance("2"));

        // The adapter is set before the tab layout is bound, because the tab layout builds its
        // tabs from the pager's adapter.
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setViewPager(viewPager);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the statistics again on every return to this screen, so the figures update after
        // a withdrawal; userInfoVO is checked because it is only set by initData.
        if (userInfoVO != null) {
            presenter.getMyCommission(GET_COMMISSION_STATISTICS, userInfoVO.getId());
        }
    }

    /**
     * Holds the latest statistics; stays null until a successful GET_COMMISSION_STATISTICS answer,
     * and the withdraw button checks for that.
     */
    private MyCommissionBean myCommissionBean;

    @Override
    public void onResponse(int requestID, HttpResult result) {
        switch (requestID) {
            case GET_COMMISSION_STATISTICS:
                if (result.status) {
                    // The three fields are shown as text exactly as the server sends them, with no
                    // formatting.
                    myCommissionBean = MyCommissionBean.getBean(result.object.optJSONObject("data"));
                    if (myCommissionBean != null) {
                        cash_out.setText(myCommissionBean.cashOut);
                        blocking.setText(myCommissionBean.blocking);
                        delay.setText(myCommissionBean.delay);
                    }
                }
                break;

            // Both branches close the progress dialog opened by the settings button and store the
            // state twice: in WithdrawConst.pwd as "true"/"false" and locally under PAY_PAS_STATE
            // as "TRUE"/"FALSE".
            case GET_STATE:
                if (result.status) {
                    dismissProgressDialog();
                    WithdrawConst.pwd = "true";
                    CoolSPUtil.insertDataToLoacl(MyInviteBonusActivity.this, "PAY_PAS_STATE", "TRUE");
                    // WithdrawSettingActivity opens only when TAG was set by the settings button;
                    // a failed status instead opens WithdrawActivity.
                    if (TAG) {
                        startActivity(new Intent(this, WithdrawSettingActivity.class));
                    }
                } else {
                    dismissProgressDialog();
                    WithdrawConst.pwd = "false";
                    CoolSPUtil.insertDataToLoacl(MyInviteBonusActivity.this, "PAY_PAS_STATE", "FALSE");
                    startActivity(new Intent(this, WithdrawActivity.class));
                }
                break;

            case GET_STATE_ONE:
                if (result.status) {
                    dismissProgressDialog();
                    WithdrawConst.pwd = "true";
                    CoolSPUtil.insertDataToLoacl(MyInviteBonusActivity.this, "PAY_PAS_STATE", "TRUE");
                } else {
                    dismissProgressDialog();
                    WithdrawConst.pwd = "false";
                    CoolSPUtil.insertDataToLoacl(MyInviteBonusActivity.this, "PAY_PAS_STATE", "FALSE");
                }
                break;
        }
    }

    /**
     * Built on the first invite click and reused after that, with this activity as its callback.
     */
    private InviteBonusDialog dialog;

    /**
     * Set to true by the settings button and never set back to false in this class.
     */
    private boolean TAG = false;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_invite:
                if (dialog == null) {
                    dialog = new InviteBonusDialog(this);
                    dialog.setCallback(this);
                }
                dialog.show();
                break;

            case R.id.btn_withdraw:
                // cashOut must be a number here: a value such as "12.50" gives 12.5 > 0 and opens
                // WithdrawActivity, while "0" or "0.00" shows the zero-balance toast.
                if (myCommissionBean != null && Double.valueOf(myCommissionBean.cashOut) > 0) {
                    startActivity(new Intent(this, WithdrawActivity.class));
                } else {
                    Utils.showToast("您的可提现余额为0不能提现！", Toast.LENGTH_SHORT);
                }
                break;

            case R.id.btn_setting:

                // The progress dialog stays up until the GET_STATE answer arrives in onResponse.
                showProgressDialog();
                TAG = true;
                presenter.setPassword(GET_STATE, userInfoVO.getId());
                break;

            case R.id.tv_action:
                startActivity(new Intent(this, WithdrawListActivity.class));
                break;
        }
        // The click is reported to Sensors Data after every case, including clicks on unmatched
        // IDs.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onComplete(int position) {
        switch (position) {
            case 0:
                // The invite dialog is closed before sharing starts, and only if it exists and is
                // showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (userInfoVO != null) {
                    String title = "好友给您送来1张特惠券，快来看看";
                    // No image is passed with the share.
                    Bitmap imageUrl = null;
                    String des = "买翡翠，看直播，认准玩转翡翠，货主直卖无中间商差价";

                    shareInvitation(position, userInfoVO.getId(), imageUrl, title, des);
                } else {
                    // 300 is passed to ToastUtils as the display length.
                    ToastUtils.makeText(this, "获取用户信息失败！分享失败！", 300);
                }
                break;

            case 1:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (userInfoVO != null) {
                    String title = "好友给您送来1张特惠券，快来看看";
                    Bitmap imageUrl = null;
                    String des = "买翡翠，看直播，认准玩转翡翠，货主直卖无中间商差价";

                    shareInvitation(position, userInfoVO.getId(), imageUrl, title, des);
                } else {
                    ToastUtils.makeText(this, "获取用户信息失败！分享失败！", 300);
                }
                break;
        }
    }
}

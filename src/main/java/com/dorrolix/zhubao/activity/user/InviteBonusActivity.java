/*
 * Shows the invite-bonus screen, with a list of users (name and avatar) from the commission list,
 * a rules dialog and a share dialog. initData reads the stored user record, shows a progress
 * dialog and fires two presenter requests. onResponse uses their codes to fill either the user
 * list or the rules text. A share option picked in the dialog comes back through onComplete, which
 * shares with the stored user id.
 */
package com.dorrolix.zhubao.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.njcool.lzccommon.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.commission.ActivityCommissionBean;
import com.dorrolix.zhubao.model.commission.NewCommissionBean;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.ui.dialog.InviteBonusDialog;
import com.dorrolix.zhubao.ui.dialog.MyAlertActivityDialog;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

public class InviteBonusActivity extends BaseActivity implements InviteBonusDialog.Callback {

    private ImageView imageViewBG;
    private TextView detailed_rules;
    private CommissionPresenter commissionPresenter;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<NewCommissionBean> userAdapter;

    /**
     * Request codes for the two calls made in initData (10 and 11). onResponse tells the replies
     * apart by them.
     */
    private static final int GET_COMMISSION = 0x0a;
    private static final int GET_COMMISSION_ACTIVITY = 0x0b;
  /**
   * Rules text and title start empty and stay that way until the activity-description reply
   * arrives. showRulesDialog gets whatever they hold at click time.
   */
  private String activityDescription = "";
  private String stringTitle = "";

    private InviteBonusDialog dialog;
    /**
     * Parsed from the locally stored user record. onComplete checks it for null before sharing.
     */
    private UserInfoVO userInfoVO;
  //活动规则弹窗
    private MyAlertActivityDialog myAlertActivityDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_bonus);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        imageViewBG = (ImageView) findViewById(R.id.iv_bg);
        detailed_rules=(TextView)findViewById(R.id.detailed_rules);
        recyclerView=initRecyclerView(new LinearLayoutManager(getContext()),1);
        setMyTitle("邀请有礼");
        initAction("我的奖励");
        // Routes taps on the rules text to this activity's onClick, which opens the rules dialog.
        detailed_rules.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Takes the value stored under the key user and maps its JSON to UserInfoVO with Gson.
        userInfoVO = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);
        // Each reply case in onResponse dismisses this progress dialog.
        showProgressDialog();
        commissionPresenter =new CommissionPresenter(this);
        commissionPresenter.getCommissionList(GET_COMMISSION);
    commissionPresenter.getActivityDescription(GET_COMMISSION_ACTIVITY);
    }
  /**
   * Builds the dialog on the first call only, so its title and message come from that call's
   * arguments. Later calls just show the existing dialog.
   */
  private void showRulesDialog(String description, String title){

   if(myAlertActivityDialog==null){
    myAlertActivityDialog = new MyAlertActivityDialog(this);
    myAlertActivityDialog.setTitle(title);
    myAlertActivityDialog.setMessage(description);
   }

    myAlertActivityDialog.show();
  }
    @Override
    public void onResponse(int what, HttpResult hr) {
        switch (what){
            case GET_COMMISSION:
              dismissProgressDialog();
                if(hr.status){
                    List<NewCommissionBean> newCommissionBeans = NewCommissionBean.getBeans(hr.object.optJSONArray("data"));
                    fillData(newCommissionBeans);
                }
                break;
            case GET_COMMISSION_ACTIVITY:
              dismissProgressDialog();
                if(hr.status){
                 // The reply's data object supplies the rules content and the dialog title.
                 ActivityCommissionBean bean=ActivityCommissionBean.getBean(hr.object.optJSONObject("data"));
                  activityDescription=bean.content;
                  stringTitle=bean.name;
                }
                break;
        }
    }
    /**
     * Creates the adapter with the first batch and refreshes it afterwards with !isFirstPage().
     * Fewer than 35 entries, for example 12, end load-more. 35 or more leave it open.
     */
    private void fillData(List<NewCommissionBean> list) {
        if (userAdapter == null) {
            userAdapter = new BaseRecyclerAdapter<NewCommissionBean>(R.layout.item_bonus_user, list) {
                @Override
                public void convert(BaseViewHolder helper, NewCommissionBean item) {
                    helper.setText(R.id.tv_username,item.username);
                    RoundedImageView v = helper.getView(R.id.iv_avatar);
                    ImageUtils.loadImage(item.avatar,v);
                }
            };
            configQuickAdapter(userAdapter, recyclerView);
            recyclerView.setAdapter(userAdapter);
        } else {
            userAdapter.refresh(list, !isFirstPage());
        }
        if (list.size() < 35) {
            userAdapter.loadMoreEnd(true);
        } else {
            userAdapter.loadMoreComplete();
        }

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // tv_action opens the user's own invite-bonus rewards screen.
            case R.id.tv_action:
                startActivity(new Intent(this,MyInviteBonusActivity.class));
                break;
            case R.id.btn_invite:
                // The share dialog is created once and reused. This activity is its callback, so a
                // chosen option arrives in onComplete.
                if (dialog == null) {
                    dialog = new InviteBonusDialog(this);
                    dialog.setCallback(this);
                }
                dialog.show();
                break;
      case R.id.detailed_rules:

      showRulesDialog(activityDescription,stringTitle);

        break;
        }
        // Reports the click to the analytics SDK after the switch, for every view id, including
        // ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the share dialog to the base-class helper. It is still null if the invite button
        // was never tapped.
        releaseDialog(dialog);
    }

    @Override
    public void onComplete(int which) {
        switch (which){
            case 0:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (userInfoVO != null) {
                    shareInvitation(which, userInfoVO.getId(), null,"好友给您送来1张特惠券，快来看看", "买翡翠，看直播，认准玩转翡翠，货主直卖无中间商差价");
                } else {
                    ToastUtils.makeText(this, "获取用户信息失败！分享失败！", 300);
                }
                break;
            case 1:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (userInfoVO != null) {
                    shareInvitation(which, userInfoVO.getId(), null,"好友给您送来1张特惠券，快来看看", "买翡翠，看直播，认准玩转翡翠，货主直卖无中间商差价");
                } else {
                    ToastUtils.makeText(this, "获取用户信息失败！分享失败！", 300);
                }
                break;
        }
    }
}

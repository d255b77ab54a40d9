/*
 * Hosts the invite-friends screen: a three-tab pager of rule, step and ranking fragments, plus an
 * invite button that offers share ways through a dialog. Choosing way 2 copies the invite link,
 * and every other way is passed to inviteFriends. A WeChat share-success event from the bus
 * triggers an activity-box action keyed by a fixed string.
 */
package com.dorrolix.zhubao.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.me.InviteFriendsRankFragment;
import com.dorrolix.zhubao.fragement.me.InviteFriendsRuleFragment;
import com.dorrolix.zhubao.fragement.me.InviteFriendsStepFragment;
import com.dorrolix.zhubao.ui.dialog.InviteWayDialog;
import com.dorrolix.zhubao.util.ActivityBoxUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsActivity extends BaseActivity {


  private SlidingTabLayout tabLayout;
  private ViewPager viewPager;
  /**
   * Titles match by index the fragments added in initViews.
   */
  private String[] titles = {"活动规则", "步骤说明", "邀请排行"};

  private InviteWayDialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_inivite_friends);
    initViews();
    initData();
  }

  @Override
  public void initViews() {
    super.initViews();
    tabLayout = findViewById(R.id.tl);
    viewPager = findViewById(R.id.vp);
    List<Fragment> fragments = new ArrayList<>();
    fragments.add(new InviteFriendsRuleFragment());
    fragments.add(new InviteFriendsStepFragment());
    fragments.add(new InviteFriendsRankFragment());
    CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(
        getSupportFragmentManager(), fragments, titles);
    viewPager.setAdapter(adapter);
    tabLayout.setViewPager(viewPager);
  }

  @SensorsDataInstrumented
  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.tv_my_invitation:
        // Opens MyInvitationActivity, which lists invited users' phone numbers and dates.
        startActivity(MyInvitationActivity.class);
        break;
      case R.id.tv_invite:
        // Built on the first tap and reused afterwards, together with its callback.
        if (dialog == null) {
          dialog = new InviteWayDialog(InviteFriendsActivity.this, new InviteWayDialog.Callback() {
            @Override
            public void onWayChosen(int way) {
              // Way 2 copies the link from BaseActivity.getInviteUrl and confirms with a short
              // toast instead of sharing.
              if (way == 2) {
                //复制链接
                Utils.copyText(BaseActivity.getInviteUrl());
                Utils.showToast("已复制邀请链接", Toast.LENGTH_SHORT);
              } else {
                inviteFriends(way);
              }
            }
          });
        }
        dialog.show();
        break;
    }
    // Sends every click to the analytics SDK, whether or not a case matched.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissed and released on destroy. It is null if the invite button was never tapped.
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }

  @Override
  public void onBusEvent(MyBusEvent event) {
    super.onBusEvent(event);
    // Only the WeChat share-success event is handled here. Other events get just the base-class
    // handling called above.
    if (event.event == MyBusEvent.LIVE_WECHAT_SHARE_SUCCESS) {
      ActivityBoxUtils.trigger(this, "cc85c253b0");
    }
  }
}

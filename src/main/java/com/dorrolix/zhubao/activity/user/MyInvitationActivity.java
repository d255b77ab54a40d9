/*
 * Lists, page by page, the users invited by the current user (phone number and date), and offers
 * the same invite-way dialog as the invite-friends screen. initData goes through requestData,
 * which asks the presenter for the current page. onResponse passes the list array of a successful
 * reply to fillData, which builds or refreshes the adapter and sets the load-more state.
 */
package com.dorrolix.zhubao.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.me.MyInvitationBean;
import com.dorrolix.zhubao.presenter.UserPresenter;
import com.dorrolix.zhubao.ui.dialog.InviteWayDialog;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

public class MyInvitationActivity extends BaseActivity {

  private RecyclerView recyclerView;
  private BaseRecyclerAdapter<MyInvitationBean> adapter;
  /**
   * Request code passed to the presenter and matched in onResponse.
   */
  private static final int GET_MY_INVITE_LIST = 0;

  private InviteWayDialog dialog;
  private UserPresenter presenter = new UserPresenter(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_invitation);
    initViews();
    initData();
  }

  @Override
  public void initViews() {
    super.initViews();
    recyclerView = initRecyclerView(new LinearLayoutManager(MyInvitationActivity.this), 0);
    // Turns off nested scrolling on the list, so it does not coordinate scrolling with a parent.
    recyclerView.setNestedScrollingEnabled(false);
  }

  @Override
  public void initData() {
    super.initData();
    requestData();
  }

  @Override
  public void requestData() {
    super.requestData();
    presenter.getMyInviteList(GET_MY_INVITE_LIST, page);
  }

  @Override
  public void onResponse(int what, HttpResult hr) {
    super.onResponse(what, hr);
    // Replies with another code or a false status are ignored.
    if (what == GET_MY_INVITE_LIST && hr.status) {
      List<MyInvitationBean> beans = MyInvitationBean.getBeans(hr.object.optJSONArray("list"));
      fillData(beans);
    }
  }

  /**
   * The first batch creates the adapter and passes layout_empty_02 to configQuickAdapter. Later
   * batches go to refresh with !isFirstPage(). Fewer than 35 entries, say 8, end load-more, while
   * 35 or more keep it open for the next page.
   */
  private void fillData(List<MyInvitationBean> beans) {
    if (adapter == null) {
      adapter = new BaseRecyclerAdapter<MyInvitationBean>(R.layout.item_my_invitation, beans) {
        @Override
        public void convert(BaseViewHolder helper, MyInvitationBean item) {
          helper.setText(R.id.tv_mobile, item.cellphone);
          helper.setText(R.id.tv_date, item.insertTime);
        }
      };
      configQuickAdapter(adapter, recyclerView, R.layout.layout_empty_02);
      recyclerView.setAdapter(adapter);
    } else {
      adapter.refresh(beans, !isFirstPage());
    }
    if (beans.size() < 35) {
      adapter.loadMoreEnd(true);
    } else {
      adapter.loadMoreComplete();
    }
  }

  @Override
  protected void onDestroy() {
    // Dismissed only while showing, and before super.onDestroy runs.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    super.onDestroy();
  }

  @SensorsDataInstrumented
  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.tv_invite:
        if (dialog == null) {
          dialog = new InviteWayDialog(MyInvitationActivity.this, new InviteWayDialog.Callback() {
            @Override
            public void onWayChosen(int way) {
              // Way 2 copies the invite URL and shows a short toast. Other ways go to
              // inviteFriends.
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

    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

}

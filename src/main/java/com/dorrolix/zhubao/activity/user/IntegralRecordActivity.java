/*
 * Lists the user's points records in a swipe-to-refresh RecyclerView. initData asks the presenter
 * for a page under request code 0. onResponse stops the refresh spinner, parses the list array
 * from a successful reply and hands it to fillData. fillData builds the adapter on first use and
 * refreshes it afterwards.
 */
package com.dorrolix.zhubao.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.order.IntegralBean;
import com.dorrolix.zhubao.presenter.UserPresenter;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

public class IntegralRecordActivity extends BaseActivity {

  private RecyclerView recyclerView;
  private CoolSwipeRefreshLayout swipeRefreshLayout;
  private BaseRecyclerAdapter<IntegralBean> adapter;

  private UserPresenter presenter = new UserPresenter(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recycler);
    initViews();
    initData();
  }

  @Override
  public void initViews() {
    super.initViews();
    setMyTitle("积分记录");
    recyclerView = initRecyclerView(new LinearLayoutManager(getContext()), 0);
    swipeRefreshLayout = initSwipeRefreshLayout();
  }

  @Override
  public void initData() {
    super.initData();
    // Request code 0 is the case onResponse switches on. The page value comes from the base class.
    presenter.getMyPoint(0, page);
  }

  @Override
  public void onResponse(int what, HttpResult hr) {
    super.onResponse(what, hr);
    switch (what) {
      case 0:
        // Runs before the status check, so the spinner also stops when the request fails.
        stopRefreshing(swipeRefreshLayout);
        if (hr.status) {
          List<IntegralBean> beans = IntegralBean.getBeans(hr.object.optJSONArray("list"));
          fillData(beans);
        }
        break;
    }
  }

  /**
   * The adapter is created once, with the first batch. Later batches go through refresh with
   * !isFirstPage(), which tells the first page apart from later ones. The size check then sets
   * load-more: 20 records end it with no further page, while 35 or more leave it open.
   */
  private void fillData(List<IntegralBean> beans) {
    if (adapter == null) {
      adapter = new BaseRecyclerAdapter<IntegralBean>(R.layout.item_my_integral, beans) {
        @Override
        public void convert(BaseViewHolder helper, IntegralBean item) {
          helper.setText(R.id.tv_action, UIUtils.getIntegralAction(item.pointType));
          helper.setText(R.id.tv_date, item.insertTime);
          helper.setText(R.id.tv_integral, "+" + item.points + " 积分");
        }
      };
      configQuickAdapter(adapter, recyclerView);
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


}

/*
 * Lists an auction item's bid history in a one-column list. The list is not requested here.
 * initData takes an AuctionGoodsDetailsBean from the intent extra "bidHistories", writes the bid
 * count into the title and hands bidHistories to fillData. fillData builds or refreshes the
 * adapter and decides whether the end-of-list footer shows. requestData adds nothing to the base
 * class.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.util.Utils;

import java.util.List;

/**
 * 出价记录活动
 */
public class AuctionRecodeActivity extends BaseActivity {

    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private AuctionRecodeAdapter adapter;
    private TextView title;
    private RelativeLayout bottom_title;
    private RelativeLayout top_back01;
    private AuctionGoodsDetailsBean goodsBean = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_recode);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        title = (TextView) findViewById(R.id.title);
        bottom_title = (RelativeLayout) findViewById(R.id.bottom_title);
        findViewById(R.id.low_back01).setOnClickListener(this);
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView = initRecyclerView(gridLayoutManager, Utils.dip2px(0));
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.white));
        swipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public void initData() {
        super.initData();

        // With no extras or no bean, the list stays empty and the title keeps its layout text.
        if (getIntent().getExtras() != null) {
            goodsBean = (AuctionGoodsDetailsBean) getIntent().getSerializableExtra("bidHistories");
            if (goodsBean != null) {
                stopRefreshing(swipeRefreshLayout);
              // The title reads as the count plus "次出价", e.g. "12次出价" for twelve bids.
              title.setText(goodsBean.bidHistories.size()+"次出价");
                fillData(goodsBean.bidHistories);

            }

        }

    }

    @Override
    public void requestData() {
        super.requestData();

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the back view low_back01 is handled here; the click is still passed to the
        // analytics helper afterwards.
        if (v.getId() == R.id.low_back01) {
            finish();
        }


        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void fillData(List<AuctionBidHistoriesBean> data) {
        // The first call creates the adapter with layout_empty_03 as its empty view; later calls
        // refresh it, appending when the base class reports a page other than the first.
        if (adapter == null) {
            adapter = new AuctionRecodeAdapter(data);
            configQuickAdapter(adapter, recyclerView, R.layout.layout_empty_03);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(data, !isFirstPage());

        }
        // Fewer than 100 bids counts as the whole history: bottom_title is shown and loading more
        // is ended. With 100 or more, bottom_title is hidden and only the current load is marked
        // complete.
        if (data.size() < 100) {
            bottom_title.setVisibility(View.VISIBLE);
            adapter.loadMoreEnd(true);
        } else {
            bottom_title.setVisibility(View.GONE);

            adapter.loadMoreComplete();
        }
    }
}

/*
 * Shows a single-column list of auction goods for the category title passed in the launching
 * intent's "TITLE" extra. requestData sends that title to the presenter under request id
 * GET_PAGE_LIST. onResponse stops the refresh indicator and, on success, parses the "data" object
 * into an AuctionHomeBean whose popularityGoods go to fillDataGood. fillDataGood creates the
 * adapter on the first response and refreshes it afterwards. Tapping a row opens
 * AuctionProductDetailsActivity with that row's id.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AuctionTypeListActivity extends BaseActivity {
    private TypeAuctionGoodsListAdapter adapter;
    private Date date;
    private SimpleDateFormat simpleDateFormat;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Built with this screen as owner, so replies come back through onResponse below.
     */
    private AuctionPresenter presenter = new AuctionPresenter(this);
    /**
     * Request id that onResponse compares against, so replies to other requests are ignored here.
     */
    private static final int GET_PAGE_LIST = 2201;
    private TextView title;
    private RelativeLayout back_type;
    private String strTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_type_list);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        swipeRefreshLayout = initSwipeRefreshLayout();

        // A span count of 1 makes the grid lay rows out as a plain vertical list.
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView = (RecyclerView) findViewById(R.id.rcv);
        recyclerView.setLayoutManager(gridLayoutManager);
        back_type = (RelativeLayout) findViewById(R.id.back_type);
        findViewById(R.id.imb_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        if (getIntent() != null) {
            // A missing "TITLE" key yields an empty string, which requestData then sends to the
            // presenter as is.
            strTitle = getIntent().getExtras().getString("TITLE", "");
                title.setText(strTitle);
        }
    }

    @Override
    public void initData() {
        super.initData();
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date = new Date(System.currentTimeMillis());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent(getContext(), AuctionProductDetailsActivity.class);
        // Reads from the adapter field rather than the callback's adapter argument, so position
        // must index the same data list that fillDataGood installed.
        intent.putExtra("id", ((AuctionGoodsBeanAuction) this.adapter.getData().get(position)).id);
        startActivity(intent);
    }

    /**
     * Installs or updates the list and tells the adapter whether more pages can follow.
     */
    private void fillDataGood(List<AuctionGoodsBeanAuction> list) {
        if (adapter == null) {
            adapter = new TypeAuctionGoodsListAdapter(list, getContext());
            recyclerView.setAdapter(adapter);
            // The quick-adapter setup happens only once, when the adapter is first created; later
            // pages reuse it.
            configQuickAdapter(adapter, recyclerView);
        } else {
            // The second argument is true on every page after the first.
            adapter.refresh(list, !isFirstPage());
        }
        // A page shorter than 35 items is taken as the last one: 20 items ends loading, while
        // exactly 35 only completes this load and leaves load-more enabled.
        if (list.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // Sends the title along with the fixed "1" and "" arguments.
        presenter.getPagedList(GET_PAGE_LIST, strTitle, "1", "");
    }

    @Override
    public void onResponse(int reqId, HttpResult result) {
        super.onResponse(reqId, result);
        if (reqId == GET_PAGE_LIST) {
            // The refresh indicator and progress dialog are cleared before the status check, so
            // they also stop when the request fails.
            stopRefreshing(swipeRefreshLayout);
            dismissProgressDialog();
            if (result.status) {
                AuctionHomeBean auctionHomeBean = AuctionHomeBean.getBean(result.object.optJSONObject("data"));
                fillDataGood(auctionHomeBean.popularityGoods);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.low_back) {
            finish();
        }
        // Reports the click to the analytics SDK after the local handling.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

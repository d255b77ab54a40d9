/*
 * Shows the user's browsing history as a paged list, one row per date, each row holding a grid of
 * goods. requestData asks FindPresenter for a page, and onResponse parses the response's list
 * array into FootPrintBean items for fillData. fillData builds the adapter once and refreshes it
 * on later pages. Every row's grid reports taps to this activity, which opens
 * ProductDetailsActivity with the tapped item's id. Contact requests from a grid arrive through
 * onCall.
 */
package com.dorrolix.zhubao.fragement.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.adapter.recycler.FootPrintAdapter;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.goods.FootPrintBean;
import com.dorrolix.zhubao.presenter.FindPresenter;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * One instance serves every grid: as FootPrintAdapter.Callback it receives contact requests, and
 * as OnItemClickListener it receives cell taps.
 */
public class ActivityFindRecords extends BaseActivity implements FootPrintAdapter.Callback, AdapterView.OnItemClickListener {
    private RecyclerView recyclerView;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private BaseRecyclerAdapter<FootPrintBean> adapter;
    private final static int GET = 0;
    private FindPresenter presenter = new FindPresenter(this);
    /**
     * Parses item dates in year-month-day form; sdfParse then formats them as month and day with
     * the 月/日 markers and no leading zeros.
     */
    private SimpleDateFormat sdfGet = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdfParse = new SimpleDateFormat("M月d日");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_find_records);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = initRecyclerView(new LinearLayoutManager(getContext()), 0);
        swipeRefreshLayout = initSwipeRefreshLayout();
        // The back button is handled by onClick below.
        findViewById(R.id.imb_back).setOnClickListener(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        presenter.getFootPrint(GET, page);
    }

    @Override
    public void onResponse(int requestCode, HttpResult response) {
        super.onResponse(requestCode, response);
        switch (requestCode) {
            case GET:
                if (response.status) {
                    // Rows come from the list array inside the response object.
                    JSONArray array = response.object.optJSONArray("list");
                    List<FootPrintBean> beans = FootPrintBean.getBeans(array);
                    fillData(beans);
                } else {
                    Utils.showToast(response.message, Toast.LENGTH_SHORT);
                }
        }
    }

    /**
     * Uses the same paging rule as the favorites list: fewer than 35 items ends load-more.
     */
    private void fillData(List<FootPrintBean> data) {
        stopRefreshing(swipeRefreshLayout);
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<FootPrintBean>(R.layout.item_find_records, data) {
                @Override
                public void convert(BaseViewHolder helper, FootPrintBean item) {
                    try {
                        // An unparseable or null date throws, and the catch leaves the time label
                        // blank.
                        helper.setText(R.id.tv_time, sdfParse.format(sdfGet.parse(item.date)));
                    } catch (Exception e) {
                        helper.setText(R.id.tv_time, "");
                    }
                    GridView gridView = helper.getView(R.id.gv);
                    // Each bind creates a new grid adapter over the row's goods, with this
                    // activity as its callback.
                    gridView.setAdapter(new FootPrintAdapter(ActivityFindRecords.this.getContext(), item.goods, ActivityFindRecords.this));
                    // onItemClick uses the id argument, which the grid takes from its adapter's
                    // item id.
                    gridView.setOnItemClickListener(ActivityFindRecords.this);
                }
            };
            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(data, !isFirstPage());
        }
        if (data.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }


    @Override
    public void onCall(String name, String number) {
        // Forwards the name and number from the grid adapter to startChat in the same order.
        startChat(name, number);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
        // The long id is sent as a string under the key id.
        intent.putExtra("id", String.valueOf(id));
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
        }
        // Tracking is recorded for every click, not only for the back button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

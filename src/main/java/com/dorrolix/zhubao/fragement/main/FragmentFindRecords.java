/*
 * Shows the browsing history as one row per date, each row holding a grid of goods filled by
 * FootPrintAdapter. requestData fetches page `page` under code GET. The reply's "list" array is
 * turned into FootPrintBean objects by FootPrintBean.getBeans and passed to fillData, which
 * creates or refreshes the outer adapter and ends paging when a batch is short. The fragment is
 * the listener for every grid: a tap on an item opens its product details, and a contact callback
 * from FootPrintAdapter opens a chat.
 */
package com.dorrolix.zhubao.fragement.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.adapter.recycler.FootPrintAdapter;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.goods.FootPrintBean;
import com.dorrolix.zhubao.presenter.FindPresenter;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.text.SimpleDateFormat;
import java.util.List;

public class FragmentFindRecords extends BaseFragment
        implements FootPrintAdapter.Callback, AdapterView.OnItemClickListener {

    /**
     * Request code passed to the presenter and matched in onResponse.
     */
    private static final int GET = 0;

    private FindPresenter presenter = new FindPresenter(this);

    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private BaseRecyclerAdapter<FootPrintBean> adapter;
    private RecyclerView recyclerView;

    /**
     * sdfGet reads the incoming yyyy-MM-dd date and sdfParse writes it back as month and day
     * without leading zeros for the row header.
     */
    private SimpleDateFormat sdfGet = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdfParse = new SimpleDateFormat("M月d日");

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is reused, so views are set up and data is requested only on first
        // creation.
        if (getRootView() == null) {
            setRootView(R.layout.fragment_find_records);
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
    }

    @Override
    public void requestData() {
        super.requestData();
        // The current `page` value is managed by the base class's paging.
        presenter.getFootPrint(GET, page);
    }

    @Override
    public void onResponse(int requestCode, HttpResult httpResult) {
        super.onResponse(requestCode, httpResult);
        // Replies under other codes are ignored.
        if (requestCode == GET) {
            if (httpResult.status) {
                // On success the "list" array of the reply object becomes the row data.
                fillData(FootPrintBean.getBeans(httpResult.object.optJSONArray("list")));
            } else {
                Utils.showToast(httpResult.message, Toast.LENGTH_SHORT);
            }
        }
    }


    private void fillData(List<FootPrintBean> data) {
        stopRefreshing(swipeRefreshLayout);
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<FootPrintBean>(R.layout.item_find_records, data) {
                @Override
                public void convert(BaseViewHolder helper, final FootPrintBean item) {
                    try {
                        // A date that cannot be parsed leaves the header blank instead of failing
                        // the bind.
                        helper.setText(R.id.tv_time, sdfParse.format(sdfGet.parse(item.date)));
                    } catch (Exception e) {
                        helper.setText(R.id.tv_time, "");
                    }
                    GridView gridView = helper.getView(R.id.gv);
                    // Each bind creates a fresh grid adapter for the row's goods, with this
                    // fragment as its callback.
                    gridView.setAdapter(new FootPrintAdapter(getContext(), item.goods, FragmentFindRecords.this));
                    // Every grid shares this fragment as its click listener, so onItemClick serves
                    // items from all dates.
                    gridView.setOnItemClickListener(FragmentFindRecords.this);
                }
            };
            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(data, !isFirstPage());
        }
        // Fewer than 35 entries in a batch is taken as the last page and stops load-more.
        if (data.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Called by FootPrintAdapter with a contact number and name, and opens the chat.
     */
    @Override
    public void onCall(String number, String name) {
        startChat(number, name);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
        // The grid adapter's item id, converted to a string, is the product id sent as extra "id".
        intent.putExtra("id", String.valueOf(id));
        startActivity(intent);
        // Reports the list click to Sensors analytics after the detail screen has been started.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

}

/*
 * Shows a two-column grid of new goods for one category, opened with typeName, filterType and
 * firstType extras. requestData reads those extras, sets the title and asks the presenter for the
 * list. onResponse stops the refresh indicator and dialog and passes the goods to fillData, which
 * creates the adapter once and refreshes it afterwards. Tapping an item opens its detail page, and
 * the adapter's share callback opens a share dialog.
 */
package com.dorrolix.zhubao.activity.FirstNewGood;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.njcool.lzccommon.adapter.SpacesItemDecoration;
import com.njcool.lzccommon.utils.ToastUtils;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.ui.dialog.ShareLiveDialog;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.util.List;

public class FirstNewGoodTypeActivity extends BaseActivity implements FirstNewGoodsAdapterBottom.Callback {
    /**
     * Request code echoed back in onResponse for the list request.
     */
    private static final int LIST = 602; //按类型查询新品列表
    private RecyclerView recyclerView;

    private FirstNewGoodsAdapterBottom adapter;

    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout bottom_title;
    private GridLayoutManager gridLayoutManager;
    private ShareLiveDialog shareLiveDialog;
    private RelativeLayout top_back01;
    private TextView title;

    private ProductPresenter presenter01 = new ProductPresenter(this);
    private FirstNewGoodPresenter presenter = new FirstNewGoodPresenter(this);
    private String filterType;
    private String firstType;
    private String typeName;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitst_new_good_type);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        showProgressDialog();
        title = findViewById(R.id.title);
        bottom_title = findViewById(R.id.bottom_title);
        findViewById(R.id.low_back01).setOnClickListener(this);
        // Two columns, with 5dp item spacing from the decoration and 10dp padding on the left and
        // right of the list.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView = initRecyclerView(gridLayoutManager, new SpacesItemDecoration(Utils.dip2px(5f), Utils.dip2px(5f), 0, Utils.dip2px(10f), 2));
        int paddingLeftAndRight = Utils.dip2px(10f);
        recyclerView.setPadding(paddingLeftAndRight, 0, paddingLeftAndRight, 0);
        recyclerView.setNestedScrollingEnabled(false);
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.white));
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void requestData() {
        super.requestData();
        // Without extras nothing is requested, and the title keeps its layout text.
        if (getIntent().getExtras()!=null) {
            firstType = getIntent().getExtras().getString("firstType");
            filterType = getIntent().getExtras().getString("filterType");
            typeName = getIntent().getExtras().getString("typeName");
            // Any of the three values is null if its extra is missing; they are passed to the
            // request unchanged.
            presenter.getNewListType(LIST,filterType,firstType,typeName);
            if (typeName!=null){
                title.setText(typeName);
            }
        }
    }


    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case LIST:
                // The pull-to-refresh indicator and the progress dialog stop on any reply, success
                // or failure; only a successful status fills the grid from the list array.
                stopRefreshing(swipeRefreshLayout);
                dismissProgressDialog();
                if (result.status) {
                    fillData(GoodsBean.getBeans(result.object.optJSONArray("list")));
                }
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.low_back01:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void fillData(List<GoodsBean> goodsBeanList) {
        // The first reply creates the adapter and its empty view; later replies refresh it,
        // appending when the current page is not the first.
        if (adapter == null) {
            adapter = new FirstNewGoodsAdapterBottom(goodsBeanList, this, true);
            configQuickAdapter(this.adapter, recyclerView, R.layout.layout_empty_03);
            recyclerView.setAdapter(this.adapter);
        } else {
            adapter.refresh(goodsBeanList, !isFirstPage());
        }
        // Fewer than 12 goods is treated as the last page: 8 items show the bottom label and end
        // loading, while 12 or more hide the label and allow another load.
        if (goodsBeanList.size() < 12) {
            bottom_title.setVisibility(View.VISIBLE);
            adapter.loadMoreEnd(true);
        } else {
            bottom_title.setVisibility(View.GONE);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
        // Reads the item from the adapter field rather than the adapter parameter, then passes its
        // id to the detail page.
        intent.putExtra("id", this.adapter.getItem(position).id);
        startActivity(intent);
    }

    @Override
    public void share(final GoodsBean goodsBean) {
        shareLiveDialog = new ShareLiveDialog(FirstNewGoodTypeActivity.this, new ShareLiveDialog.Callback() {
            @Override
            public void onShareWayChosen(int way) {
                if (goodsBean != null) {
                    shareProductDetails(way, HttpUtils.getUserId(), null, goodsBean.name, "我在玩转翡翠看到一件好货，快来瞧瞧；CCTV专访品牌，假一赔一百万", "https://www.jewelry-share.example/share/details.html", goodsBean.id);
                } else {
                    ToastUtils.makeText(FirstNewGoodTypeActivity.this, "获取商品数据失败！", 300);
                }
            }
        });
        shareLiveDialog.show();
    }
}

/*
 * Shows a grid of low-price goods for a given title, firstType and filterType, loaded 50 at a
 * time, and reports its content height to the hosting pager over EventBus. newInstance packs the
 * arguments and initViews reads them back. requestData asks the presenter for the current page,
 * and the result comes back to onResponse tagged with LIST. onResponse appends the parsed goods to
 * the shared goodsBeans list. fillData then builds or refreshes the adapter, sizes the
 * RecyclerView to fit every row and posts a SET_HIGHT_LOW event with that height and the
 * fragment's index. A SCROLL_STATE bus event requests the next page while TAG is set.
 */
package com.dorrolix.zhubao.activity.LowPrice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.njcool.lzccommon.adapter.SpacesItemDecoration;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.njcool.lzccommon.view.magicindicator.buildins.UIUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.ui.view.recycler.MyLoadMoreViewV2;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.im.ViewPageEvent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LowPriceGoodsFragment extends NoBindFragment implements LowPriceGoodsAdapterBottom.Callback{
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private LowPriceGoodsAdapterBottom adapter;
    /**
     * Created with this fragment as the view, so getTopGoodList results are delivered to this
     * class's onResponse.
     */
    private LowPricePresenter presenter = new LowPricePresenter(this);
    /**
     * Request code sent with every list request; onResponse only handles results whose what equals
     * it.
     */
    private static final int LIST = 502;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private List<GoodsBean> goodsBeans;
    private String filterType;
    private String firstType;
    private String title;
    private Button btnBack;
    private int lastY;
    private int downY;
    /**
     * Gate for onBusEvent: a next page is requested only while it is true, and fillData sets it to
     * false once a short page shows the list has ended.
     */
    private Boolean TAG= false;
    private boolean isMoveStarted;
    private Map<Integer, List<Integer>> conditions = null;
    /**
     * Last computed RecyclerView height in pixels, which is also the value posted to the pager.
     */
    private int height = 500;
    private int index  = 0;
    /**
     * One-based number of the most recent page request; onBusEvent increments it before
     * requesting, and fillData uses it to judge whether more pages exist.
     */
    private int page = 1;

    /**
     * The values go into the arguments Bundle so they survive the fragment being recreated;
     * initViews reads them back under the same keys.
     */
    public static LowPriceGoodsFragment newInstance(String title, String firstType, String filterType,int index) {
        LowPriceGoodsFragment fragment = new LowPriceGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("firstType", firstType);
        bundle.putString("filterType", filterType);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and kept, so a later onCreateView does not re-run initViews
        // and initData or reset the loaded list.
        if (getRootView() == null) {
            setRootView(R.layout.fragment_low_goods);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The dialog stays up until onResponse receives a LIST result, which dismisses it whether
        // or not the request succeeded.
        showProgressDialog();
        if (getArguments() != null) {
            title = getArguments().getString("title");
            firstType = getArguments().getString("firstType");
            filterType = getArguments().getString("filterType");
            // The index identifies this page in the height events posted to the pager; it defaults
            // to 0 when absent.
            index = getArguments().getInt("index",0);
        }
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView = initRecyclerView(gridLayoutManager, new SpacesItemDecoration(Utils.dip2px(5), Utils.dip2px(5), 0, Utils.dip2px(10), 2));
        int padding = Utils.dip2px(10);
        recyclerView.setPadding(padding, 0, padding, 0);
        // Nested scrolling is off and fillData sets the height to fit every row, so the grid does
        // not scroll by itself and the enclosing layout scrolls it.
        recyclerView.setNestedScrollingEnabled(false);
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.home_recommend_divider));
        btnBack = (Button) findViewById(R.id.btn_back_top);
    }

    @Override
    public void initData() {
        super.initData();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }
    @Override
    public void requestData() {
        super.requestData();
        // Uses a fixed limit of 50, the same size fillData multiplies by page to decide whether
        // more pages remain.
        presenter.getTopGoodList(LIST,filterType,firstType,String.valueOf(page),"50");
    }


    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what,result);
        if (what == LIST) {
            dismissProgressDialog();
            // On a failed status nothing is added and fillData is not called, so the adapter's
            // load-more state is left as it was.
            if(result.status){
                // The first page becomes the list and later pages are appended to it, so
                // goodsBeans holds every item loaded so far.
                if(goodsBeans == null){
                    goodsBeans = GoodsBean.getBeans(result.object.optJSONArray("list"));
                }else{
                    goodsBeans.addAll(GoodsBean.getBeans(result.object.optJSONArray("list")));
                }
                fillData(goodsBeans);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called with the whole accumulated list each time: the first call creates and attaches the
     * adapter, and later calls refresh it with all items.
     */
    private void fillData(List<GoodsBean> beans){
        if (adapter == null) {
            adapter = new LowPriceGoodsAdapterBottom(getContext(),beans,this,true);
            configQuickAdapter(adapter, recyclerView, R.layout.layout_empty_04, new MyLoadMoreViewV2());
            recyclerView.setAdapter(adapter);
            // An empty first result posts a 500dp height with a false flag and returns before the
            // height is set or the load-more end is signalled.
            if(beans.size() == 0){
                ViewPageEvent viewPageEvent = new ViewPageEvent(UIUtil.dip2px(getContext(), 500),false,index);
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SET_HIGHT_LOW, viewPageEvent));
                return;
            }
        }else{
            adapter.refresh(beans,false);
        }
        ViewGroup.LayoutParams para = recyclerView.getLayoutParams();
        // Two items per row at 280dp each: 5 items give (5 + 1) / 2 = 3 rows, so 3 * 280dp, and 4
        // items give 4 / 2 = 2 rows.
        if(beans.size() == 1){
            height = UIUtil.dip2px(getContext(), 280);
        }else if(beans.size() % 2 == 1){
            height = ((beans.size() + 1) / 2) * UIUtil.dip2px(getContext(), 280);
        }else{
            height = (beans.size() / 2) * UIUtil.dip2px(getContext(), 280);
        }

        para.height = height;
        recyclerView.setLayoutParams(para);
        if(beans.size() > 0){
            ViewPageEvent viewPageEvent = new ViewPageEvent(height,true,index);
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SET_HIGHT_LOW,viewPageEvent));
        }else{
            ViewPageEvent viewPageEvent = new ViewPageEvent(UIUtil.dip2px(getContext(), 500),false,index);
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SET_HIGHT_LOW, viewPageEvent));
        }

        // beans is the accumulated list, so this compares the total item count with 50 for each
        // page requested so far.
        if (beans.size() < page * 50) {
            TAG=false;
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
        stopRefreshing(swipeRefreshLayout);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent(getContext(),ProductDetailsActivity.class);
        // The field adapter is used rather than the parameter of the same name; the clicked item's
        // id is passed to ProductDetailsActivity under "id".
        intent.putExtra("id",this.adapter.getItem(position).id);
        startActivity(intent);
    }


    @Override
    public void addLove(String id) {
    }

    @Override
    @Subscribe
    public void onBusEvent(MyBusEvent event) {
        // A scroll event posted elsewhere fetches the next page only while TAG is true; that
        // result comes back through onResponse and is appended.
        if(event.event == MyBusEvent.SCROLL_STATE){
            if(TAG){
                page ++;
                presenter.getTopGoodList(LIST,filterType,firstType,String.valueOf(page),"50");
            }
        }
    }
}

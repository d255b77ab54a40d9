/*
 * Shows one category's new goods in a two-column grid. newInstance stores the category keys and a
 * page index as arguments. On first creation, initViews reads them and asks the presenter for the
 * list under the LIST request code. onResponse parses the returned array and passes it to
 * fillData. fillData builds a fresh adapter, sets the RecyclerView height to the full grid, and
 * posts SET_HIGHT events on EventBus so a parent can size its page. A SCROLL_STATE bus event
 * requests the next page when TAG is true. Share taps go out on the same bus as SHAR events.
 */
package com.dorrolix.zhubao.activity.FirstNewGood;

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

/**
 * 同一天新品列表的Fragment
 */
public class FirstNewGoodsFragment extends NoBindFragment implements FirstNewGoodsAdapterBottom.Callback{


    /**
     * The presenter is built with this fragment, and its results come back through onResponse,
     * tagged with the request code.
     */
    private FirstNewGoodPresenter presenter = new FirstNewGoodPresenter(this);
    /**
     * Request code that onResponse checks to pick out list results.
     */
    private static final int LIST = 502;
    private String firstType; //同档商品类型
    private String filterType;//筛选类型
    private String typeName;//商品类型
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private GridLayoutManager gridLayoutManager;
    private FirstNewGoodsAdapterBottom adapter;
    private List<GoodsBean> goodsBeans;
    private RecyclerView recyclerView;
    private Boolean TAG = false;
    private Button btnBack;
    /**
     * Read from the arguments and put into every ViewPageEvent that fillData posts.
     */
    private int index=0;

    private Map<Integer, List<Integer>> conditions = null;

    /**
     * Keys go into the arguments Bundle, which Android keeps when it recreates the fragment;
     * initViews reads them back under the same keys.
     */
    public static FirstNewGoodsFragment newInstance(String firstType, String filterType, String typeName,int index) {
        FirstNewGoodsFragment fragment = new FirstNewGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("firstType", firstType);
        bundle.putString("filterType", filterType);
        bundle.putString("typeName", typeName);
        bundle.putInt("index",index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so views are built and the first request is sent only once.
        // Later calls return the existing view.
        if (getRootView()==null) {
            setRootView(R.layout.fragment_first_new);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The dialog stays up until onResponse receives a LIST result.
        showProgressDialog();
        if (getArguments()!=null){
            firstType=getArguments().getString("firstType");
            filterType=getArguments().getString("filterType");
            typeName=getArguments().getString("typeName");
            typeName=getArguments().getString("typeName");
            index=getArguments().getInt("index");
            // The first request asks for a size of "100" and only runs when arguments are present.
            presenter.getNewList(LIST,filterType,firstType,typeName,String.valueOf(page),"100");
        }
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView = initRecyclerView(gridLayoutManager, new SpacesItemDecoration(Utils.dip2px(5), Utils.dip2px(5), 0, Utils.dip2px(10), 2));
        int pad = Utils.dip2px(10);
        recyclerView.setPadding(pad, 0, pad, 0);
        // fillData gives the list a fixed height covering all rows, so the list does not scroll by
        // itself.
        recyclerView.setNestedScrollingEnabled(false);
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.home_recommend_divider));
        btnBack= (Button) findViewById(R.id.btn_back_top);
    }


    @Override
    public void initData() {
        super.initData();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override @SensorsDataInstrumented public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks run only once scrolling stops. The back-to-top button shows after row
                // index 3, and SHOW_HOME_TAB is posted when the list is back at the very top.
                if (newState == SCROLL_STATE_IDLE) {
                    if (gridLayoutManager.findFirstVisibleItemPosition() > 3) {
                        btnBack.setVisibility(View.VISIBLE);
                    } else {
                        btnBack.setVisibility(View.GONE);
                    }
                    if (recyclerView.computeVerticalScrollOffset() == 0) {
                        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SHOW_HOME_TAB, null));
                    }
                }
            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
    }

    @Override
    public void onResponse(int whichRequest, HttpResult httpResult) {
        super.onResponse(whichRequest, httpResult);
        if (whichRequest == LIST) {
            dismissProgressDialog();
            // The progress dialog has already been dismissed at this point, so a failed status
            // just leaves the list as it was.
            if (httpResult.status) {
                List<GoodsBean> list = GoodsBean.getBeans(httpResult.object.optJSONArray("list"));
                fillData(list);
            }
        }
    }

    private void fillData(List<GoodsBean> data) {
        //初次进入界面的时候设置recyclerView的高度
        ViewPageEvent viewPageEvent = new ViewPageEvent(UIUtil.dip2px(getContext(),500),true,index);
        // A 500dp height is posted first, before the real height is known.
        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SET_HIGHT,viewPageEvent));
        // Each response gets a new adapter, so a later page replaces the shown list instead of
        // adding to it.
        adapter = new FirstNewGoodsAdapterBottom(data,this,true);
        configQuickAdapter(adapter,recyclerView,R.layout.layout_empty_04,new MyLoadMoreViewV2());
        recyclerView.setAdapter(adapter);
        // Fewer than 50 items marks loading as finished, with the footer hidden; 50 is the page
        // size used by onBusEvent.
        if (data.size() < 50) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        int viewHeight = 0;
        // Each row is 260dp. One item gives 260dp. Five items give (5+1)/2 = 3 rows, or 780dp.
        // Zero items give 0.
        if (data.size()==1){
            viewHeight = UIUtil.dip2px(getContext(),260);
        }else{
            // two items per row; an odd count needs one more row
            viewHeight = ((data.size() + 1)/2)*(UIUtil.dip2px(getContext(),260));
        }
        layoutParams.height = viewHeight;
        recyclerView.setLayoutParams(layoutParams);
        // An empty list would measure 0, so the 500dp fallback height is posted instead.
        if (data.size()>0){
            ViewPageEvent viewPageEvent1 = new ViewPageEvent(viewHeight,true,index);
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SET_HIGHT,viewPageEvent1));
        }else {
            ViewPageEvent viewPageEvent2 = new ViewPageEvent(UIUtil.dip2px(getContext(),500),true,index);
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SET_HIGHT,viewPageEvent2));

        }


        stopRefreshing(swipeRefreshLayout);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // The item is looked up in the fragment's own adapter field, not in the adapter passed in.
        GoodsBean bean = (GoodsBean) this.adapter.getItem(position);
        Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
        intent.putExtra("id", bean.id);
        startActivity(intent);
    }

    private int lastY,downY;
    private boolean isMoveStarted;


    //商品有键分享
    @Override public void share(GoodsBean goodsBean) {
        // The goods are wrapped in a ShareEvent and posted as SHAR, so whoever subscribes to that
        // event handles the actual share.
        ShareEvent model=new ShareEvent(goodsBean);
        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SHAR,model));
    }

    @Subscribe @Override public void onBusEvent(MyBusEvent busEvent) {
        if (busEvent.event==MyBusEvent.SCROLL_STATE){
            // The page number goes up before the request, which asks for a size of "50".
            if (TAG){
                page++;
                presenter.getNewList(LIST,filterType,firstType,typeName,String.valueOf(page),"50");
            }
        }
    }


}

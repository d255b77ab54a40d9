/*
 * Shows a two-column grid of goods for a title and category ids taken from the fragment arguments,
 * with pull-to-refresh, paging, favourites and a back-to-top button. requestData asks the
 * presenter for a page, and onResponse passes each LIST reply to fillData, which refreshes or
 * replaces the adapter and decides whether more pages remain. Sort and screen events from
 * onBusEvent store their conditions and ids, reset the page to 1 and switch later requests from
 * searchGoods to screenGood. Reaching the top of the list posts a bus event that shows the home
 * tab, and inside MainActivity vertical drags also hide or show it.
 */
package com.dorrolix.zhubao.fragement.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.njcool.lzccommon.adapter.SpacesItemDecoration;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.adapter.recycler.HomeFindGoodsAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.im.ScreenOrderEvent;
import com.dorrolix.zhubao.util.im.SortOrderEvent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HomeFindGoodsFragment extends NoBindFragment implements HomeFindGoodsAdapter.Callback {


    /**
     * Request codes given to the presenter; only LIST has a case in onResponse.
     */
    private static final int ADD_LOVE = 0;
    private static final int DEL_LOVE = 1;
    private static final int LIST = 2;

    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private HomeFindGoodsAdapter adapter;

    /*查询的商品名称*/
    private String title;
    /**
     * Ids sent with each request; bigId and smallId are overwritten by screen events.
     */
    private String firstId;
    private String smallId;
    private String bigId;
    private ProductPresenter presenter = new ProductPresenter(this);


    /**
     * Stores the title and the three ids under the keys that requestData reads back.
     */
    public static HomeFindGoodsFragment newInstance(String title, String firstId, String bigId, String smallId) {
        HomeFindGoodsFragment fragment = new HomeFindGoodsFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("first_id", firstId);
        args.putString("big_id", bigId);
        args.putString("small_id", smallId);
        fragment.setArguments(args);
        return fragment;
    }

    private Button btnBack;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and binds only on the first call; later calls return the kept view.
        if (getRootView() == null) {
            setRootView(R.layout.fragment_find_goods);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();

        // Two columns, with spacing given to the decoration in pixels from dip2px for a span count
        // of 2, plus 10dp padding on both sides of the list.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView = initRecyclerView(gridLayoutManager, new SpacesItemDecoration(Utils.dip2px(5), Utils.dip2px(5), 0, Utils.dip2px(10), 2));
        int dp10 = Utils.dip2px(10);
        recyclerView.setPadding(dp10,0,dp10,0);
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.home_recommend_divider));

        btnBack=(Button)findViewById(R.id.btn_back_top);
    }

    @Override
    public void initData() {
        super.initData();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The button is updated only when scrolling stops: it shows once the first visible
                // item is past position 3, e.g. position 4 shows it and position 3 hides it.
                if(newState==RecyclerView.SCROLL_STATE_IDLE) {
                    if(gridLayoutManager.findFirstVisibleItemPosition()>3){
                        btnBack.setVisibility(View.VISIBLE);
                    }else{
                        btnBack.setVisibility(View.GONE);
                    }
                    int vRange = recyclerView.computeVerticalScrollOffset();
                    if(vRange==0){
                        //滚动到最顶端,显示头部
                        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SHOW_HOME_TAB, null));
                    }
                }
            }
        });
        // Drag-based hiding and showing of the home tab is set up only when the host is
        // MainActivity.
        if (getActivity() instanceof MainActivity) {
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (!isMoveStarted) {
                            isMoveStarted = true;//是否已经获得初始值标记
                        } else {
                            // The first MOVE of a gesture only records lastY, and each later MOVE
                            // compares with the previous MOVE. E.g. lastY 300 and getY 270 gives y
                            // = -30: past the 20 px threshold and negative, so HIDE_HOME_TAB is
                            // posted.
                            int y = (int) (event.getY() - lastY);
                            if (Math.abs(y) > 20) {
                                if (y < 0) {
                                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.HIDE_HOME_TAB, null));
                                } else if (y > 0) {
                                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SHOW_HOME_TAB, null));
                                }
                            }
                        }
                        lastY = (int) event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // Clearing the flag makes the next gesture start by recording a fresh
                        // lastY instead of measuring from the last gesture.
                        isMoveStarted = false;
                    }
                    // Returning false leaves the event to the RecyclerView, so scrolling still
                    // works.
                    return false;
                }
            });
        }
    }
    @Override
    public void requestData() {
        super.requestData();
        // The arguments are read again on every request. Ids replaced by a screen event keep their
        // values once a sort or screen has asked, so a later sort sends the same price bounds.
        title = getArguments().getString("title");
        firstId = getArguments().getString("first_id");

        // screenArgs holds the six values of the last screenGood call in the order a, b, json,
        // type, c, d, so later pages repeat that sort or screen with the current page number.
        if (screenArgs != null) {
            presenter.screenGood(LIST, title, firstId, screenArgs[0], screenArgs[1], page, screenArgs[2], screenArgs[3], screenArgs[4], screenArgs[5]);
        } else {
            // Without a stored sort or screen, both ids are reset from the arguments on every
            // request.
            smallId = getArguments().getString("small_id");
            bigId = getArguments().getString("big_id");
            presenter.searchGoods(LIST, title, firstId, bigId, smallId, page);
        }

    }

    private int downY;
    private int lastY;
    private boolean isMoveStarted;


    @Override
    public void onResponse(int requestType, HttpResult result) {
        super.onResponse(requestType, result);
        switch (requestType) {
            case LIST:
                // The refresh indicator and progress dialog are cleared for every LIST reply,
                // failed or not; a failed reply leaves the list as it was.
                stopRefreshing(swipeRefreshLayout);
                dismissProgressDialog();
                if (result.status) {
                    List<GoodsBean> beans = GoodsBean.getBeans(result.object.optJSONArray("list"));
                    fillData(beans);
                }


                break;
        }
    }

    private Boolean TAG = false;

    private void fillData(List<GoodsBean> beans) {
        // A sort or screen event sets TAG, so the next list response builds a new adapter
        // instead of refreshing the old one.
        if (adapter != null && TAG==false) {
            // Passes !isFirstPage(), so the adapter can tell a first page from a later one.
            adapter.refresh(beans, !isFirstPage());
        } else {

            adapter = new HomeFindGoodsAdapter(beans, this, true);
            // Cleared here so that later pages of the same sort or screen go to this adapter
            // instead of replacing it.
            TAG = false;
            configQuickAdapter(adapter, recyclerView, R.layout.layout_empty_03);
            recyclerView.setAdapter(adapter);
        }
        // A page of fewer than 35 items is taken as the last one and ends loading more; e.g. 20
        // items ends it, while exactly 35 allows another request, which may come back empty.
        if(beans.size()<35){
            adapter.loadMoreEnd(true);
        } else{
            adapter.loadMoreComplete();
        }

    }
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
        // Reads the item from this fragment's own adapter field, not from the parameter, and
        // passes its id as the "id" extra.
        intent.putExtra("id", ((GoodsBean) this.adapter.getItem(position)).id);
        startActivity(intent);
    }

    @Override
    public void addLove(String id) {
        // Sent with ADD_LOVE; onResponse has no case for this code, so nothing in the list changes
        // from its reply.
        presenter.addLove(ADD_LOVE, id);
    }

    @Override
    public void deleteLove(String id) {
        // Sent with DEL_LOVE, which onResponse also ignores.
        presenter.deleteLove(DEL_LOVE, id);
    }

    @Override
    public void onBusEvent(MyBusEvent event) {
        super.onBusEvent(event);
        switch (event.event) {
            case MyBusEvent.REFRESH_SORT:
                TAG=true;
                // Sorting reuses any conditions stored by an earlier screen event (26), whose price
                // bounds (bigId/smallId) go in the price pair. Without conditions, which id pair is
                // sent as "0" depends on sortOrderEvent.TAG; one branch sends the ids in both pairs.
                SortOrderEvent sortOrderEvent = (SortOrderEvent) event.action;
                if (conditions != null) {
                    // Gson writes the map's Integer keys as JSON object keys, which are strings.
                    String json = new Gson().toJson(conditions);
                    showProgressDialog();
                    screenGood("0", "0", json, sortOrderEvent.type, bigId, smallId);
                } else {
                    showProgressDialog();
                    if (sortOrderEvent.TAG.equals("0")) {
                        screenGood(bigId, smallId, "", sortOrderEvent.type, "0", "0");
                    } else {
                        screenGood(bigId, smallId, "", sortOrderEvent.type, bigId, smallId);
                    }
                }
                break;
            case MyBusEvent.REFRESH_SCREEN:
                TAG=true;
                ScreenOrderEvent screenOrderEvent = (ScreenOrderEvent) event.action;
                // The screen event replaces bigId, smallId and conditions, which later sorts and
                // pages reuse; the sort type is sent empty.
                bigId = screenOrderEvent.big_id;
                smallId = screenOrderEvent.small_id;
                conditions = screenOrderEvent.map;
                String json = new Gson().toJson(conditions);
                showProgressDialog();
                screenGood("0", "0", json, "", screenOrderEvent.big_id, screenOrderEvent.small_id);
                break;
        }
    }

    /**
     * Null until the first screen event; whether it is set decides which branch a sort event
     * takes.
     */
    private Map<Integer, List<Integer>> conditions = null;

    /**
     * Null until a sort or screen event; once it is set, this instance never goes back to
     * searchGoods.
     */
    private String[] screenArgs;

    /**
     * Restarts at page 1 and stores all six values before the request, so that requestData can
     * repeat them for later pages. In the presenter call a and b come before page, and json, type,
     * c and d come after it.
     */
    private void screenGood(String a, String b, String json, String type, String c, String d) {
        page = 1;
        screenArgs = new String[]{a, b, json, type, c, d};
        presenter.screenGood(LIST, title, firstId, a, b, page, json, type, c, d);
    }
}

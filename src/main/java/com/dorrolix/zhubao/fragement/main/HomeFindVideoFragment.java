/*
 * Shows one category's videos in a two-column staggered grid with pull-to-refresh and paged
 * loading. Requests go through the presenter under request code LIST, and each matching response
 * is loaded into the adapter. The category id is stored in the arguments by newInstance and read
 * back by requestData, so the fragment must be built through newInstance. Scroll and touch
 * listeners toggle a back-to-top button and post EventBus events that show or hide the home tab.
 * Tapping a video opens the detail screen with that video and up to nine following ones as a JSON
 * array.
 */
package com.dorrolix.zhubao.fragement.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.goods.VideoDetailActivity;
import com.dorrolix.zhubao.adapter.StaggerItemDecoration;
import com.dorrolix.zhubao.adapter.recycler.HomeFindVideoAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.main.VideoBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class HomeFindVideoFragment extends NoBindFragment {
    /**
     * The presenter gets this fragment, and its results come back through onResponse.
     */
    private ProductPresenter presenter = new ProductPresenter(this);
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private HomeFindVideoAdapter adapter;


    //list参数
    private static final int LIST = 2;

    private StaggeredGridLayoutManager layoutManager;
    private Button btnBack;
    /**
     * Drag state for the touch listener: the first MOVE of a gesture only records lastY, and later
     * MOVEs compare against it.
     */
    private boolean isMoveStarted;
    private int lastY;
    /**
     * Holds the raw text of the "data" array from the latest successful list response.
     */
    private String json;


    /**
     * getArguments() is used in requestData without a null check, so this factory must be used.
     */
    public static HomeFindVideoFragment newInstance(String catId) {
        HomeFindVideoFragment fragment = new HomeFindVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", catId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across onCreateView calls, so views and listeners are set up only
        // once.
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
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView = initRecyclerView(layoutManager, new StaggerItemDecoration(Utils.dip2px(5f), Utils.dip2px(5f), 0, Utils.dip2px(10), 2));
        int padding = Utils.dip2px(10);
        recyclerView.setPadding(padding, 0, padding, 0);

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
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The array size matches the grid's two spans and must change with the span
                    // count.
                    int[] firstPositions = new int[2];
                    layoutManager.findFirstVisibleItemPositions(firstPositions);
                    // Looks only at the second column. For example, the button shows once the
                    // first visible item there is at position 5 or higher.
                    if (firstPositions[1] > 4) {
                        btnBack.setVisibility(View.VISIBLE);
                    } else {
                        btnBack.setVisibility(View.GONE);
                    }

                    // An offset of 0 means the list is back at the top, so the home tab is shown
                    // again.
                    if (recyclerView.computeVerticalScrollOffset() == 0) {
                        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SHOW_HOME_TAB, null));
                    }
                }
            }
        });


        // Tab show and hide events are only posted when the host is MainActivity.
        if (getActivity() instanceof MainActivity) {
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (!isMoveStarted) {
                            isMoveStarted = true;
                        } else {
                            // Measured from the previous MOVE, not from the gesture start. For
                            // example, lastY 300 and current y 270 give dy -30, so the tab is
                            // hidden. A move of 10 is ignored, but lastY still updates.
                            int dy = (int) (event.getY() - lastY);
                            if (Math.abs(dy) > 20) {
                                if (dy < 0) {
                                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.HIDE_HOME_TAB, null));
                                } else if (dy > 0) {
                                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SHOW_HOME_TAB, null));
                                }
                            }
                        }
                        lastY = (int) event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        //初始化
                        isMoveStarted = false;
                    }
                    // Returning false leaves scrolling to the RecyclerView itself.
                    return false;
                }
            });
        }

    }

    @Override
    public void requestData() {
        super.requestData();

        String id = getArguments().getString("id");
        // page comes from the base class and chooses which page is fetched.
        presenter.searchVideo(LIST, id, page);
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        if (requestCode == LIST) {
            // Refreshing is stopped before the status check, so the spinner also stops on failure.
            stopRefreshing(swipeRefreshLayout);
            if (result.status) {
                fillData(VideoBean.getBeans(result.object.optJSONArray("data")));
                this.json = result.object.optString("data");
            }
        }

    }

    private void fillData(List<VideoBean> data) {
        // The first successful response creates and configures the adapter with the empty layout.
        // Later responses call refresh, passing whether the current page is not the first.
        if (adapter == null) {
            adapter = new HomeFindVideoAdapter(data);
            configQuickAdapter(adapter, recyclerView, R.layout.layout_empty_03);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(data, !isFirstPage());
        }
        // A page with fewer than 35 items is treated as the last page. Otherwise loading more
        // stays enabled.
        if (data.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        JSONArray jsonArray = new JSONArray();
        // Collects up to ten items starting at the tapped one, stopping at the list end. For
        // example, with 20 items and a tap on 15, items 15 to 19 are sent.
        for (int i = position; i < position + 10; i++) {
            if (i < this.adapter.getData().size()) {
                jsonArray.put(((VideoBean) this.adapter.getData().get(i)).jsonObject);
            }
        }
        Intent intent = new Intent(getContext(), VideoDetailActivity.class);
        intent.putExtra("json", jsonArray.toString());
        startActivity(intent);
    }
}

/*
 * Shows a pull-to-refresh list of recommended live streams for the id given to newInstance, and
 * plays a muted preview on one card at a time. requestData asks LivePresenter for a page, and
 * onResponse passes the parsed LiveBean list to fillData, which builds the adapter once and
 * refreshes it afterwards. onResponse also rebuilds the id and cover lists that both click paths
 * hand to NewLiveActivity. The shared playingUrl field links scrolling to card binding: when
 * scrolling settles, the last fully visible card's stream URL is stored and every card is rebound,
 * so only that card starts playing. Scroll and touch listeners also post EventBus events that show
 * or hide the home tabs.
 */
package com.dorrolix.zhubao.fragement.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.photo.nineoldandroids.animation.ObjectAnimator;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.ui.view.player.EmptyControlVideo;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.MyVideoCallback;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeFindLiveFragment extends BaseFragment {

    /**
     * Request code passed to the presenter and matched in onResponse to recognise the list
     * response.
     */
    private static final int GET_LIST = 1;

    private CoolSwipeRefreshLayout swipeRefreshLayout;//下拉刷新组件
    private RecyclerView recyclerView;//列表
    private LinearLayoutManager layoutManager;
    private LivePresenter presenter = new LivePresenter(this);

    private BaseRecyclerAdapter<LiveBean> adapter;//适配器
    /**
     * Shared by every card: the width is the screen width minus 20dp and the height is three
     * quarters of that, built once in initViews.
     */
    private RelativeLayout.LayoutParams cardViewParams;
    private View headerView;
    private RelativeLayout rlForecast;//预告
    /**
     * Stream ids and cover URLs are kept in the same order as the adapter's data, so one index
     * picks the same item in both lists.
     */
    private ArrayList ids;
    private ArrayList covers;
    private Button btnBack;

    /**
     * The id goes into the arguments so requestData can read it back even after the fragment is
     * recreated.
     */
    public static HomeFindLiveFragment newInstance(String id) {
        HomeFindLiveFragment fragment = new HomeFindLiveFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built only once, so initViews and initData, which attach listeners, do
        // not run again on later calls. initViews must run first because initData uses the views
        // it looks up.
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
        // Example: on a 1080px-wide screen where 20dp is 60px, each card is 1020 by 765 pixels.
        int width = Utils.getScreenWidth() - Utils.dip2px(20);

        cardViewParams = new RelativeLayout.LayoutParams(width, width * 3 / 4);
        cardViewParams.bottomMargin = Utils.dip2px(16);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView = initRecyclerView(layoutManager, 0);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setBackgroundColor(Utils.getColor(R.color.home_recommend_divider));
        swipeRefreshLayout = initSwipeRefreshLayout();

        headerView = inflate(R.layout.layout_banner_view);
        rlForecast = headerView.findViewById(R.id.rl_forecast);
        // The button is looked up in the fragment's root view, not in the header, and the second
        // scroll listener toggles it.
        btnBack = findViewById(R.id.btn_back_top);
    }

    @Override
    public void initData() {
        super.initData();
        // Chooses the card to preview. Any non-idle state clears playingUrl, and once scrolling
        // stops the choice is made 100ms later.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The state is checked again after the delay so that a fling started
                            // within the 100ms does not pick a card.
                            if (HomeFindLiveFragment.this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                if (adapter != null) {
                                    // The position is -1 when no card is fully on screen, which
                                    // leaves playingUrl empty, so nothing plays.
                                    int completelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                                    LiveBean visibleItem = completelyVisiblePosition >= 0 ? adapter.getItem(completelyVisiblePosition) : null;
                                    if (visibleItem != null) {
                                        playingUrl = visibleItem.httppullurl;
                                    } else {
                                        playingUrl = "";
                                    }
                                    // Rebinding every card makes convert compare each card's URL
                                    // with the new playingUrl, starting the chosen card and
                                    // pausing the rest.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }, 100);
                } else {
                    // Clearing the URL here only makes later onPrepared calls hide their player;
                    // cards already bound are not rebound.
                    playingUrl = "";
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Set with setOnScrollListener alongside the listener added above; RecyclerView notifies
        // both of every state change.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstVisibleItemPosition();
                    // The back-to-top button appears once the first visible position is 3 or more
                    // and hides again nearer the top.
                    if (position > 2) {
                        btnBack.setVisibility(View.VISIBLE);
                    } else {
                        btnBack.setVisibility(View.GONE);
                    }

                    /**
                     * recyclerview滑动到顶部时发送信号
                     */
                    if (recyclerView.computeVerticalScrollOffset() == 0) {

                        // A zero offset means the list is at its very top, so the tabs are shown
                        // again whatever direction the last swipe took.
                        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SHOW_HOME_TAB, null));

                    }
                }
            }
        });


        // The swipe gestures that show and hide tabs are wired only when the host is MainActivity.
        if (getActivity() instanceof MainActivity) {
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // The first move only records Y. isMoveStarted resets on ACTION_UP or ACTION_CANCEL.
                        if (!isMoveStarted) {
                            isMoveStarted = true;
                        } else {
                            // dY compares this move event with the previous one, not with the
                            // start of the gesture. Example: going from y 500 to 470 gives dY -30,
                            // so HIDE_HOME_TAB is posted; going from 500 to 490 posts nothing.
                            int dY = (int) (event.getY() - lastY);
                            if (Math.abs(dY) > 20) {
                                if (dY < 0) {
                                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.HIDE_HOME_TAB, null));
                                } else if (dY > 0) {
                                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SHOW_HOME_TAB, null));
                                }
                            }
                        }
                        lastY = (int) event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        isMoveStarted = false;
                    }
                    // Returning false leaves the event to the RecyclerView, so scrolling still
                    // works as usual.
                    return false;
                }
            });
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // Relies on the arguments set by newInstance. page comes from the base class.
        String id = getArguments().getString("id");
        presenter.getRecommendLives(GET_LIST, id, page);
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        if (requestCode == GET_LIST) {
            // The refresh spinner is stopped before the status check, so it also stops when the
            // response reports failure.
            stopRefreshing(swipeRefreshLayout);
            if (result.status) {
                List<LiveBean> liveBeanList = LiveBean.getBeans(result.object.optJSONArray("list"));
                fillData(liveBeanList);

                // Rebuilt on every successful response from all items in the adapter, in list
                // order. Both click handlers pass them to NewLiveActivity with an
                // index.
                ids = new ArrayList<String>();
                covers = new ArrayList<String>();
                for (LiveBean bean : adapter.getData()) {
                    ids.add(bean.id);
                    covers.add(bean.coverimg);
                }

                result.object.optInt("myBookingLiveCount");//自己预约的直播个数
                // The forecast row in the header is shown on any successful load.
                rlForecast.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stream URL of the card allowed to play its preview; an empty string means none. The scroll
     * listener writes it, and convert and onPrepared read it, all on the main thread.
     */
    private String playingUrl = "";

    private void fillData(List<LiveBean> beans) {
        // The first response creates and attaches the adapter. Later responses go through refresh,
        // whose second argument tells it whether this page is past the first.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<LiveBean>(R.layout.item_live_02, beans) {

                @Override
                public void convert(BaseViewHolder holder, LiveBean item) {
                    holder.setText(R.id.tv_nickname, item.adminBean.name);
                    ImageUtils.loadImage(getContext(), item.adminBean.imgurl, (ImageView) holder.getView(R.id.riv_avatar));

                    ImageView ivCover = holder.getView(R.id.riv_background);
                    ImageUtils.loadImage(item.coverimg, ivCover);
                    // Every card reuses the same LayoutParams instance built in initViews.
                    holder.getView(R.id.cv).setLayoutParams(cardViewParams);
                    holder.setText(R.id.tv_name, item.title);
                    ImageView ivStatus = holder.getView(R.id.iv_status);
                    View llStatus = holder.getView(R.id.ll_status);
                    llStatus.setBackgroundResource(UIUtils.getLiveStatusBackground(item.currentStatues));
                    holder.setText(R.id.tv_status, UIUtils.getLiveStatus(item.currentStatues));
                    // Only status 1 shows the animated badge, and only status 1 lets a preview
                    // start further down.
                    if (item.currentStatues == 1) {
                        ivStatus.setVisibility(View.VISIBLE);
                        Glide
                                .with(getContext())//上下文
                                .load(R.drawable.anim_live_living)//资源
                                .into(ivStatus);//要显示的控件
                    } else {
                        ivStatus.setVisibility(View.GONE);
                    }

                    holder.setText(R.id.tv_watch_people, item.totalPeople + "观看");
                    holder.setText(R.id.tv_like, String.valueOf(item.praise));

                    /**
                     * 视频播放
                     */
                    final EmptyControlVideo videoPlayer = holder.getView(R.id.player);
                    // Opens the player at the index that indexOf gives for this item, matching the
                    // order of ids and covers.
                    holder.getView(R.id.v_click).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), NewLiveActivity.class);
                            intent.putExtra("ids", ids);
                            intent.putExtra("covers", covers);
                            intent.putExtra("index", indexOf(item));
                            intent.putExtra("entrance", "精选直播");
                            startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });

                    // The static display type is set again on every bind, before the player is
                    // built.
                    GSYVideoType.setShowType(4);
                    new GSYVideoOptionBuilder()
                            .setVideoAllCallBack(new MyVideoCallback() {
                                @Override
                                public void onPrepared(String url, Object... objects) {
                                    super.onPrepared(url, objects);
                                    // The shared GSYVideoManager instance is muted each time any
                                    // card's stream is prepared.
                                    GSYVideoManager.instance().setNeedMute(true);
                                    // The URL is checked again because playingUrl may have changed
                                    // between startPlayLogic and preparation. A card that is no
                                    // longer chosen is hidden and paused instead of faded in.
                                    if (url.equals(playingUrl)) {
                                        ObjectAnimator.ofFloat(videoPlayer, "alpha", 0.f, 1.f).setDuration(300).start();
                                        // After 10 seconds the preview pauses and fades out over
                                        // one second, but only if it is still fully opaque,
                                        // meaning nothing has hidden it in the meantime.
                                        videoPlayer.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (videoPlayer.getAlpha() == 1) {
                                                    videoPlayer.onVideoPause();
                                                    ObjectAnimator.ofFloat(videoPlayer, "alpha", 1.f, 0.f).setDuration(1000).start();
                                                }
                                            }
                                        }, 10000);
                                    } else {
                                        videoPlayer.setAlpha(0);
                                        videoPlayer.onVideoPause();
                                    }

                                }
                            })
                            .setUrl(item.httppullurl)
                            .setCacheWithPlay(false)
                            .build(videoPlayer);

                    // Only the chosen card with status 1 starts. Every other card is made
                    // transparent and paused, so a recycled view does not keep showing an earlier
                    // card's stream.
                    if (item.httppullurl.equals(playingUrl) && item.currentStatues == 1) {
                        videoPlayer.startPlayLogic();
                    } else {
                        videoPlayer.setAlpha(0);
                        videoPlayer.onVideoPause();
                    }
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(beans, !isFirstPage());
        }

        // A page with fewer than 50 items ends load-more: 37 items calls loadMoreEnd(true), while
        // 50 leaves loading enabled for another page.
        if (beans.size() < 50) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Uses the clicked adapter position directly as the index into ids and covers.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent(getContext(), NewLiveActivity.class);
        intent.putExtra("ids", ids);
        intent.putExtra("covers", covers);
        intent.putExtra("index", position);
        intent.putExtra("entrance", "精选直播");
        startActivity(intent);
    }

    /**
     * The Y of the previous ACTION_MOVE, and whether the current gesture has had one yet; the
     * touch listener uses both.
     */
    private int lastY;
    private boolean isMoveStarted;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the GSY players started by the cards when the fragment is destroyed.
        GSYVideoManager.releaseAllVideos();
    }
}

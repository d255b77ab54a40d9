/*
 * Shows a two-column grid of live streams with a banner header, pull-to-refresh and paging, and
 * plays a muted preview of one stream once scrolling stops. Requests go through LivePresenter and
 * come back to onResponse tagged with a request code. GET_LIST fills the adapter and rebuilds the
 * id and cover lists handed to NewLiveActivity. GET_NEW_ADV builds the banner header, and
 * REFRESH_LIST_STATUS updates viewer, like and status fields in place on resume. The scroll
 * listener sets the shared playingUrl, and rebinding the grid lets each cell start or hide its own
 * player by comparing against it.
 */
package com.dorrolix.zhubao.fragement.live;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.photo.nineoldandroids.animation.ObjectAnimator;
import com.njcool.lzccommon.view.banner.BannerView;
import com.njcool.lzccommon.view.banner.GlideImageLoader;
import com.njcool.lzccommon.view.banner.listener.OnBannerListener;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.live.ForecastAndFollowActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.live.RePlayLiveActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.fragement.main.HomeRecommendFragment;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.model.main.BannerImage;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.MyVideoCallback;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播界面
 */
public class LiveFragmentDemo extends BaseFragment {
    /**
     * Request codes passed to the presenter and matched in onResponse to tell the list, banner and
     * status-refresh replies apart.
     */
    private static final int GET_LIST = 1;
    private static final int GET_NEW_ADV = 4;
    private static final int REFRESH_LIST_STATUS = 5;

    public static final int WATCH_LIVE = 10010;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private BaseRecyclerAdapter<LiveBean> adapter;
    private LivePresenter presenter = new LivePresenter(this);
    private View headerView;
    private RelativeLayout rlForecast;

    /**
     * ids and covers hold item ids and cover URLs in adapter order, so one index selects the same
     * item in both; they stay null until the first successful list reply.
     */
    private ArrayList covers;
    private ArrayList ids;
    private String[] eventIds = {"298b730ee7", "bf68e772ef", "4838867d33", "cbe26bc2e3"};
    private Button btn_back_top;
    private Button btn_to_two;

    //当前正在播放的视频url
    private String playingUrl = "";
    private Boolean TAG = true;

    /**
     * Lets the host react to a click on btn_to_two; it is registered through setCallback.
     */
    public interface Callback {
        void onCompleteLiveFragmentDemo();
    }

    private Callback callback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated and set up only once, and later calls return the cached view,
        // so initViews and initData never run twice.
        if (getRootView() == null) {
            View view=inflater.inflate(R.layout.fragment_live_demo, null);
            // Side padding is 10 raw pixels, while the bottom padding of 50 is converted from dp
            // through dip2px.
            view.setPadding(10,0,10, Utils.dip2px(50));
            setRootView(view);
            initViews();
            initData();
        }
        return getRootView();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void initViews() {
        super.initViews();
        btn_back_top = findViewById(R.id.btn_back_top);
        btn_to_two = findViewById(R.id.btn_to_two);
        // Both buttons route to this fragment's onClick, which switches on the view id.
        btn_back_top.setOnClickListener(this);
        btn_to_two.setOnClickListener(this);
        //列表控件
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView = initRecyclerView(gridLayoutManager, Utils.dip2px(0));
        //下拉刷新控件
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.white));
        //头布局
        headerView = inflate(R.layout.layout_banner_view);
        // The forecast row lives inside the header view, so it is visible only after the header is
        // attached to the adapter.
        rlForecast = headerView.findViewById(R.id.rl_forecast);
    }

    @Override
    public void initData() {
        super.initData();
        // Back-to-top visibility, the home-tab event and the choice of preview stream are all
        // decided here, and only when scrolling comes to rest.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The button appears once the first visible position is past 2: resting at
                    // position 3 shows it, while resting at 2 hides it.
                    if (gridLayoutManager.findFirstVisibleItemPosition() > 2) {
                        btn_back_top.setVisibility(View.VISIBLE);
                    } else {
                        btn_back_top.setVisibility(View.GONE);
                    }
                    // 当不滚动时
                    //判断是否滚动到顶部
                    if (recyclerView.computeVerticalScrollOffset() == 0) {
                        // A vertical offset of 0 means the list is at its very top, and the event
                        // tells other subscribers to show the home tab.
                        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SHOW_HOME_TAB, null));
                    }

                    //更新当前在播视频的url
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The 100 ms delay and the second scroll-state check skip the update
                            // if a new scroll started in between; adapter is null until the first
                            // list reply.
                            if (LiveFragmentDemo.this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                                // Subtracting the header count maps an adapter position to a data
                                // index; the banner header, once added, holds position 0. With it,
                                // adapter position 3 gives item 2, and a header-only view gives
                                // -1, which clears playback.
                                int position = gridLayoutManager.findLastCompletelyVisibleItemPosition() - adapter.getHeaderLayoutCount();
                                if (position >= 0 && position < adapter.getData().size()) {
                                    playingUrl = adapter.getItem(position).httppullurl;
                                } else {
                                    playingUrl = "";
                                }
                                // Rebinding every cell lets convert start the player whose URL
                                // equals playingUrl and hide all the others.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, 100);

                } else {
                    // Any scroll movement clears the URL, so a cell bound during the scroll will
                    // not start playing.
                    playingUrl = "";
                }
            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        // page is held by the base class, and the reply for that page comes back under GET_LIST.
        presenter.getSelectionList(GET_LIST, page);
    }

    @Override
    public void onResponse(int requestType, HttpResult result) {
        super.onResponse(requestType, result);
        switch (requestType) {
            case GET_LIST:
                // The refresh spinner stops on every list reply, whether or not its status is
                // true.
                stopRefreshing(swipeRefreshLayout);
                if (adapter == null) {
                    // Ads are requested only while no adapter exists, which means on the first
                    // list reply; fillData below then creates the adapter.
                    presenter.getNewAdvertisements(GET_NEW_ADV);
                }
                if (result.status) {
                    List<LiveBean> liveBeans = LiveBean.getBeans(result.object.optJSONArray("list"));
                    fillData(liveBeans);
                    // ids and covers are rebuilt from all loaded items, in list order, and are
                    // handed to NewLiveActivity together with an index into them.
                    ids = new ArrayList<>();
                    covers = new ArrayList<>();
                    // The loop reads adapter.getData() after fillData, so ids and covers cover
                    // every loaded page and not just the one in this reply.
                    for (LiveBean liveBean : adapter.getData()) {
                        ids.add(liveBean.id);
                        covers.add(liveBean.coverimg);
                    }
                    result.object.optInt("myBookingLiveCount");
                    rlForecast.setVisibility(View.VISIBLE);
                }
                break;
            case GET_NEW_ADV:
                if (result.status) {
                    // Banner image URLs are taken from the reply in list order, so a banner
                    // position maps back to the same BannerImage entry.
                    BannerView banner = headerView.findViewById(R.id.banner);
                    List<BannerImage> bannerImages = BannerImage.getBeans(result.object.optJSONArray("list"));
                    List<String> images = new ArrayList<>();
                    for (BannerImage bean : bannerImages) {
                        images.add(bean.imgurl);
                    }
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                           HomeRecommendFragment.onBannerClick(getActivity(),bannerImages.get(position));
                        }
                    });
                    // Slides change every 5000 ms, and start begins the rotation after the images
                    // and loader are set.
                    banner.setImages(images).setBannerStyle(1).setImageLoader(new GlideImageLoader()).setDelayTime(5000).start();
                    rlForecast.setOnClickListener(this);
                    // The header is attached only if the adapter already exists; the scroll to 0
                    // brings the new banner into view.
                    if (adapter != null) {
                        adapter.addHeaderView(headerView);
                        recyclerView.scrollToPosition(0);
                    }
                }
                break;
            case REFRESH_LIST_STATUS:
                if (result.status) {
                    List<LiveBean> list = LiveBean.getBeans(result.object.optJSONArray("list"));
                    // For each returned item, the inner loop scans loaded items until an id
                    // matches and copies the count and status fields; returned items that match
                    // nothing are not added.
                    for (LiveBean bean : list) {
                        for (LiveBean bean2 : adapter.getData()) {
                            bean2.needPlay = false;    //刷新状态时停止播放
                            if (bean2.id.equals(bean.id)) {
                                bean2.totalPeople = bean.totalPeople;
                                bean2.praise = bean.praise;
                                bean2.currentStatues = bean.currentStatues;
                                break;
                            }
                        }
                    }
                    // Notifying once after all matches rebinds every cell with the new counts and
                    // statuses.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void fillData(List<LiveBean> liveBeans) {
        // The first call creates the adapter with this list, and later calls pass the list to
        // refresh together with whether this is not the first page.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<LiveBean>(R.layout.item_live_03, liveBeans) {
                @Override
                public void convert(BaseViewHolder holder, LiveBean liveBean) {
                    // Each item must carry an adminBean, because its name and avatar are read here
                    // without a null check.
                    holder.setText(R.id.tv_nickname, liveBean.adminBean.name);
                    ImageUtils.loadImage(getContext(), liveBean.adminBean.imgurl, ((ImageView) holder.getView(R.id.riv_avatar)));
                    ImageView imageView = holder.getView(R.id.riv_background);
                    ImageUtils.loadImage(liveBean.coverimg, imageView);
                    //标题
                    holder.setText(R.id.tv_name, liveBean.title);
                    //直播状态
                    ImageView liveJoinStatus = holder.getView(R.id.iv_status);
                    //状态布局
                    View ll_status = holder.getView(R.id.ll_status);
                    ll_status.setBackgroundResource(UIUtils.getLiveStatusBackground(liveBean.currentStatues));
                    holder.setText(R.id.tv_status, UIUtils.getLiveStatus(liveBean.currentStatues));
                    // Status 1 shows the animated live icon, and the same value gates playback
                    // further down.
                    if (liveBean.currentStatues == 1) {
                        liveJoinStatus.setVisibility(View.VISIBLE);
                        Glide.with(getContext()).load(R.drawable.anim_live_living).into(liveJoinStatus);
                    } else {
                        liveJoinStatus.setVisibility(View.GONE);
                    }
                    //观看人数,点赞人数

                    holder.setText(R.id.tv_watch_people, liveBean.totalPeople + "观看");
                    holder.setText(R.id.tv_like, String.valueOf(liveBean.praise));
                    //视频播放
                    final StandardGSYVideoPlayer videoPlayer = holder.getView(R.id.player);
                    // indexOf gives the item's position in the adapter data, so the player's
                    // position and tag match that item and its stream URL.
                    videoPlayer.setPlayPosition(indexOf(liveBean));
                    videoPlayer.setPlayTag(liveBean.httppullurl);
                    //点击事件
                    holder.getView(R.id.v_click).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), NewLiveActivity.class);
                            // The index is this item's position in the data, which matches the
                            // order of ids and covers because both were built from the same data.
                            intent.putExtra("ids", ids);
                            intent.putExtra("covers", covers);
                            intent.putExtra("index", indexOf(liveBean));
                            intent.putExtra("entrance", "精选直播");
                            startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    //视频设置
                    GSYVideoType.setShowType(4);
                    GSYVideoOptionBuilder gsyOption = new GSYVideoOptionBuilder();
                    gsyOption.setVideoAllCallBack(new MyVideoCallback() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            // Every prepared preview is muted through the shared manager before it
                            // is shown.
                            GSYVideoManager.instance().setNeedMute(true);
                            // A player whose URL is no longer playingUrl when it finishes
                            // preparing stays invisible at alpha 0.
                            if (url.equals(playingUrl)) {
                                ObjectAnimator.ofFloat(videoPlayer, "alpha", 0, 1).setDuration(300).start();
                                //播放十秒后自动暂停
                                videoPlayer.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The alpha check skips the pause and fade-out if the
                                        // player was already hidden within the 10 seconds.
                                        if (videoPlayer.getAlpha() == 1) {
                                            videoPlayer.onVideoPause();
                                            //一秒内渐变透明消失
                                            ObjectAnimator.ofFloat(videoPlayer, "alpha", 1, 0).setDuration(1000).start();
                                        }
                                    }
                                }, 10000);
                            } else {
                                videoPlayer.setAlpha(0);
                            }
                        }
                    }).setUrl(liveBean.httppullurl).setCacheWithPlay(false).build(videoPlayer);
                    // Playback starts only for the selected URL and only while the stream status
                    // is 1; every other cell stays transparent.
                    if (liveBean.httppullurl.equals(playingUrl) && liveBean.currentStatues == 1) {
                        videoPlayer.startPlayLogic();
                    } else {
                        videoPlayer.setAlpha(0);
                    }
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(liveBeans, !isFirstPage());
        }
        // Fewer than 50 items, for example 12, marks the last page and ends load-more; 50 or more
        // leaves it enabled.
        if (liveBeans.size() < 50) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent(getContext(), NewLiveActivity.class);
        intent.putExtra("ids", ids);
        intent.putExtra("covers", covers);
        // Unlike the v_click handler in convert, this passes the click position straight through
        // as the index into ids and covers.
        intent.putExtra("index", position);
        intent.putExtra("entrance", "精选直播");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新状态和观看人数
        if (adapter != null) {
            // On return to the screen, page resets to 1 and that page is fetched as
            // REFRESH_LIST_STATUS, so only fields of loaded items change and no items are added.
            page = 1;
            presenter.getSelectionList(REFRESH_LIST_STATUS, page);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_forecast:
                //跳转到到活动预约界面
                startActivity(new Intent(getContext(), ForecastAndFollowActivity.class));
                break;
            // The replay id comes from the view's tag; with no tag, String.valueOf turns it into
            // the text "null".
            case R.id.tv_replay:
                startActivity(new Intent(getContext(), RePlayLiveActivity.class)
                        .putExtra("id", String.valueOf(view.getTag())));
                break;
            case R.id.btn_to_two:
                // Relies on setCallback having been called before this button can be clicked,
                // because callback is used without a null check.
                callback.onCompleteLiveFragmentDemo();
                break;
            case R.id.btn_back_top:
                recyclerView.smoothScrollToPosition(0);
                break;

        }
        // The click is reported to Sensors Data for every id, including ones that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseAllVideos is a static call on GSYVideoManager, so it stops every GSY player, not
        // only those in this grid.
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * 改变显示的列数
     *
     * @param count 要显示的列数
     */
    private void changeShowItemCount(final int count) {
        if (gridLayoutManager != null) {
            // The lookup returns count for every position, so on this two-span grid count 2 gives
            // one full-width item per row and count 1 gives two per row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return count;
                }
            });
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}

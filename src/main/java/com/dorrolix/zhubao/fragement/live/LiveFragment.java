/*
 * Shows the featured live list in a one-column grid, with a banner header filled from an
 * advertisement request and an optional activity popup taken from the list reply. Once scrolling
 * settles, a scroll listener picks the last fully visible row and stores its stream URL in
 * playingUrl. Rebinding every row then lets only that row, if it is live, start a muted preview
 * that pauses itself after ten seconds. List replies rebuild parallel ids and covers lists, which
 * go to NewLiveActivity together with the tapped index. onResume requests the first page twice:
 * once to refresh statuses and viewer counts in place, and once to reload the list.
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
import com.dorrolix.zhubao.model.live.LiveAcyivityBean;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.model.main.BannerImage;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.ui.dialog.HuoDongDialogMore;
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
 * 直播 - 精选 - 直播列表
 */
public class LiveFragment extends BaseFragment {

    public static final int WATCH_LIVE = 10010;

    /**
     * Request codes echoed back to onResponse to route each reply.
     */
    private static final int GET_LIST = 1;//精选直播列表
    private static final int REFRESH_LIST_STATUS = 5;//刷新直播列表状态（是否直播/在线人数）
    private static final int GET_NEW_ADV = 4;//获取新版广告位

    private Button btn_to_two;
    private Button btn_back_top;

    private LivePresenter presenter = new LivePresenter(this);
    private BaseRecyclerAdapter<LiveBean> adapter;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    /**
     * ids and covers hold the id and cover image of every row in adapter order and are rebuilt on
     * each list reply, so an index into the adapter data is also an index into them.
     */
    private ArrayList ids;
    private ArrayList covers;
    /**
     * One LayoutParams object is created once and set on every row's card, giving all cards the
     * same size.
     */
    private RelativeLayout.LayoutParams cardViewParams;
    private HuoDongDialogMore huoDongDialog;


    private String[] eventIds = {"298b730ee7", "bf68e772ef", "4838867d33", "cbe26bc2e3"};
    /**
     * Stream URL of the row chosen for preview; empty means no row should play. The scroll
     * listener writes it, and convert compares each row's URL against it.
     */
    private String playingUrl = "";
    private View headerView;
    private RelativeLayout rlForecast;
    private Callback callback;
    LiveAcyivityBean liveAcyivityBean;
    /**
     * Starts true and is set false by showHuodong, so the activity popup appears at most once per
     * fragment instance.
     */
    private Boolean TAG=true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built only on the first call; later calls return the cached root.
        if (getRootView() == null) {
            View view = inflater.inflate(R.layout.fragment_live, null);
            view.setPadding(0, 0, 0, Utils.dip2px(50));
            setRootView(view);
            initViews();
            initData();
        }
        return getRootView();
    }

    /**
     * The callback is optional; btn_to_two does nothing until one is set.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void initViews() {
        super.initViews();
        btn_back_top = (Button) findViewById(R.id.btn_back_top);
        btn_to_two = (Button) findViewById(R.id.btn_to_two);
        btn_back_top.setOnClickListener(this);
        btn_to_two.setOnClickListener(this);
        // Cards span the screen width minus 20 dp and are three quarters as tall: a 1000 px width
        // gives 750 px. Integer division drops any remainder, so 1001 px also gives 750.
        int width = Utils.getScreenWidth() - Utils.dip2px(20);
        cardViewParams = new RelativeLayout.LayoutParams(
                width, width * 3 / 4);
        cardViewParams.bottomMargin = Utils.dip2px(16);
        // A span count of 1 makes the grid a single column; the layout manager is kept in a field
        // so visible positions can be queried later.
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView = initRecyclerView(gridLayoutManager, Utils.dip2px(0));
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.white));
        // The banner header is inflated now but only attached once the advertisements arrive.
        headerView = inflate(R.layout.layout_banner_view);
        rlForecast = (RelativeLayout) headerView.findViewById(R.id.rl_forecast);
    }

    @Override
    public void initData() {
        super.initData();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The idle state is the only one that updates the back-to-top button and chooses a
                // preview row; every other state clears playingUrl, so rows rebound while
                // scrolling stay hidden.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
                    // The button shows once the first visible adapter position is 3 or more; a
                    // header, when present, counts as position 0.
                    if (firstPosition > 2) {
                        btn_back_top.setVisibility(View.VISIBLE);
                    } else {
                        btn_back_top.setVisibility(View.GONE);
                    }
                    // At the very top of the list, a SHOW_HOME_TAB event is posted on the default
                    // EventBus.
                    if (recyclerView.computeVerticalScrollOffset() == 0) {
                        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SHOW_HOME_TAB,null));
                    }
                    // The choice waits 100 ms and is dropped if scrolling has resumed by then, so
                    // a brief pause does not start a preview.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (LiveFragment.this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                if (adapter != null) {
                                    // Subtracting the header count turns an adapter position
                                    // into an index into the adapter's data.
                                    int curPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition() - adapter.getHeaderLayoutCount();
                                    if (curPosition >= 0) {
                                        // The adapter's data holds every loaded page. Past its
                                        // size, playingUrl keeps its previous value.
                                        if (adapter.getData() != null && adapter.getData().size() > curPosition) {
                                            if (adapter.getData().get(curPosition).httppullurl != null) {
                                                playingUrl = adapter.getData().get(curPosition).httppullurl;
                                            } else {
                                                playingUrl = "";
                                            }
                                        }
                                    } else {
                                        // A negative index means no data row is fully visible.
                                        // With one header, a value of 0 from the layout manager
                                        // gives -1, and NO_POSITION (-1) gives -2.
                                        playingUrl = "";
                                    }
                                    // Rebinding every row lets convert start the preview only on
                                    // the row whose URL now matches and hide all the others.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }, 100);
                } else {
                    playingUrl = "";
                }
            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        // Requests the featured list for the current page under GET_LIST.
        presenter.getSelectionList(GET_LIST, page);
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        switch (requestCode) {
            case GET_NEW_ADV:
                if (result.status) {
                    // Banner click positions line up with bannerImages because images is filled
                    // from that list in the same order.
                    BannerView banner = (BannerView) headerView.findViewById(R.id.banner);
                    final List<BannerImage> bannerImages = BannerImage.getBeans(result.object.optJSONArray("list"));
                    List<String> images = new ArrayList<>();
                    for (BannerImage bannerImage : bannerImages) {
                        images.add(bannerImage.imgurl);
                    }
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            HomeRecommendFragment.onBannerClick(getActivity(), bannerImages.get(position));
                        }
                    });
                    // Uses banner style 1, with 5000 ms between slides.
                    banner.setImages(images).setBannerStyle(1).setImageLoader(new GlideImageLoader()).setDelayTime(5000).start();
                    rlForecast.setOnClickListener(this);
                    // The ad request is only sent after the adapter is created, so the adapter is
                    // normally present here. Removing old headers first keeps repeated replies
                    // from stacking banners, and scrolling to 0 brings the new header into view.
                    if (adapter != null) {
                        adapter.removeAllHeaderView();
                        adapter.addHeaderView(headerView);
                        recyclerView.scrollToPosition(0);
                    }
                }
                break;
            case GET_LIST:
                // Both the pull-to-refresh indicator and the progress dialog shown in onResume are
                // cleared on any reply, successful or not.
                stopRefreshing(swipeRefreshLayout);
                dismissProgressDialog();
                if (result.status) {
                    // Each GET_LIST reply goes to fillData, and ids and covers are rebuilt from all
                    // rows held by the adapter.
                    List<LiveBean> liveBeans = LiveBean.getBeans(result.object.optJSONArray("list"));
                    //直播活动提示框
                    liveAcyivityBean = LiveAcyivityBean.getBean(result.object.optJSONObject("bulletBox"));
                    // The popup needs a non-null url in bulletBox and shows only while TAG is
                    // still true.
                    if (liveAcyivityBean.url != null) {
                        if(TAG){
                            showHuodong(liveAcyivityBean);
                        }
                    }
                    fillData(liveBeans);
                    ids = new ArrayList();
                    covers = new ArrayList();
                    for (LiveBean bean : adapter.getData()) {
                        ids.add(bean.id);
                        covers.add(bean.coverimg);
                    }
                    result.object.optInt("myBookingLiveCount");
                    // The forecast entry in the header becomes visible after a successful list
                    // reply.
                    rlForecast.setVisibility(View.VISIBLE);
                }
                break;
            case REFRESH_LIST_STATUS:
                if (result.status) {
                    List<LiveBean> beans = LiveBean.getBeans(result.object.optJSONArray("list"));
                    // Each status row is matched by id against the loaded rows and copies only the
                    // viewer count, praise and status, leaving titles and covers as they are.
                    // needPlay is cleared on every loaded row the inner scan passes, up to and
                    // including the match; when nothing matches, every row is cleared.
                    for (LiveBean bean : beans) {
                        for (LiveBean bean1 : adapter.getData()) {
                            bean1.needPlay = false;
                            if (bean1.id.equals(bean.id)) {
                                bean1.totalPeople = bean.totalPeople;
                                bean1.praise = bean.praise;
                                bean1.currentStatues = bean.currentStatues;
                                break;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Called for each successful list reply. The first call builds the adapter, sends the
     * advertisement request and binds the RecyclerView; later calls pass the rows to
     * adapter.refresh, with true when the page is not the first.
     */
    private void fillData(List<LiveBean> beans) {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<LiveBean>(R.layout.item_live_02, beans) {

                @Override
                public void convert(final BaseViewHolder holder, final LiveBean item) {
                    holder.setText(R.id.tv_nickname, item.adminBean.name);
                    ImageUtils.loadImage(getContext(), item.adminBean.imgurl, (ImageView) holder.getView(R.id.riv_avatar));
                    ImageView ivBackground = (ImageView) holder.getView(R.id.riv_background);
                    ImageUtils.loadImage(item.coverimg, ivBackground);
                    holder.getView(R.id.cv).setLayoutParams(cardViewParams);
                    holder.setText(R.id.tv_name, item.title);
                    ImageView ivStatus = (ImageView) holder.getView(R.id.iv_status);
                    View llStatus = holder.getView(R.id.ll_status);
                    llStatus.setBackgroundResource(UIUtils.getLiveStatusBackground(item.currentStatues));
                    holder.setText(R.id.tv_status, UIUtils.getLiveStatus(item.currentStatues));
                    // Only status 1 shows the animated live indicator, loaded through Glide.
                    if (item.currentStatues == 1) {
                        ivStatus.setVisibility(View.VISIBLE);
                        Glide.with(getContext()).load(R.drawable.anim_live_living).into(ivStatus);
                    } else {
                        ivStatus.setVisibility(View.GONE);
                    }
                    holder.setText(R.id.tv_watch_people, item.totalPeople + "观看");
                    holder.setText(R.id.tv_like, String.valueOf(item.praise));
                    final StandardGSYVideoPlayer videoPlayer = (StandardGSYVideoPlayer) holder.getView(R.id.player);
                    // Each player is tagged with the row's index in the adapter data and with its
                    // stream URL.
                    videoPlayer.setPlayPosition(indexOf(item));
                    videoPlayer.setPlayTag(item.httppullurl);
                    // The overlay tap passes the full ids and covers lists plus this row's data
                    // index to NewLiveActivity.
                    holder.getView(R.id.v_click).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), NewLiveActivity.class);
                            intent.putExtra("ids", ids);
                            intent.putExtra("covers", covers);
                            intent.putExtra("index", indexOf(item));
                            intent.putExtra("entrance", "精选直播");
                            startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // The display type is a global setting in GSYVideoType and is set again on
                    // every bind.
                    GSYVideoType.setShowType(4);
                    GSYVideoOptionBuilder videoOptionBuilder = new GSYVideoOptionBuilder();
                    videoOptionBuilder
                            .setVideoAllCallBack(new MyVideoCallback() {
                                @Override
                                public void onPrepared(String url, Object... objects) {
                                    super.onPrepared(url, objects);
                                    // Mute is set on the shared video manager each time any stream
                                    // prepares.
                                    GSYVideoManager.instance().setNeedMute(true);
                                    // Only the chosen row fades in, over 50 ms. 10000 ms later, if
                                    // it is still fully opaque, it pauses and fades out, so a
                                    // preview lasts about ten seconds. A row prepared for another
                                    // URL stays transparent.
                                    if (url.equals(playingUrl)) {
                                        ObjectAnimator.ofFloat(videoPlayer, "alpha", 0f, 1f).setDuration(50).start();
                                        videoPlayer.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (videoPlayer.getAlpha() == 1f) {
                                                    videoPlayer.onVideoPause();
                                                    ObjectAnimator.ofFloat(videoPlayer, "alpha", 1f, 0f).setDuration(50).start();
                                                }
                                            }
                                        }, 10000);
                                    } else {
                                        videoPlayer.setAlpha(0f);
                                    }
                                }
                            })
                            .setUrl(item.httppullurl)
                            .setCacheWithPlay(false)
                            .build(videoPlayer);
                    // Playback starts only for a non-null URL that matches playingUrl on a row
                    // with status 1; every other bind hides the player.
                    if (item.httppullurl != null && item.httppullurl.equals(playingUrl) && item.currentStatues == 1) {
                        videoPlayer.startPlayLogic();
                    } else {
                        videoPlayer.setAlpha(0f);
                    }
                }
            };
            presenter.getNewAdvertisements(GET_NEW_ADV);
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(beans, !isFirstPage());
        }
        // Fewer than 10 rows marks the last page: 7 rows ends loading more, while 10 rows keeps it
        // open.
        if (beans.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Any dialog still held is dismissed before a new one is shown, so only one stays referenced.
     * TAG is then cleared, so later list replies skip the popup.
     */
    private void showHuodong(LiveAcyivityBean bean) {
        if (huoDongDialog != null) {
            huoDongDialog.dismiss();
            huoDongDialog = null;
        }

        huoDongDialog = new HuoDongDialogMore(getActivity(), bean);
        huoDongDialog.show();
        TAG=false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent(getContext(), NewLiveActivity.class);
        intent.putExtra("ids", ids);
        intent.putExtra("covers", covers);
        // Here the position comes straight from the click listener and is used as the index into
        // ids and covers.
        intent.putExtra("index", position);
        intent.putExtra("entrance", "精选直播");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is sent before the adapter exists. After that, both requests ask for page 1: the
        // status refresh updates rows in place and the list request reloads them. The GET_LIST
        // reply dismisses the progress dialog.
        if (adapter != null) {
            page = 1;
            presenter.getSelectionList(REFRESH_LIST_STATUS, page);
            showProgressDialog();
            presenter.getSelectionList(GET_LIST, page);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back_top:
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.btn_to_two:
                if (callback != null) {
                    callback.onComplete();
                }
                break;
            case R.id.rl_forecast:
                startActivity(new Intent(getContext(), ForecastAndFollowActivity.class));
                break;
            case R.id.tv_replay:
                // The replay screen receives the clicked view's tag, converted to a string, as its
                // id.
                startActivity(new Intent(getContext(), RePlayLiveActivity.class).putExtra("id", String.valueOf(v.getTag())));
                break;
        }
        // Every click handled here, including ones with no matching id, is reported to the
        // analytics SDK.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every player held by the shared GSY video manager when the fragment is
        // destroyed.
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Lets the host react when btn_to_two is pressed.
     */
    public interface Callback {
        void onComplete();
    }
}

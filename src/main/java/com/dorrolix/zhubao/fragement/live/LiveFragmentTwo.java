/*
 * Shows live streams in a two-column grid with a banner header, pull-to-refresh and paging, with
 * data loaded through LivePresenter. Every reply arrives in onResponse and is routed by the
 * request code it was sent with. The first list reply builds the adapter and then asks for the
 * banner ads, whose reply attaches the header. After each successful list load, parallel id and
 * cover lists are rebuilt from all adapter data and passed to NewLiveActivity with the tapped
 * index. A scroll listener records which stream's URL counts as playing once scrolling stops, and
 * a Callback lets the host swap this grid for another view.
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
import com.njcool.lzccommon.view.banner.BannerView;
import com.njcool.lzccommon.view.banner.GlideImageLoader;
import com.njcool.lzccommon.view.banner.listener.OnBannerListener;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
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
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveFragmentTwo extends BaseFragment {

    /**
     * Request codes given to LivePresenter and matched in onResponse, so each reply is handled by
     * the branch for the request that produced it.
     */
    private static final int GET_LIST = 1;
    private static final int REFRESH_LIST_STATUS = 5;
    private static final int GET_NEW_ADV = 4;
    public static final int WATCH_LIVE = 10010;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Built when the field is initialised, with this fragment as the target of every reply.
     */
    private LivePresenter presenter = new LivePresenter(this);
    private BaseRecyclerAdapter<LiveBean> adapter;
    /**
     * Inflated in initViews but added to the adapter only after a successful banner reply.
     */
    private View headerView;

    private Button btn_back_top;

    private RelativeLayout rlForecast;

    private LiveAcyivityBean liveAcyivityBean;
    private HuoDongDialogMore huoDongDialog;

    /**
     * Null until the first successful list reply, then rebuilt on each one, so a tap before that
     * passes null extras.
     */
    private ArrayList ids;
    private ArrayList covers;
    private GridLayoutManager gridLayoutManager;
    private String[] eventIds = new String[]{"298b730ee7", "bf68e772ef", "4838867d33", "cbe26bc2e3"};
    private Button btn_to_two;

    /**
     * May stay null; the switch button checks it before calling.
     */
    private Callback callback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and reused on later calls, so initViews, initData and the
        // scroll listener are set up only once per fragment instance.
        if (getRootView() == null) {
            View rootView = inflater.inflate(R.layout.fragment_live, null);
            // Side padding is 10 raw pixels, while the bottom padding is 50dp converted through
            // Utils.dip2px.
            rootView.setPadding(10, 0, 10, Utils.dip2px(50));
            setRootView(rootView);
            initViews();
            initData();
        }
        return getRootView();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public static interface Callback {
        void onComplete();
    }

    @Override
    public void initViews() {
        super.initViews();
        btn_back_top = (Button) findViewById(R.id.btn_back_top);
        btn_to_two = (Button) findViewById(R.id.btn_to_two);

        btn_back_top.setOnClickListener(this);
        btn_to_two.setOnClickListener(this);
        btn_to_two.setText("切换大图");
        // Two items per row, so the back-to-top threshold below counts adapter positions, not
        // rows.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView = initRecyclerView(gridLayoutManager, Utils.dip2px(0));
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.white));

        //加载headerView
        headerView = inflate(R.layout.layout_banner_view);
        // The header exists from here on, but it is not shown until the banner reply adds it to
        // the adapter.
        rlForecast = (RelativeLayout) headerView.findViewById(R.id.rl_forecast);
    }

    @Override
    public void initData() {
        super.initData();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //空闲
                        if (gridLayoutManager.findFirstVisibleItemPosition() > 2) {
                            // Shown once the first visible adapter position passes 2: position 3
                            // shows the button, position 2 hides it.
                            btn_back_top.setVisibility(View.VISIBLE);
                        } else {
                            btn_back_top.setVisibility(View.GONE);
                        }

                        //回到顶部
                        if (recyclerView.computeVerticalScrollOffset() == 0) {
                            // A vertical offset of 0 means the list rests at its very top, so
                            // listeners on the default EventBus get a SHOW_HOME_TAB event.
                            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SHOW_HOME_TAB, null));
                        }

                        // After 100 ms the state is checked again, so a new drag that starts
                        // inside that window leaves playingUrl untouched.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                                    // Subtracting the header count maps the adapter position to an
                                    // index in the adapter data. A result below 0 clears the
                                    // selection.
                                    int dataIndex = gridLayoutManager.findLastCompletelyVisibleItemPosition() - adapter.getHeaderLayoutCount();
                                    List<LiveBean> data = adapter.getData();
                                    // With one header, a last completely visible position of 5
                                    // gives data index 4, so item 4's httppullurl becomes
                                    // playingUrl, or an empty string if that URL is null.
                                    if (dataIndex >= 0) {
                                        // An index past the end of the data leaves playingUrl with
                                        // its previous value.
                                        if (data != null && data.size() > dataIndex) {
                                            if (null != data.get(dataIndex).httppullurl) {
                                                playingUrl = data.get(dataIndex).httppullurl;
                                            } else {
                                                playingUrl = "";
                                            }
                                        }
                                    } else {
                                        playingUrl = "";
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }, 100);

                        break;
                    // Dragging falls through to settling, so any movement clears playingUrl until
                    // the list is idle again.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //拖动
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //惯性滑动
                        playingUrl = "";
                        break;
                }
            }
        });
    }

    /**
     * Stream URL chosen when scrolling last stopped; an empty string means none is chosen.
     */
    private String playingUrl = "";

    @Override
    public void requestData() {
        super.requestData();
        // page comes from BaseFragment; the reply goes to the GET_LIST branch.
        presenter.getSelectionList(GET_LIST, page);
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        switch (requestCode) {
            case GET_LIST:
                // The refresh spinner and progress dialog stop whether or not the reply succeeded.
                stopRefreshing(swipeRefreshLayout);
                dismissProgressDialog();
                // The adapter is null only until a list reply has filled it, so the ads are
                // requested on the first reply, and again on the next one if that first reply
                // failed.
                if (adapter == null) {
                    presenter.getNewAdvertisements(GET_NEW_ADV);
                }
                if (result.status) {
                    List<LiveBean> liveBeans = LiveBean.getBeans(result.object.optJSONArray("list"));
                    fillData(liveBeans);
                    liveAcyivityBean = LiveAcyivityBean.getBean(result.object.optJSONObject("bulletBox"));

                    // TAG starts true and showHuodong sets it false, so the activity dialog opens
                    // at most once per fragment instance, and only when the bulletBox carries a
                    // url.
                    if (liveAcyivityBean.url != null && TAG) {
                        //有活动时弹框
                        showHuodong(liveAcyivityBean);
                    }

                    // Parallel lists in the same order as the adapter data. They are passed to
                    // NewLiveActivity together with an index into them.
                    ids = new ArrayList();
                    // Built from the whole adapter data, not just this page, so after page 2 loads
                    // the lists cover both pages and an index into them matches an adapter data
                    // index.
                    covers = new ArrayList();
                    for (LiveBean b : adapter.getData()) {
                        ids.add(b.id);
                        covers.add(b.coverimg);
                    }
                    //关注直播数量
                    result.object.optInt("myBookingLiveCount");
                    // The forecast entry becomes visible only after a successful list load.
                    rlForecast.setVisibility(View.VISIBLE);
                }
                break;
            case GET_NEW_ADV:
                if (result.status) {
                    BannerView banner = (BannerView) headerView.findViewById(R.id.banner);
                    final List<BannerImage> bannerImages = BannerImage.getBeans(result.object.optJSONArray("list"));
                    final List<String> list = new ArrayList<>();
                    for (BannerImage bannerImage : bannerImages) {
                        list.add(bannerImage.imgurl);
                    }

                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            HomeRecommendFragment.onBannerClick(getActivity(), bannerImages.get(position));
                        }
                    });

                    // The banner is fed the image URLs in the same order as bannerImages, so a
                    // click position indexes straight into bannerImages.
                    banner.setImages(list)
                            .setBannerStyle(1)  //设置banner样式
                            .setImageLoader(new GlideImageLoader())      //设置图片加载器
                            .setDelayTime(5000)                 //设置轮播时间
                            .start();  //开始启动

                    // rl_forecast clicks are handled in onClick, and the listener is set only
                    // after the banner reply.
                    rlForecast.setOnClickListener(this);
                    // The header is attached, then the list is scrolled to position 0 so the
                    // banner is in view.
                    if (adapter != null) {
                        adapter.addHeaderView(headerView);
                        recyclerView.scrollToPosition(0);
                    }
                }
                break;
            case REFRESH_LIST_STATUS:
                //刷新 每个item的人(点赞 观看 )
                if (result.status) {
                    // Each fresh bean is matched to adapter items by id, and only viewer count,
                    // likes and status are copied; beans with no match are ignored, and needPlay
                    // is cleared on each item scanned before the match.
                    List<LiveBean> list = LiveBean.getBeans(result.object.optJSONArray("list"));
                    for (LiveBean b : list) {
                        for (LiveBean a : adapter.getData()) {
                            a.needPlay = false;
                            if (a.id.equals(b.id)) {
                                a.totalPeople = b.totalPeople;
                                a.praise = b.praise;
                                a.currentStatues = b.currentStatues;
                                break;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void fillData(List<LiveBean> liveBeans) {
        // The first call creates the adapter and binds it. Later calls pass the new beans to
        // refresh along with !isFirstPage(), which tells a page-1 reload from a further page.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<LiveBean>(R.layout.item_live_03, liveBeans) {
                @Override
                public void convert(final BaseViewHolder helper, final LiveBean item) {
                    helper.setText(R.id.tv_nickname, item.adminBean.name);
                    ImageUtils.loadImage(getContext(), item.adminBean.imgurl, (ImageView) helper.getView(R.id.riv_avatar));
                    ImageView riv_background = helper.getView(R.id.riv_background);
                    ImageUtils.loadImage(item.coverimg, riv_background);
                    helper.setText(R.id.tv_name, item.title);

                    final ImageView imageView = helper.getView(R.id.iv_status);
                    //状态 1:直播中
                    helper.getView(R.id.ll_status).setBackgroundResource(UIUtils.getLiveStatusBackground(item.currentStatues));
                    helper.setText(R.id.tv_status, UIUtils.getLiveStatus(item.currentStatues));

                    // Status 1 shows the animated live indicator through Glide; any other status
                    // hides it. The background and label text come from UIUtils for the same
                    // status value.
                    if (item.currentStatues == 1) {
                        imageView.setVisibility(View.VISIBLE);
                        Glide.with(getContext()).load(R.drawable.anim_live_living).into(imageView);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }

                    helper.setText(R.id.tv_watch_people, item.totalPeople + "观看");
                    helper.setText(R.id.tv_like, String.valueOf(item.praise));
                    //播放
                    StandardGSYVideoPlayer player = helper.getView(R.id.player);

                    // The player is tagged with the item's data index and stream URL.
                    player.setPlayPosition(indexOf(item));
                    player.setPlayTag(item.httppullurl);

                    // The overlay tap opens NewLiveActivity with the shared ids and covers lists
                    // and this item's data index, the same way onItemClick does.
                    helper.getView(R.id.v_click).setOnClickListener(new View.OnClickListener() {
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
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(liveBeans, !isFirstPage());
        }
        // A reply with fewer than 10 items is taken as the last page: 7 items end loading, while
        // 10 allow another page.
        if (liveBeans.size() < 10) {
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
        intent.putExtra("index", position);
        intent.putExtra("entrance", "精选直播");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the adapter exists. After that, each resume resets to page 1, sends a
        // status refresh that updates counts in place, and then sends a full list reload.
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
            case R.id.rl_forecast:
                startActivity(new Intent(getContext(), ForecastAndFollowActivity.class));
                break;
            case R.id.tv_replay:
                // The replay target id is read from the clicked view's tag.
                startActivity(new Intent(getContext(), RePlayLiveActivity.class)
                        .putExtra("id", String.valueOf(v.getTag()))
                );
                break;
            case R.id.btn_back_top:
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.btn_to_two:
                if (callback != null) {
                    // Lets the host swap in the other list view.
                    callback.onComplete();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every player held by GSYVideoManager when the fragment is destroyed.
        GSYVideoManager.releaseAllVideos();
    }

    private void showHuodong(LiveAcyivityBean live) {
        // Any open dialog is dismissed first, so at most one activity dialog is showing; setting
        // TAG false afterwards stops later list replies from opening it again.
        if (huoDongDialog != null) {
            huoDongDialog.dismiss();
            huoDongDialog = null;
        }
        huoDongDialog = new HuoDongDialogMore(getActivity(), live);
        huoDongDialog.show();
        TAG = false;
    }

    //是否弹框
    private Boolean TAG = true;
}

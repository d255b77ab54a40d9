/*
 * Builds the home tab of the app. It asks HomePresenter for the home page, and onResponse turns
 * the reply into a HomeBean that drives a banner, live-room cards, four category tiles and a row
 * of up to three booked-live previews, then feeds the popular goods into a two-column grid
 * adapter. Requests go out from requestData and again on every onResume; the header sections are
 * rebuilt only when page is 1, while the grid adapter is created once and then refreshed.
 * Live-card taps pass through startLive, which checks the live status first, and scrolling the
 * nested scroll view fades the top bar, toggles pull-to-refresh and shows a back-to-top button.
 */
package com.dorrolix.zhubao.fragement.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.njcool.lzccommon.adapter.SpacesItemDecoration;
import com.njcool.lzccommon.view.CoolNestedScrollView;
import com.njcool.lzccommon.view.banner.BannerView;
import com.njcool.lzccommon.view.banner.GlideImageLoader;
import com.njcool.lzccommon.view.banner.listener.OnBannerListener;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.activity.goods.NewSearchResultActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.activity.live.PredictDetailActivity;
import com.dorrolix.zhubao.adapter.recycler.RoundCornerGridGoodsAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.model.live.BookLiveBean;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.model.main.BannerImage;
import com.dorrolix.zhubao.model.main.HomeBean;
import com.dorrolix.zhubao.model.main.HomeListBean;
import com.dorrolix.zhubao.presenter.HomePresenter;
import com.dorrolix.zhubao.ui.view.recycler.MyLoadMoreView;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import q.rorbin.badgeview.QBadgeView;

/**
 * Serves as the scroll listener for the outer CoolNestedScrollView and as the grid adapter's
 * favourite callback; live-card and back-to-top taps go through the onClick override below.
 */
public class HomeFragment extends NoBindFragment implements CoolNestedScrollView.OnScrollListener, RoundCornerGridGoodsAdapter.Callback {

    /**
     * Request codes handed to the presenter for adding and removing favourites.
     */
    private static final int ADD_LOVE = 0;
    private static final int DELETE_LOVE = 1;


    private MainActivity mainActivity;
    private ImageButton imbMessage;
    private CoolNestedScrollView coolNestedScrollView;
    private TextView tvMessage;
    private BannerView bannerView;
    private LinearLayout llLives01;
    private LinearLayout llLives02;

    /**
     * Request codes that onResponse switches on to tell replies apart.
     */
    private static final int GET_HOME = 2;
    private static final int GET_LIST = 3;
    /**
     * Built with a reference to this fragment; the request codes given to it are the ones
     * onResponse switches on.
     */
    private HomePresenter presenter = new HomePresenter(this);
    /**
     * Parallel arrays indexed by tile position 0 to 3. fillActivity copies entry i onto
     * homeBean.homeListBeans entry i, so the server's list order decides which tile gets which
     * label.
     */
    private static final String[] activityBigTitle = new String[]{"全部商品", "手镯专区", "高端翡翠", "戒面精选"};
    private static final int[] activityBigIcons = new int[]{R.drawable.icon_search_all, R.drawable.icon_search_bracelet, R.drawable.icon_search_fancy, R.drawable.icon_search_ring};
    private static final String[] activitySmallTitle = new String[]{"源头万件商品", "多彩美物手镯", "收藏级高货场", "戒面高品质严选"};
    /**
     * Latest parsed home reply. Every fill method reads it, so they can run only after a
     * successful GET_HOME reply has set it.
     */
    public HomeBean homeBean;
    /**
     * Title-icon and background drawables for the same four tile positions; fillActivity never
     * indexes past end, which is at most 4.
     */
    private int[] activityRes = new int[]{R.drawable.icon_home_activity_01, R.drawable.icon_home_activity_02,
            R.drawable.icon_home_activity_03, R.drawable.icon_home_activity_04};
    private int[] activityBgRes = new int[]{R.drawable.img_activity_01, R.drawable.img_activity_02, R.drawable.img_activity_03, R.drawable.img_activity_04};
    private LinearLayout llActivity01;
    private LinearLayout llActivity02;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private RoundCornerGridGoodsAdapter adapter;
    private LinearLayout llTop;
    private ImageButton imbBackTop;
    private LinearLayout llPredicts;
    private View vPredictContainer;
    private QBadgeView badgeView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root is inflated and wired only once; when the view is recreated the cached root is
        // returned, so initViews and initData do not run twice.
        if (getRootView() == null) {
            setRootView(R.layout.activity_home_02);
            initViews();
            initData();
        }
        return getRootView();
    }


    @Override
    public void initViews() {
        super.initViews();
        swipeRefreshLayout = initSwipeRefreshLayout();
        // Two-column grid; the trailing 2 given to the item decoration matches this span count.
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView = initRecyclerView(layoutManager, new SpacesItemDecoration(Utils.dip2px(5f), Utils.dip2px(5f),
                0, Utils.dip2px(10f), 2));
        // Nested scrolling is off so the grid moves with the outer CoolNestedScrollView, whose
        // offset drives onScroll.
        recyclerView.setNestedScrollingEnabled(false);
        // Cast assumes the host is MainActivity; the banner's default branch uses it to switch
        // tabs.
        mainActivity = (MainActivity) getActivity();
        imbMessage = findViewById(R.id.imb_message);
        coolNestedScrollView = findViewById(R.id.cns);
        tvMessage = findViewById(R.id.tv_message);
        bannerView = findViewById(R.id.banner);
        llLives01 = findViewById(R.id.ll_lives_01);
        llLives02 = findViewById(R.id.ll_lives_02);
        llActivity01 = findViewById(R.id.ll_activity_01);
        llActivity02 = findViewById(R.id.ll_activity_02);
        llTop = findViewById(R.id.ll_top);
        imbBackTop = findViewById(R.id.imb_back_top);
        llPredicts = findViewById(R.id.ll_predicts);
        vPredictContainer = findViewById(R.id.predict_container);
        // Badge over the message button; its count is reloaded from UIUtils when the page is
        // shown, on resume and on GET_MQ_MESSAGE bus events.
        badgeView = new QBadgeView(getContext());
        badgeView.setBadgeTextSize(8f, true);
        badgeView.setBadgePadding(2, true);
        badgeView.setGravityOffset(4, true);
        badgeView.bindTarget(imbMessage);

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The badge is refreshed only when the page becomes visible to the user.
        if (isVisibleToUser) {
            UIUtils.setUnreadMessageNumber(badgeView);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Starts with the top bar transparent and the message background opaque, matching scroll
        // offset 0 in onScroll.
        setToolbar2Alpha(0);

        coolNestedScrollView.setOnScrollListener(this);

        // Routes the back-to-top tap to this fragment's onClick, which scrolls to 0.
        findViewById(R.id.imb_back_top).setOnClickListener(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        // page belongs to the base fragment; when it is 1, onResponse also rebuilds the header
        // sections.
        presenter.getHomePage(GET_HOME, page);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from another screen refetches the header and the
        // goods for the current page value.
        presenter.getHomePage(GET_HOME, page);
        UIUtils.setUnreadMessageNumber(badgeView);
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        switch (requestCode) {
            case GET_HOME:
                // The refresh spinner stops whether or not the request succeeded.
                stopRefreshing(swipeRefreshLayout);
                if (result.status) {
                    homeBean = HomeBean.getBean(result.object);
                    // Header sections come from the same reply but are rebuilt only on the first
                    // page; later pages only add goods.
                    if (page == 1) {
                        fillData();
                    }
                    // Goods reach the grid on every page, through fillData(List).
                    fillData(GoodsBean.getBeans(result.object.optJSONArray("popularityGoods")));
                }
                break;
            case GET_LIST:
                if (result.status) {
                    List<LiveBean> beans = LiveBean.getBeans(result.object.optJSONArray("list"));
                    // Replaces only the selected lives inside the existing homeBean and then
                    // rebuilds every header section, so a GET_HOME reply must already have set
                    // homeBean.
                    homeBean.selectedLiveBeans = beans;
                    fillData();
                }
                break;
            default:
                break;
        }
    }


    private void fillData() {
        fillAdv();
        fillLives();
        fillActivity(0, 2, llActivity01);
        fillActivity(2, 4, llActivity02);
        fillPredicts();
    }

    /**
     * Fills tiles start to end minus one into ll, stopping early if fewer list entries arrived.
     * With 3 entries, (0, 2) adds tiles 0 and 1 and (2, 4) adds only tile 2.
     */
    private void fillActivity(final int start, int end, LinearLayout ll) {
        if (getContext() == null) {
            return;
        }
        // Clearing first keeps repeated fills, such as the reply after each onResume, from
        // stacking duplicate tiles.
        ll.removeAllViews();
        int i = start;
        while (i < homeBean.homeListBeans.size() && i < end) {
            final HomeListBean bean = homeBean.homeListBeans.get(i);
            // Overwrites the bean's name, small title and icon with local values; showListBean
            // later reads name and iconHint from this same bean.
            bean.name = activityBigTitle[i];
            bean.smallTitle = activitySmallTitle[i];
            bean.iconHint = activityBigIcons[i];
            View v = inflate(R.layout.item_home_activity);
            TextView tvTitle = v.findViewById(R.id.tv_title);
            tvTitle.setCompoundDrawables(Utils.getBoundedDrawable(activityRes[i]), null, null, null);
            TextView tvSub = v.findViewById(R.id.tv_sub);
            ImageView iv = v.findViewById(R.id.iv);
            tvTitle.setText(bean.name);
            tvSub.setText(bean.smallTitle);
            iv.setImageResource(activityBgRes[i]);
            // Zero width with weight 1 splits the row evenly among the tiles added, at a fixed
            // 150dp height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, Utils.dip2px(150f), 1);
            // Only the first tile of each row gets a 1px right margin, a thin gap before its
            // neighbour.
            layoutParams.rightMargin = i == start ? 1 : 0;
            ll.addView(v, layoutParams);
            // The index travels as a string tag and is parsed back on click to look up
            // homeListBeans.
            v.setTag(String.valueOf(i));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    int index = Integer.parseInt((String) v.getTag());
                    // Flags -1 tells showListBean to add no extra flags.
                    showListBean(getContext(), homeBean.homeListBeans.get(index), -1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            i++;
        }
    }

    /**
     * Shows up to three booked-live previews in the fixed children of llPredicts, hiding the whole
     * container when there are none.
     */
    private void fillPredicts() {
        final List<BookLiveBean> bookLiveBeans = homeBean.bookLiveBeans;
        if (bookLiveBeans.size() > 0) {
            vPredictContainer.setVisibility(View.VISIBLE);
            // Each cover is square, a third of the screen width after 40dp; a 1080px screen at 3x
            // density gives (1080 - 120) / 3 = 320px.
            int width = (Utils.getScreenWidth() - Utils.dip2px(40)) / 3;
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, width);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.leftMargin = Utils.dip2px(10);
            for (int i = 0; i < 3; i++) {
                View v = llPredicts.getChildAt(i);
                // Slots past the end are hidden: with two bookings, slot 2 has 2 > 1 and goes
                // GONE.
                if (i > bookLiveBeans.size() - 1) {
                    v.setVisibility(View.GONE);
                } else {
                    final BookLiveBean b = bookLiveBeans.get(i);
                    v.setVisibility(View.VISIBLE);
                    ImageView iv = v.findViewById(R.id.iv);
                    iv.setLayoutParams(layoutParams1);
                    ImageUtils.loadImage(b.liveBean.coverimg, iv);
                    TextView tv = v.findViewById(R.id.tv);
                    tv.setText(LiveBean.getPrettyTime(b.liveBean.begintime) + "开播");
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Intent i = new Intent(getContext(), PredictDetailActivity.class);
                            // The detail screen receives the booking's own id, not the live room's
                            // id.
                            i.putExtra("id", b.id);
                            startActivity(i);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                // Every slot, hidden or not, gets the same width and a 10dp left margin.
                v.setLayoutParams(layoutParams2);
            }
        } else {
            vPredictContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a list entry's type to an intent: 1 opens the search built by showSearch, 2 opens
     * product details, 3 opens a web page, and any other type starts nothing. A flags value other
     * than -1 replaces every flag set here, including NEW_TASK for type 2.
     */
    public static void showListBean(Context activity, HomeListBean bean, int flags) {
        Intent i = null;
        if (bean.type.equals("1")) {
            i = showSearch(activity, bean.name);
            i.putExtra("icon_hint", bean.iconHint);
        } else if (bean.type.equals("2")) {
            i = new Intent(activity, ProductDetailsActivity.class);
            i.putExtra("id", bean.goodsid);
            // NEW_TASK allows the start from a Context that is not an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (bean.type.equals("3")) {
            i = new Intent(activity, HtmlActivity.class);
            i.putExtra("url", bean.url);
        }
        if (i != null) {
            if (flags != -1) {
                i.setFlags(flags);
            }
            activity.startActivity(i);
        }
    }

    /**
     * Picks search extras from keywords in the title. Later matches overwrite the title, so a
     * title with both 翡翠 and 戒面 ends with 戒面; 高端 independently adds min 100000. The tile 高端翡翠
     * gives title 翡翠 with min 100000, while 全部商品 matches nothing and keeps 全部.
     */
    public static Intent showSearch(Context context, String title) {
        Intent intent = new Intent(context, NewSearchResultActivity.class);
        intent.putExtra("title", "全部");
        if (title.contains("翡翠")) {
            intent.putExtra("title", "翡翠");
        }
        if (title.contains("戒面")) {
            intent.putExtra("title", "戒面");
        }
        if (title.contains("手镯")) {
            intent.putExtra("title", "手镯");
        }
        if (title.contains("高端")) {
            intent.putExtra("min", "100000");
        }
        return intent;
    }

    /**
     * Fills the big live card from the first selected live, the live-count card beside it, and the
     * three small cards in llLives02 from the next lives. Children are reached by position, so the
     * layout must keep that order.
     */
    private void fillLives() {
        if (getContext() == null) {
            return;
        }
        final List<LiveBean> lives = homeBean.selectedLiveBeans;
        if (lives.size() > 0) {
            LiveBean live = lives.get(0);
            RelativeLayout rl = (RelativeLayout) llLives01.getChildAt(0);
            ImageView iv = (ImageView) rl.getChildAt(0);
            ImageView ivAnim = rl.findViewById(R.id.iv_status);
            LinearLayout llStatus = rl.findViewById(R.id.ll_status);
            TextView tv = rl.findViewById(R.id.tv_status);
            llStatus.setBackgroundResource(UIUtils.getHomeLiveStatusBackground(live.currentStatues));
            tv.setText(UIUtils.getLiveStatus(live.currentStatues));
            // Status 1 is the only one that shows the animated live indicator.
            if (live.currentStatues == 1) {
                ivAnim.setVisibility(View.VISIBLE);
                Glide.with(ivAnim).load(R.drawable.anim_live_living).into(ivAnim);
            } else {
                ivAnim.setVisibility(View.GONE);
            }
            TextView tvWatch = rl.findViewById(R.id.tv_watch);
            ImageUtils.loadImage(live.coverimg, iv);
            tvWatch.setText(live.totalPeople + "观看");
            llLives01.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Reads lives.get(0) at tap time from the list captured here, so a later
                    // GET_LIST reply that replaces selectedLiveBeans changes this card only once
                    // fillLives runs again.
                    startLive(lives.get(0));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // The second card of the top row shows a fixed image and the on-air count from
        // homeBean.liveOnCount.
        RelativeLayout rl = (RelativeLayout) llLives01.getChildAt(1);
        ImageView iv = (ImageView) rl.getChildAt(0);
        TextView tv = (TextView) rl.getChildAt(1);
        ImageUtils.loadImage("https://img.oss.shop.example/app/img1.png", iv);
        tv.setText(homeBean.liveOnCount + "个直播间");
        // Lives at indices 1 to 3 fill the three llLives02 slots, since index 0 is the big card.
        // Once the list runs out, the remaining slots lose their tags so a tap on them opens nothing.
        for (int i = 0; i < 3; i++) {
            // With 3 lives, slots 0 and 1 take lives 1 and 2, and slot 2 would need live 3, so 3 >
            // 2 skips it.
            if (i + 1 > homeBean.selectedLiveBeans.size() - 1) {
                llLives02.getChildAt(i).setTag(null);
                continue;
            }
            LiveBean live = homeBean.selectedLiveBeans.get(i + 1);
            View v = llLives02.getChildAt(i);
            ImageView ivCover = v.findViewById(R.id.iv);
            TextView tvTitle = v.findViewById(R.id.tv_title);
            TextView tvWatch = v.findViewById(R.id.tv_watch);
            TextView tvContent = v.findViewById(R.id.tv_content);
            View divider = v.findViewById(R.id.divider);
            ImageView ivAnim = v.findViewById(R.id.iv_status);
            LinearLayout llStatus = v.findViewById(R.id.ll_status);
            TextView tvStatus = v.findViewById(R.id.tv_status);
            llStatus.setBackgroundResource(UIUtils.getHomeLiveStatusBackground(live.currentStatues));
            tvStatus.setText(UIUtils.getLiveStatus(live.currentStatues));
            if (live.currentStatues == 1) {
                ivAnim.setVisibility(View.VISIBLE);
                Glide.with(ivAnim).load(R.drawable.anim_live_living).into(ivAnim);
            } else {
                ivAnim.setVisibility(View.GONE);
            }
            ImageUtils.loadImage(live.coverimg, ivCover);
            tvTitle.setText(live.title);
            tvContent.setText(live.remark);
            // tag holds the index into selectedLiveBeans, read back in onClick
            v.setTag(String.valueOf(i + 1));
            // The first small card hides its divider, so dividers only separate cards.
            divider.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            tvWatch.setText(live.totalPeople + "观看");
            // Taps reach this fragment's onClick, which reads back the tag set above.
            v.setOnClickListener(this);
        }
    }

    /**
     * A detached fragment counts as destroyed, so callers skip work when there is no activity.
     */
    private boolean isActivityDestroyed() {
        if (getActivity() == null) {
            return true;
        }
        return getActivity().isDestroyed();
    }


    private void fillAdv() {
        if (isActivityDestroyed()) {
            return;
        }

        // Banner height is 9/16 of the screen width: 1080px wide gives 1080 * 9 / 16 = 607px.
        ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
        layoutParams.width = Utils.getScreenWidth();
        layoutParams.height = Utils.getScreenWidth() * 9 / 16;
        bannerView.setLayoutParams(layoutParams);
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (isActivityDestroyed()) {
                    return;
                }
                // position indexes bannerImages, so that list must run parallel to homeBean.images
                // passed to setImages below.
                switch (homeBean.bannerImages.get(position).gotoType) {
                    case BannerImage.GOTO_LIVE:
                        //直播间
                        startLive(homeBean.bannerImages.get(position).discoverid);
                        break;
                    case BannerImage.GOTO_HUODONG:
                        break;
                    case BannerImage.GOTO_ABOUT:
                        break;
                    default:
                        // Other goto types switch MainActivity to tab 2, guarded in case the host
                        // is gone.
                        if (mainActivity != null && !mainActivity.isDestroyed()) {
                            mainActivity.switchTab(2);
                        }
                        break;
                }
                // Every click is reported, including the types that take no action.
                BannerImage image = homeBean.bannerImages.get(position);
                SensorReportUtil.reportClickBanner(image.id, image.title, "首页");

            }
        });
        // Style 1, Glide loading and a 5000 ms rotation delay; the banner is set up and started
        // again each time fillAdv runs.
        bannerView.setImages(homeBean.images)
                .setBannerStyle(1)
                .setImageLoader(new GlideImageLoader())
                .setDelayTime(5000)
                .start();

    }

    /**
     * The first call creates the adapter and wires item clicks and the load-more footer; later
     * calls pass the new goods to refresh, whose second argument is true for pages past the first.
     */
    private void fillData(List<GoodsBean> beans) {
        if (adapter == null) {
            adapter = new RoundCornerGridGoodsAdapter(beans, this);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            adapter.setLoadMoreView(new MyLoadMoreView());
        } else {
            adapter.refresh(beans, !isFirstPage());
        }

        // A page with fewer than 35 goods is taken as the last and ends load-more; with 20 goods
        // loading stops, while 35 or more lets the adapter ask for more.
        if (beans.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imb_back_top:
                coolNestedScrollView.scrollTo(0, 0);
                break;
            default:
                if (v.getTag() != null && v.getTag() instanceof String) {
                    String tag = (String) v.getTag();
                    // Only a single-digit tag counts as a live index; the small live cards carry
                    // tags 1 to 3, while category tiles have their own listeners.
                    if (tag.matches("\\d")) {
                        int index = Integer.parseInt(tag);
                        startLive(homeBean.selectedLiveBeans.get(index));

                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Decides by currentStatues: 1 and any value other than 1, 2 or 3 report the watch event and
     * open the room by id through startLive(id), while 2 and 3 only show a toast.
     */
    private void startLive(LiveBean liveBean) {
        switch (liveBean.currentStatues) {
            case 1:
                //直播中
                //直播
                SensorReportUtil.reportWatchLive(liveBean, "首页");
                startLive(liveBean.id);
                break;
            case 2:
                //已结束
                Utils.showToast("直播已结束", Toast.LENGTH_SHORT);
                break;
            case 3:
                //未开始
                Utils.showToast("直播未开始", Toast.LENGTH_SHORT);
                break;
            default:
                //直播
                SensorReportUtil.reportWatchLive(liveBean, "首页");
                startLive(liveBean.id);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
        // Reads the product from this fragment's adapter field, not from the adapter argument.
        intent.putExtra("id", this.adapter.getData().get(position).id);
        startActivity(intent);
    }

    @Override
    public void onScroll(int scrollY) {
        // Pull-to-refresh works only near the top, at scrollY up to 100.
        swipeRefreshLayout.setEnabled(scrollY <= 100);
        if (scrollY <= 100) {
            setToolbar2Alpha(0);
        } else if (scrollY > 100 && scrollY <= 400) {
            // Between 100 and 400 the alpha rises linearly over 300px: scrollY 250 gives 150 / 300
            // * 255 = 127.
            setToolbar2Alpha((int) (((float) (scrollY - 100)) / 300f * 255));
        } else {
            setToolbar2Alpha(255);
        }
        // The back-to-top button appears only past 1500px of scroll.
        if (Math.abs(scrollY) > 1500) {
            imbBackTop.setVisibility(View.VISIBLE);
        } else {
            imbBackTop.setVisibility(View.GONE);
        }
        int viewHeight = coolNestedScrollView.getChildAt(0).getMeasuredHeight();
        int scrollHeight = coolNestedScrollView.getMeasuredHeight();
    }

    /**
     * The two backgrounds cross-fade, the top bar's alpha rising as the message background's falls
     * by the same amount; both views need a background for this to work.
     */
    public void setToolbar2Alpha(int alpha) {
        llTop.getBackground().setAlpha(alpha);
        tvMessage.getBackground().setAlpha(255 - alpha);
    }

    /**
     * EventBus subscriber; a GET_MQ_MESSAGE event refreshes the unread badge and other events are
     * ignored.
     */
    @Override
    @Subscribe
    public void onBusEvent(MyBusEvent event) {

        switch (event.event) {
            case MyBusEvent.GET_MQ_MESSAGE:
                UIUtils.setUnreadMessageNumber(badgeView);
                break;
        }
    }


    /**
     * Grid favourite toggles go to the presenter with the ADD_LOVE and DELETE_LOVE codes.
     */
    @Override
    public void addLove(String goodsId) {
        presenter.addLove(ADD_LOVE, goodsId);
    }

    @Override
    public void deleteLove(String goodsId) {
        presenter.deleteLove(DELETE_LOVE, goodsId);
    }


}

/*
 * Builds the home tab: a pull-to-refresh two-column product grid whose header holds a 16:9 image
 * banner, live-room cards and four category cards. requestData asks the presenter for a page, and
 * onResponse fills the header only for page 1 before replacing or extending the product list. Live
 * slots in the header store a digit string as their tag, and onClick turns that digit into an
 * index into the ids and covers lists that fillLives builds. Scroll callbacks fade the top bar in
 * with scroll distance and show a back-to-top button once the grid has moved past its first rows.
 */
package com.dorrolix.zhubao.fragement.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.njcool.lzccommon.photo.nineoldandroids.animation.ObjectAnimator;
import com.njcool.lzccommon.view.banner.BannerView;
import com.njcool.lzccommon.view.banner.GlideImageLoader;
import com.njcool.lzccommon.view.banner.listener.OnBannerListener;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.activity.goods.SearchResultActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.live.PredictDetailActivity;
import com.dorrolix.zhubao.adapter.recycler.RoundCornerGridGoodsAdapter2;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.model.live.BookLiveBean;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.model.main.BannerImage;
import com.dorrolix.zhubao.model.main.HomeBean;
import com.dorrolix.zhubao.model.main.HomeListBean;
import com.dorrolix.zhubao.presenter.HomePresenter;
import com.dorrolix.zhubao.ui.view.recycler.SimpleDividerDecoration;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class HomeFragment2 extends NoBindFragment {
    /**
     * Request codes passed to the presenter and handed back as the method argument of onResponse,
     * where only GET_HOME is handled.
     */
    private static final int GET_HOME = 0;
    private static final int ADD_LOVE = 1;
    private static final int DELETE_LOVE = 2;
    /**
     * Request code for the product details screen; onActivityResult matches it to reload the first
     * page.
     */
    private static final int REQUEST_PRODUCT_DETAIL = 10010;
    /**
     * The title, icon and subtitle arrays are read by the same category index in fillActivity, so
     * they must keep the same length and order as the four category slots.
     */
    private static final String[] activityBigTitle = new String[]{"全部商品", "手镯专区", "高端翡翠", "戒面精选"};
    private static final int[] activityBigIcons = new int[]{R.drawable.icon_search_all, R.drawable.icon_search_bracelet,
            R.drawable.icon_search_fancy, R.drawable.icon_search_ring};
    private static final String[] activitySmallTitle = new String[]{"源头万件商品", "多彩美物手镯", "收藏级高货场", "戒面高品质严选"};

    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private ImageButton imbMessage, imbTop;
    private RelativeLayout rlTop;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private RoundCornerGridGoodsAdapter2 adapter;

    private BannerView bannerView;
    private LinearLayout llLives01, llLives02;
    private LinearLayout llActivity01, llActivity02;
    private LinearLayout llPredicts;

    private QBadgeView badgeView;
    /**
     * Icon and background arrays are indexed by the same category position as the title arrays;
     * fillActivity reads indices 0 to 3.
     */
    private int[] activityRes = new int[]{R.drawable.icon_home_activity_01, R.drawable.icon_home_activity_02,
            R.drawable.icon_home_activity_03, R.drawable.icon_home_activity_04};
    private int[] activityBgRes = new int[]{R.drawable.img_activity_01, R.drawable.img_activity_02,
            R.drawable.img_activity_03, R.drawable.img_activity_04};
    private HomePresenter presenter = new HomePresenter(this);
    /**
     * Live ids and cover URLs in slot order, rebuilt by fillLives and passed whole to the live
     * screen together with the tapped slot's index.
     */
    private ArrayList<String> ids;
    private ArrayList<String> covers;
    /**
     * Latest parsed home response; the header fill methods and banner clicks read it, so they can
     * run only after a successful response.
     */
    private HomeBean homeBean;
    private MainActivity mainActivity;
    /**
     * Running sum of the dy values from onScrolled, which sets the top bar's alpha.
     */
    private int scrollY = 0;//监听上下滑动的距离
    private View vTop;
    private View vPredictContainer;
    private View headerView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept when the view is re-created, so views are looked up and listeners
        // set only the first time.
        if (getRootView() == null) {
            setRootView(R.layout.fragment_home);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The cast requires the host activity to be MainActivity; banner clicks use it to switch
        // tabs.
        mainActivity = (MainActivity) getActivity();
        this.swipeRefreshLayout = initSwipeRefreshLayout();
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView = (RecyclerView) findViewById(R.id.rcv);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerDecoration(getContext(), Utils.dip2px(8)));

        // Inflated apart from the grid and attached as the adapter header only when the first
        // product list arrives in fillData.
        headerView = inflate(R.layout.header_home);
        bannerView = headerView.findViewById(R.id.banner);

        llLives01 = headerView.findViewById(R.id.ll_lives_01);
        llLives02 = headerView.findViewById(R.id.ll_lives_02);

        llActivity01 = headerView.findViewById(R.id.ll_activity_01);
        llActivity02 = headerView.findViewById(R.id.ll_activity_02);

        llPredicts = headerView.findViewById(R.id.ll_predicts);
        vPredictContainer = headerView.findViewById(R.id.predict_container);

        imbTop = (ImageButton) findViewById(R.id.imb_back_top);

        vTop = findViewById(R.id.v_top);
        rlTop = (RelativeLayout) findViewById(R.id.rl_top);
        imbMessage = (ImageButton) findViewById(R.id.imb_message);
        // Badge pinned to the message button; onResume refreshes its count.
        badgeView = new QBadgeView(getContext());
        badgeView.setBadgeTextSize(8, true);
//设置Badge内容的左右边距，参数为单位为dp
        badgeView.setBadgePadding(2, true);
        badgeView.setGravityOffset(4, true);
        badgeView.bindTarget(imbMessage);
    }

    @Override
    public void initData() {
        super.initData();
        imbTop.setOnClickListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Position 0 is the header, so the button shows only once the first visible
                    // item is at position 3 or later.
                    int position = layoutManager.findFirstVisibleItemPosition();
                    if (position > 2) {
                        imbTop.setVisibility(View.VISIBLE);
                    } else {
                        imbTop.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;
                // Alpha rises linearly to 1 over 60dp: if 60dp is 180 px, a scrollY of 90 gives
                // 0.5, and scrolling back lowers it again.
                int maxDistance = Utils.dip2px(60);
                if (scrollY >= maxDistance) {
                    vTop.setAlpha(1f);
                } else {
                    float al = scrollY * 1f / maxDistance;
                    vTop.setAlpha(al);
                }
            }
        });
        swipeRefreshLayout.setCallback(new CoolSwipeRefreshLayout.RefreshCallback() {
            @Override
            public void onDragPercentChange(float percent) {
                // Fades the top bar out as the pull grows: a percent of 0.3 gives alpha 0.7.
                rlTop.setAlpha(1 - percent);
            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        if (isFirstPage()) {
            // Hidden while a first page loads; onResponse fades it back in once the response
            // arrives.
            rlTop.setAlpha(0);
        }
        presenter.getHomePage(GET_HOME, page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PRODUCT_DETAIL) {
            // Reloads the first page after any return from product details, whatever the result
            // code. Later pages would be appended again, so they are not reloaded.
            if (isFirstPage()) {
                presenter.getHomePage(GET_HOME, page);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the badge count is read again each time the fragment returns to
        // the foreground.
        UIUtils.setUnreadMessageNumber(badgeView);
    }

    @Override
    public void onResponse(int method, HttpResult result) {
        super.onResponse(method, result);
        switch (method) {
            case GET_HOME:
                // Refreshing stops whether or not the call succeeded.
                stopRefreshing(swipeRefreshLayout);
                // Alpha 0 means requestData hid the bar for a first-page load, so the bar fades
                // back in over 500 ms.
                if (rlTop.getAlpha() == 0) {
                    ObjectAnimator.ofFloat(rlTop, "alpha", 0f, 1f).setDuration(500).start();
                }
                if (result.status) {
                    // Parsed before the page check, so banner clicks and later header fills see
                    // the newest data.
                    homeBean = HomeBean.getBean(result.object);
                    if (page == 1) {
                        fillData();
                    }
                    // Products are passed on every page; fillData decides whether they replace the
                    // grid or extend it.
                    fillData(GoodsBean.getBeans(result.object.optJSONArray("popularityGoods")));
                }
                break;
        }
    }

    private void fillData(List<GoodsBean> beans) {
        // The first list creates the adapter and attaches the header; later lists replace the data
        // on page 1 and are appended on later pages.
        if (adapter == null) {
            adapter = new RoundCornerGridGoodsAdapter2(beans, presenter, 1, 2);
            recyclerView.setAdapter(adapter);
            adapter.addHeaderView(headerView);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(beans, !isFirstPage());
        }
        // A page with fewer than 35 items is taken as the last one and ends load-more; 35 or more
        // leaves paging open.
        if (beans.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Started for a result, so coming back triggers the first-page reload in onActivityResult.
        Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
        // The position is looked up in this fragment's adapter field, not in the adapter
        // parameter.
        intent.putExtra("id", this.adapter.getData().get(position).id);
        startActivityForResult(intent, REQUEST_PRODUCT_DETAIL);
    }

    //填充
    private void fillData() {
        // Each step reads homeBean; the category cards go two per row, indices 0 and 1 in the
        // first row, then 2 and 3.
        fillAdv();
        fillLives();
        fillActivity(0, 2, llActivity01);
        fillActivity(2, 4, llActivity02);
    }

    private void fillPredicts() {
        List<BookLiveBean> beans = homeBean.bookLiveBeans;
        if (beans.size() > 0) {
            vPredictContainer.setVisibility(View.VISIBLE);
            final int width = (Utils.getScreenWidth() - Utils.dip2px(40)) / 3;
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(width, width);
            LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            rootParams.leftMargin = Utils.dip2px(10);
            for (int i = 0; i < 3; i++) {
                View v = llPredicts.getChildAt(i);
                if (i > beans.size() - 1) {
                    v.setVisibility(View.GONE);
                } else {
                    final BookLiveBean bookLiveBean = beans.get(i);
                    v.setVisibility(View.VISIBLE);
                    ImageView iv = v.findViewById(R.id.iv);
                    iv.setLayoutParams(imgParams);
                    ImageUtils.loadImage(bookLiveBean.liveBean.coverimg, iv);
                    TextView tv = v.findViewById(R.id.tv);
                    tv.setText(LiveBean.getPrettyTime(bookLiveBean.liveBean.begintime) + "开播");
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Intent intent1 = new Intent(getContext(), PredictDetailActivity.class);
                            intent1.putExtra("id", bookLiveBean.id);
                            startActivity(intent1);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                v.setLayoutParams(rootParams);
            }
        } else {
            vPredictContainer.setVisibility(View.GONE);
        }
    }

    private void fillAdv() {
        // Does nothing when the fragment is detached or its activity is destroyed.
        if (isActivityDestroyed()) {
            return;
        }
        ViewGroup.LayoutParams advParams = bannerView.getLayoutParams();
        advParams.width = Utils.getScreenWidth();
        // The height is 9/16 of the screen width with integer division: 1080 px gives 607.
        advParams.height = Utils.getScreenWidth() * 9 / 16;
        bannerView.setLayoutParams(advParams);
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The same guard runs again because a click can come after the fill, once the
                // activity is gone.
                if (isActivityDestroyed()) {
                    return;
                }
                // A live banner opens that live by its discover id, two types do no navigation,
                // and any other type switches the main activity to tab 2; each click that passes
                // the guard is then reported.
                switch (homeBean.bannerImages.get(position).gotoType) {
                    case BannerImage.GOTO_LIVE:
                        startLive(homeBean.bannerImages.get(position).discoverid);
                        break;
                    case BannerImage.GOTO_HUODONG:
                    case BannerImage.GOTO_ABOUT:
                        break;
                    default:
                        if (mainActivity != null && !mainActivity.isDestroyed()) {
                            mainActivity.switchTab(2);
                        }
                        break;
                }
                BannerImage banner = homeBean.bannerImages.get(position);
                SensorReportUtil.reportClickBanner(banner.id, banner.title, "首页");
            }
        });
        // Images come from homeBean.images while click positions index bannerImages, so the two
        // lists are expected in the same order; slides advance every 5000 ms.
        bannerView.setImages(homeBean.images)
                .setBannerStyle(1)
                .setImageLoader(new GlideImageLoader())
                .setDelayTime(5000)
                .start();
    }

    //填充直播信息
    private void fillLives() {
        // Returns early when the fragment has no context, since views and resources need one.
        if (getContext() == null) {
            return;
        }
        List<LiveBean> lives = homeBean.selectedLiveBeans;
        // Recreated on each fill so entries from an earlier response cannot shift the indices.
        ids = new ArrayList<>();
        covers = new ArrayList<>();
        // The first live fills the large card in llLives01 and gets tag "0", matching its position
        // 0 in ids.
        if (lives.size() > 0) {
            LiveBean live01 = lives.get(0);
            ids.add(live01.id);
            covers.add(live01.coverimg);
            RelativeLayout layout1 = (RelativeLayout) llLives01.getChildAt(0);
            final ImageView ivCover = (ImageView) layout1.getChildAt(0);
            final ImageView ivStatus = layout1.findViewById(R.id.iv_status);
            final LinearLayout llStatus = layout1.findViewById(R.id.ll_status);
            final TextView tvStatus = layout1.findViewById(R.id.tv_status);
            llStatus.setBackgroundResource(UIUtils.getHomeLiveStatusBackground(live01.currentStatues));
            tvStatus.setText(UIUtils.getLiveStatus(live01.currentStatues));
            // Status 1 shows the animated live indicator; any other status hides it.
            if (live01.currentStatues == 1) {
                ivStatus.setVisibility(View.VISIBLE);
                Glide.with(ivStatus).load(R.drawable.anim_live_living).into(ivStatus);
            } else {
                ivStatus.setVisibility(View.GONE);
            }
            TextView tvWatch = layout1.findViewById(R.id.tv_watch);
            ImageUtils.loadImage(live01.coverimg, ivCover);
            tvWatch.setText(live01.totalPeople + "观看");
            llLives01.setTag(String.valueOf(0));
            llLives01.setOnClickListener(this);
        }
        // The second child of llLives01 shows the live-room count whether or not any live exists.
        ImageView ivCountCover = (ImageView) ((RelativeLayout) llLives01.getChildAt(1)).getChildAt(0);
        TextView tvCount = (TextView) ((RelativeLayout) llLives01.getChildAt(1)).getChildAt(1);
        ImageUtils.loadImage("https://cdn.example/app/img1.png", ivCountCover);
        tvCount.setText(homeBean.liveOnCount + "个直播间");
        for (int i = 0; i < 3; i++) {
            // Once index i + 1 is past the last live, the slot loses its tag so a tap on it opens
            // nothing. With 3 lives, only i = 0 and 1 fill slots, for lives 1 and 2.
            if (i + 1 > homeBean.selectedLiveBeans.size() - 1) {
                llLives02.getChildAt(i).setTag(null);
                continue;
            }
            // Slot i shows live i + 1, because live 0 already took the large card.
            LiveBean liveBean = homeBean.selectedLiveBeans.get(i + 1);
            ids.add(liveBean.id);
            covers.add(liveBean.coverimg);
            View v = llLives02.getChildAt(i);
            final ImageView ivCover = v.findViewById(R.id.iv);
            TextView tvTitle = v.findViewById(R.id.tv_title);
            TextView tvWatch = v.findViewById(R.id.tv_watch);
            TextView tvContent = v.findViewById(R.id.tv_content);
            View dividerView = v.findViewById(R.id.divider);
            final ImageView ivStatus = v.findViewById(R.id.iv_status);
            final LinearLayout llStatus = v.findViewById(R.id.ll_status);
            final TextView tvStatus = v.findViewById(R.id.tv_status);
            llStatus.setBackgroundResource(UIUtils.getHomeLiveStatusBackground(liveBean.currentStatues));
            tvStatus.setText(UIUtils.getLiveStatus(liveBean.currentStatues));
            if (liveBean.currentStatues == 1) {
                ivStatus.setVisibility(View.VISIBLE);
                Glide.with(ivStatus).load(R.drawable.anim_live_living).into(ivStatus);
            } else {
                ivStatus.setVisibility(View.GONE);
            }
            ImageUtils.loadImage(liveBean.coverimg, ivCover);
            tvTitle.setText(liveBean.title);
            tvContent.setText(liveBean.remark);
            // Tag i + 1 equals this live's position in ids, since ids is filled in the same order.
            v.setTag(String.valueOf(i + 1));
            // The first small card hides its divider and the later ones show it.
            dividerView.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            tvWatch.setText(liveBean.totalPeople + "观看");
            v.setOnClickListener(this);
        }
    }


    /**
     * Adds a card for each index from first to max - 1 that the response holds: with 3 entries,
     * fillActivity(2, 4, ...) adds only index 2. max must stay at most 4, the length of the local
     * arrays.
     */
    private void fillActivity(int first, int max, LinearLayout root) {
        if (getContext() == null) {
            return;
        }
        // Cleared first so that a refill does not stack cards.
        root.removeAllViews();
        int count = max;
        for (int i = first; i < homeBean.homeListBeans.size(); i++) {
            if (i >= count) {
                break;
            }
            final HomeListBean listBean = homeBean.homeListBeans.get(i);
            // Overwrites the server's name and subtitle with the local labels for this index; the
            // name then feeds showSearch.
            listBean.name = activityBigTitle[i];
            listBean.smallTitle = activitySmallTitle[i];
            listBean.iconHint = activityBigIcons[i];
            View v = inflate(R.layout.item_home_activity);
            TextView title = v.findViewById(R.id.tv_title);
            Drawable drawable = Utils.getBoundedDrawable(activityRes[i]);
            title.setCompoundDrawables(drawable, null, null, null);
            TextView subTitle = v.findViewById(R.id.tv_sub);
            ImageView imageView = v.findViewById(R.id.iv);
            title.setText(listBean.name);
            subTitle.setText(listBean.smallTitle);
            imageView.setImageResource(activityBgRes[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, Utils.dip2px(150), 1f);
            // Only the first card in each row gets a 1 px right margin, which separates the two
            // cards.
            params.rightMargin = i == first ? 1 : 0;
            root.addView(v, params);
            v.setTag(String.valueOf(i));
            // The card has its own listener, so the tag set above never reaches the fragment's
            // onClick.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    showListBean(getContext(), listBean, -1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private boolean isActivityDestroyed() {
        // A detached fragment counts as destroyed.
        if (getActivity() == null) {
            return true;
        }
        return getActivity().isDestroyed();
    }

    /**
     * Maps the item type to a screen: "1" searches, "2" opens product details, "3" opens a web
     * page, and any other type starts nothing. A flag other than -1 replaces all intent flags,
     * including the NEW_TASK flag set for type 2.
     */
    public static void showListBean(Context ctx, HomeListBean item, int flag) {
        Intent intent = null;
        if (item.type.equals("1")) {
            //关键词
            intent = showSearch(ctx, item.name);
            intent.putExtra("icon_hint", item.iconHint);

        } else if (item.type.equals("2")) {
            //跳转商品详情
            intent = new Intent(ctx, ProductDetailsActivity.class);
            intent.putExtra("id", item.goodsid);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (item.type.equals("3")) {
            //跳转网页
            intent = new Intent(ctx, HtmlActivity.class);
            intent.putExtra("url", item.url);
        }
        if (intent != null) {
            if (flag != -1) {
                intent.setFlags(flag);
            }
            ctx.startActivity(intent);
        }
    }

    /**
     * The keyword starts as the catch-all value and each later matching check overwrites it, so a
     * name that matches both the first and last checks ends with the last keyword. A name that
     * matches the high-end check also gets a minimum of 100000, whatever the keyword.
     */
    public static Intent showSearch(Context context, String name) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("keyword", "全部");
        if (name.contains("翡翠")) {
            intent.putExtra("keyword", "翡翠");
        }
        if (name.contains("戒面")) {
            intent.putExtra("keyword", "戒面");
        }
        if (name.contains("手镯")) {
            intent.putExtra("keyword", "手镯");
        }
        if (name.contains("高端")) {
            intent.putExtra("min", "100000");
        }
        return intent;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // Back-to-top scrolls smoothly to the header at position 0.
        if (v.getId() == R.id.imb_back_top) {
            recyclerView.smoothScrollToPosition(0);
        } else if (v.getTag() != null && v.getTag() instanceof String) {
            String tag = (String) v.getTag();
            // Only a single digit matches, which covers live slot tags 0 to 3; all other tags are
            // ignored.
            if (tag.matches("\\d")) {
                int index = Integer.parseInt(tag);
                Intent intent = new Intent(getContext(), NewLiveActivity.class);
                // Passes the full id and cover lists together with the tapped index into them.
                intent.putExtra("ids", ids);
                intent.putExtra("covers", covers);
                intent.putExtra("index", index);
                intent.putExtra("entrance", "首页");
                startActivity(intent);
            }
        }
        // Tracked for every click this method receives, including the back-to-top button and tags
        // that are not digits.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

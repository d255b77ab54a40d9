/*
 * Shows the home recommendation screen: a two-column staggered list of recommended items under a
 * header with a banner carousel, three live tiles, three popular goods, a promo image and shortcut
 * buttons. requestData asks the presenter for the current page, and the answer returns through
 * onResponse under GET_HOME. On page 1, onResponse also fills the header sections from homeBean;
 * on every page it hands the recommend array to the list adapter. homeBean, ids and covers are
 * kept as fields because the click handlers read them later. Most taps go through the shared
 * onClick, which tells the sources apart by view id or by a digit tag. onBannerClick is static so
 * other screens can reuse the banner routing.
 */
package com.dorrolix.zhubao.fragement.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.Auction.AuctionTypeActivity;
import com.dorrolix.zhubao.activity.FirstNewGood.FirstNewGoodActivity;
import com.dorrolix.zhubao.activity.LowPrice.LowPriceActivity;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.activity.goods.NewSearchActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.adapter.recycler.HomeRecommendGoodsAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.goods.GoodsBeanV2;
import com.dorrolix.zhubao.model.live.LiveAcyivityBean;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.model.main.BannerImage;
import com.dorrolix.zhubao.model.main.HomeBean;
import com.dorrolix.zhubao.presenter.HomePresenter;
import com.dorrolix.zhubao.ui.dialog.HuoDongDialogMore;
import com.dorrolix.zhubao.ui.view.pager.MyPageChangeListener;
import com.dorrolix.zhubao.ui.view.recycler.SimpleDividerDecorationH;
import com.dorrolix.zhubao.util.ActivityBoxUtils;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen views are found once in initViews. Data arrives through the presenter callback, and the
 * header sections are rebuilt from homeBean whenever page 1 loads.
 */
public class HomeRecommendFragment extends NoBindFragment {

    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout llGoods, llLives;
    private LinearLayout llIndicator;
    private HomeRecommendGoodsAdapter adapter;
    private View headerView;
    private ImageView propaganda;
    private MZBannerView<String> mzBanner;
    private static final int GET_HOME = 0;
    private static final int REQUEST_PRODUCT_DETAIL = 10010;
    /**
     * The presenter gets this fragment, and its results come back through onResponse with the
     * request code passed to getHomePage.
     */
    private HomePresenter presenter = new HomePresenter(this);
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private Button btnBackTop;
    /**
     * Live ids and cover URLs in tile order, rebuilt by fillLives. A tapped tile's digit tag is an
     * index into both lists.
     */
    private ArrayList<String> ids, covers;
    private HuoDongDialogMore huoDongDialog;
    /**
     * Starts true and is set false by showHuodong, so the activity dialog appears at most once per
     * fragment instance, even if later responses carry a URL.
     */
    private Boolean TAG = true;
    private LiveAcyivityBean liveAcyivityBean;
    private HomeBean homeBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so initViews and initData run only on the first call, and later
        // calls return the same view with its listeners already attached.
        if (getRootView() == null) {
            setRootView(R.layout.fragment_home_recommend);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        swipeRefreshLayout = initSwipeRefreshLayout();
        // Two columns laid out vertically, giving the staggered grid of recommendation cards.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView = findViewById(R.id.rcv);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        SimpleDividerDecorationH decor = new SimpleDividerDecorationH(getContext(), Utils.dip2px(8));
        recyclerView.addItemDecoration(decor);

        // The header is inflated here but only attached in fillData(List), when the adapter is
        // first created.
        headerView = inflate(R.layout.header_home_recommend);
        mzBanner = headerView.findViewById(R.id.banner);
        llLives = headerView.findViewById(R.id.ll_lives);
        llGoods = headerView.findViewById(R.id.ll_goods);
        llIndicator = headerView.findViewById(R.id.ll_indicator);
        btnBackTop = findViewById(R.id.btn_back_top);
        headerView.findViewById(R.id.switch_to_live).setOnClickListener(this);
        headerView.findViewById(R.id.first_new_good).setOnClickListener(this);
        headerView.findViewById(R.id.auction_0home).setOnClickListener(this);
        propaganda = headerView.findViewById(R.id.propaganda);
        propaganda.setOnClickListener(this);
        headerView.findViewById(R.id.tv_search).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        btnBackTop.setOnClickListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is the idle state, so the button's visibility is updated only when
                // scrolling stops, not on every frame.
                if (newState == 0) {
                    //控制回到顶部按钮的显示
                    if (recyclerView.getChildCount() > 2) {
                        btnBackTop.setVisibility(View.VISIBLE);
                    } else {
                        btnBackTop.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        // page is managed by the base class. The response is matched by GET_HOME in onResponse.
        presenter.getHomePage(GET_HOME, page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from product or video detail reloads the current page, whatever the result
        // code, so the list reflects changes made there.
        if (requestCode == REQUEST_PRODUCT_DETAIL) {
            presenter.getHomePage(GET_HOME, page);
        }
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        if (requestCode == GET_HOME) {
            // The refresh spinner is stopped before the status check, so it also stops when the
            // request fails.
            stopRefreshing(swipeRefreshLayout);
            if (result.status) {
                homeBean = HomeBean.getBean(result.object);
                liveAcyivityBean = homeBean.liveAcyivityBean;
                if (homeBean.subBanner.image != null) {
                    Glide.with(this).asBitmap().load(homeBean.subBanner.image).into(propaganda);
                }
                // The URL check and TAG together open the activity dialog only on the first
                // response that carries a URL.
                if (liveAcyivityBean.url != null && TAG == true) {
                    showHuodong(liveAcyivityBean);
                }
                // Header sections are rebuilt only for page 1. Later pages only append to the
                // list.
                if (page == 1) fillData();
                fillData(GoodsBeanV2.getBeans(result.object.optJSONArray("recommend")));
            }
        }
    }

    private void fillData(List<GoodsBeanV2> beans) {

        // Keeps the items from index 3 onward. With 10 items the list gets indices 3 to 9 (7
        // cards), and with 2 items it gets none, because Math.min keeps the start within range.
        List<GoodsBeanV2> topBeans = beans.subList(Math.min(3, beans.size()), beans.size());
        // The first call creates the adapter and attaches the header and the adapter's paging
        // settings. Later calls refresh the data, replacing it on the first page and appending
        // otherwise.
        if (adapter == null) {
            adapter = new HomeRecommendGoodsAdapter(topBeans, getContext());
            recyclerView.setAdapter(adapter);
            adapter.addHeaderView(headerView);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(topBeans, !isFirstPage());
        }
        // The end check counts the full response, not the trimmed list. Fewer than 35 items marks
        // the end of loading, and otherwise another page may load.
        if (beans.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // The item's type string is parsed as an integer. 1 opens product detail, 2 opens a live
        // room, 3 opens a video, and any other value does nothing.
        switch (Integer.valueOf(this.adapter.getData().get(position).type)) {
            case 1:
                Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
                intent.putExtra("id", this.adapter.getData().get(position).id);
                startActivityForResult(intent, REQUEST_PRODUCT_DETAIL);
                break;
            case 2:
                // The live screen takes lists plus an index, so one item is wrapped into
                // single-element lists with index 0.
                ArrayList<String> ids = new ArrayList<>();
                ids.add(this.adapter.getData().get(position).id);
                ArrayList<String> covers = new ArrayList<>();
                covers.add(this.adapter.getData().get(position).url);
                Intent intentLive = new Intent(getContext(), NewLiveActivity.class);
                intentLive.putExtra("ids", ids);
                intentLive.putExtra("covers", covers);
                intentLive.putExtra("index", 0);
                intentLive.putExtra("entrance", "首页");
                startActivity(intentLive);
                break;
            case 3:
                Intent intentVideo = new Intent(getContext(), VideoDetailActivity.class);
                intentVideo.putExtra("json", this.adapter.getData().get(position).video);
                intentVideo.putExtra("action", 0);
                startActivityForResult(intentVideo, REQUEST_PRODUCT_DETAIL);
                break;
        }
    }

    /**
     * 填充数据
     */
    private void fillData() {
        // Runs only for page 1, after homeBean has been set from the response.
        fillAdv();
        fillLives();
        fillGoods();
    }

    private void fillGoods() {
        // Three equal squares across the screen after 40dp is taken off. Example: 1080px wide with
        // 40dp equal to 120px gives (1080 - 120) / 3 = 320px per side.
        int width = (Utils.getScreenWidth() - Utils.dip2px(40)) / 3;
        // Assumes llGoods has at least three children. Slots without a matching popular good
        // become INVISIBLE, so they keep their space and the other cells stay in place.
        for (int i = 0; i < 3; i++) {
            View view = llGoods.getChildAt(i);
            RelativeLayout rl = view.findViewById(R.id.good_item);
            rl.setVisibility(View.VISIBLE);
            ImageView iv = view.findViewById(R.id.iv);
            TextView tvPrice = view.findViewById(R.id.tv_price);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            iv.getLayoutParams().width = width;
            iv.getLayoutParams().height = width;
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (i < homeBean.popularityGoods.size()) {
                final GoodsBeanV2 goodsBean = homeBean.popularityGoods.get(i);
                view.setVisibility(View.VISIBLE);
                // The image is requested at size 300.
                ImageUtils.loadSizedImage(goodsBean.image, iv, 300);
                tvPrice.setText("¥" + CoolPublicMethod.getMoney(goodsBean.price));
                tvTitle.setText(goodsBean.name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
                        intent.putExtra("id", goodsBean.id);
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void fillAdv() {
        // Stops early once the host activity is gone or destroyed, before any banner layout or
        // image loading.
        if (isActivityDestroyed()) return;
        ViewGroup.LayoutParams layoutParams = mzBanner.getLayoutParams();
        layoutParams.width = Utils.getScreenWidth();
        // Height is 7/16 of the width. Example: 1080px wide gives 1080 * 7 / 16 = 472px, because
        // integer division drops the .5.
        layoutParams.height = Utils.getScreenWidth() * 7 / 16;
        mzBanner.setLayoutParams(layoutParams);
        // The built-in indicator is hidden, and llIndicator shows one dot per banner image
        // instead. It is cleared first so reloads do not add extra dots.
        mzBanner.setIndicatorVisible(false);

        llIndicator.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(6), Utils.dip2px(6));
        params.rightMargin = Utils.dip2px(10);
        for (int i = 0; i < homeBean.images.size(); i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.sel_home_banner_indicator);
            // Only the first dot starts selected, to match the page shown first.
            view.setSelected(i == 0);
            llIndicator.addView(view, params);
        }

        mzBanner.setPages(homeBean.images, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        mzBanner.addPageChangeListener(new MyPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Exactly one dot is selected, the one whose index equals the selected page.
                for (int i = 0; i < llIndicator.getChildCount(); i++) {
                    llIndicator.getChildAt(i).setSelected(i == position);
                }
            }
        });

    }

    /**
     * 填充直播
     */
    private void fillLives() {

        // Returns before ids and covers are rebuilt when the fragment is detached, so the previous
        // lists stay in place.
        if (getContext() == null) return;
        ids = new ArrayList<>();
        covers = new ArrayList<>();
        int width = (Utils.getScreenWidth() - Utils.dip2px(40)) / 3;
        for (int i = 0; i < 3; i++) {

            // Fills at most three tiles, one for each live present. Tiles without a live are left
            // as they were.
            if (i <= homeBean.selectedLiveBeans.size() - 1) {
                LiveBean liveBean = homeBean.selectedLiveBeans.get(i);
                ids.add(liveBean.id);
                covers.add(liveBean.coverimg);
                View view = llLives.getChildAt(i);
                final ImageView iv = view.findViewById(R.id.iv);
                TextView tv = view.findViewById(R.id.tv);
                RelativeLayout relativeLayout = view.findViewById(R.id.rl);
                relativeLayout.getLayoutParams().width = width;
                relativeLayout.getLayoutParams().height = width;
                ImageUtils.loadImage(liveBean.coverimg, iv);
                tv.setText(liveBean.title);

                final ImageView ivStatus = view.findViewById(R.id.iv_status);
                final LinearLayout llStatus = view.findViewById(R.id.ll_status);
                TextView tvStatus = view.findViewById(R.id.tv_status);
                llStatus.setBackgroundResource(UIUtils.getHomeLiveStatusBackground(liveBean.currentStatues));
                tvStatus.setText(UIUtils.getLiveStatus(liveBean.currentStatues));

                // Status 1 shows the animated indicator, and any other status hides it.
                if (liveBean.currentStatues == 1) {
                    ivStatus.setVisibility(View.VISIBLE);
                    Glide.with(ivStatus).load(R.drawable.anim_live_living).into(ivStatus);
                } else {
                    ivStatus.setVisibility(View.GONE);
                }

                // Tags "0" to "2" send taps on the tile to the default branch of onClick, which
                // uses the tag as an index into ids and covers.
                view.setTag(String.valueOf(i));
                view.setOnClickListener(this);
            }
        }

    }

    private boolean isActivityDestroyed() {
        // A detached fragment has no activity, and that counts as destroyed.
        if (getActivity() == null) {
            return true;
        }
        return getActivity().isDestroyed();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.banner_image:
                // The position was stored under this key by BannerViewHolder.onBind and indexes
                // homeBean.bannerImages.
                int position = (int) v.getTag(R.id.exo_position);
                onBannerClick(getActivity(), homeBean.bannerImages.get(position));
                break;
            case R.id.switch_to_live:
                startActivity(new Intent(getContext(), LowPriceActivity.class));
                break;
            case R.id.first_new_good:
                startActivity(new Intent(getContext(), FirstNewGoodActivity.class));
                break;
            case R.id.auction_0home:
                Intent intent = new Intent();
                intent.setClass(getContext(), AuctionTypeActivity.class);
                intent.putExtra("TITLE", "0元专区");
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
            case R.id.propaganda:
                Intent intentProSlaging = new Intent(getContext(), HtmlActivity.class);
                String url = homeBean.subBanner.url;
                intentProSlaging.putExtra("url", url);
                startActivity(intentProSlaging);
                break;
            case R.id.tv_search:
                startActivity(new Intent(getContext(), NewSearchActivity.class));
                break;
            case R.id.btn_back_top:
                recyclerView.smoothScrollToPosition(0);
                break;
            default:
                // The pattern matches exactly one digit, so only the live tile tags reach this
                // branch. Each tile opens the live screen at its own index in the shared ids and
                // covers lists.
                if (v.getTag() != null && v.getTag() instanceof String) {
                    String tag = (String) v.getTag();
                    if (tag.matches("\\d")) {
                        int index = Integer.parseInt(tag);
                        Intent intentLive = new Intent(getContext(), NewLiveActivity.class);
                        intentLive.putExtra("ids", ids);
                        intentLive.putExtra("covers", covers);
                        intentLive.putExtra("index", index);
                        intentLive.putExtra("entrance", "首页");
                        startActivity(intentLive);
                    }
                }
        }

        // Reported for every click, whichever branch handled it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Routes a banner tap by gotoType. Some cases start a screen, others post an EventBus event
     * for subscribers to switch sections, and every type is reported at the end, including
     * unmatched ones.
     */
    public static void onBannerClick(Activity activity, BannerImage bannerImage) {
        // Does nothing for a destroyed activity, so no screen starts and no report is sent.
        if (activity.isDestroyed()) return;
        switch (bannerImage.gotoType) {
            case BannerImage.GOTO_LIVE_LIST:
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.GOTO_LIVE, null));
                break;
            case BannerImage.GOTO_LIVE:
                Intent intent = new Intent(activity, NewLiveActivity.class);
                intent.putExtra("id", bannerImage.discoverid);
                activity.startActivity(intent);
                break;
            case BannerImage.GOTO_HUODONG:
                activity.startActivity(new Intent(activity, FirstNewGoodActivity.class));
                break;
            case BannerImage.GOTO_ABOUT:
                activity.startActivity(new Intent(activity, LowPriceActivity.class));
                break;
            case BannerImage.GOTO_BOX:
                ActivityBoxUtils.trigger(activity, bannerImage.eventId);
                break;
            case BannerImage.GOTO_HOME_FIND:
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.GOTO_HOME, 1));
                break;
            case BannerImage.GOTO_FIND_MARKET:
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.GOTO_FIND, 0));
                break;
            case BannerImage.GOTO_FIND_RECOMMEND:
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.GOTO_HOME, 0));
                break;
            case BannerImage.GOTO_H5:
            case BannerImage.GOTO_H5_WITH_USER:
                Intent intentHtml = new Intent(activity, HtmlActivity.class);
                String uuid = bannerImage.discoverid;
                // Picks the separator from the existing query string. "page" becomes
                // "page?userid=…&token=…", while "page?a=1" becomes "page?a=1&userid=…&token=…".
                String point = uuid.contains("?") ? "&" : "?";
                uuid += String.format("%suserid=%s&token=%s", point, HttpUtils.getUserId(), HttpUtils.getToken());
                intentHtml.putExtra("url", uuid);
                activity.startActivity(intentHtml);
                break;
            case BannerImage.GOTO_H5_Activity:
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.GOTO_FIND, 1));
                break;
            default:

                break;

        }

        SensorReportUtil.reportClickBanner(bannerImage.id, bannerImage.title, "首页");

    }


    /**
     * Inner (non-static) class, so onBind can set the enclosing fragment as the click listener for
     * each banner image.
     */
    public class BannerViewHolder implements MZViewHolder<String> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_home_recommend_banner, null);
            // The view from createView is kept for onBind, so each holder serves one banner view.
            mImageView = view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            ImageUtils.loadImage(context, data, mImageView);
            // Stores the page position on the view under a fixed key, so the fragment's onClick
            // can find which banner was tapped.
            mImageView.setTag(R.id.exo_position, position);
            mImageView.setOnClickListener(HomeRecommendFragment.this);
        }
    }

    private void showHuodong(LiveAcyivityBean liveBeanactivity) {
        // An open dialog is dismissed before a new one is created, so only one is shown.
        if (huoDongDialog != null) {
            huoDongDialog.dismiss();
            huoDongDialog = null;

        }
        huoDongDialog = new HuoDongDialogMore(getActivity(), liveBeanactivity);
        huoDongDialog.show();
        TAG = false;
    }

}

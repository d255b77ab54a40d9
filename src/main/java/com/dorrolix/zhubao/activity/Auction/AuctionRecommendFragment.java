/*
 * Builds the auction home screen. On first view creation it asks the presenter for four data sets:
 * category tabs, banner, per-user summary sections and hot lots. It fills each part of the layout
 * when onResponse gets the matching request code. The category list becomes AuctionGoodsFragment
 * pages in a ViewPager shared by two tab strips, and a scroll listener toggles the second strip as
 * the first leaves the screen. A Handler-driven runnable cycles a ticker through hot lots, and its
 * shared index also tells a ticker click which lot to open. Clicks on banners and tiles go through
 * onClick, and event-bus messages can show the second tab strip or request a paged list.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.view.magicindicator.buildins.UIUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.main.BannerBean;
import com.dorrolix.zhubao.model.main.BannerImage;
import com.dorrolix.zhubao.ui.dialog.HuoDongDialogMore;
import com.dorrolix.zhubao.ui.view.SmartScrollView;
import com.dorrolix.zhubao.ui.view.pager.MyPageChangeListener;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;
import com.dorrolix.zhubao.util.im.ViewPageEvent;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuctionRecommendFragment extends NoBindFragment {

    /**
     * Request codes handed to the presenter; the same value comes back as requestCode in
     * onResponse, which picks the handler by it, so each code must stay distinct.
     */
    private static final int GET_PAGE = 0;
    private static final int GET_BANNER = 1;
    private static final int GET_MOST_TYPES = 3;
    private static final int getSummaryForUser = 301;
    private static final int getHots = 302;

    private SlidingTabLayout tabLayout, tabLayout01;
    private ViewPager viewPager;
    private List<MostTypesBean> mostTypesBeans;
    private View footView;
    private MZBannerView<String> mzBanner;
    private List<BannerBean> nannerBeans;
    private SmartScrollView scrollview;

    /**
     * The presenter is built with this fragment, and its responses return through onResponse.
     */
    private AuctionPresenter presenter = new AuctionPresenter(this);
    private Boolean TAG = true;
    private List<AuctionTypeBean> auctionHomeBean;
    /**
     * Position of the next hot lot the ticker will show. The runnable increments it after each
     * display, so index - 1 is the lot currently on screen, which the gun click relies on.
     */
    private int index = 0;
    private Boolean TAGLIST = false;
    private List<AuctionGoodsBeanAuction> popularityGoods = new ArrayList<>();
    /*拍卖首页轮播*/
    private TextView title_guanggao, title_number;
    /**
     * Pages for the category ViewPager, appended in the same order as the tab titles so tab i and
     * page i match.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Ticker loop: each run first re-posts itself for 6000 ms later, so the chain keeps going
     * until onDestroy removes it. Then it shows the lot at index and advances. For example, with
     * three lots it shows 0, 1, 2, and on the fourth run index equals 3, wraps to 0 and shows lot
     * 0 again.
     */
    private Runnable task = new Runnable() {
        public void run() {
            handler.postDelayed(this, 6000);
            // Wrap happens before reading, so get(index) stays within 0..size-1 as long as the
            // list does not shrink between runs.
            if (index == auctionHomeBean.size()) {
                index = 0;
            }
            title_guanggao.setText(auctionHomeBean.get(index).name);
            title_number.setText("正有" + auctionHomeBean.get(index).bids + "人抢拍");
            index++;
        }
    };
    private LinearLayout llIndicator, auction_jiepai, good_type01, good_type02,
            good_type03, good_type04, good_type05, good_type06, good_type07,
            gaohuo, yugao, auction_0pai, gun;

    private HuoDongDialogMore huoDongDialog;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached by the base class, so inflation, view lookup and the four
        // network requests happen only on the first call. Later calls (for example after the view
        // is detached and re-attached) return the same tree without refetching.
        if (getRootView() == null) {
            setRootView(R.layout.fragment_home_auction_pai);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        // All four requests are fired before the views are looked up; their results are applied
        // later in onResponse, keyed by the codes above.
        presenter.getMostTypes(GET_MOST_TYPES);
        // The second argument selects which banner set the server returns; the response is stored
        // in nannerBeans for later click lookups.
        presenter.getActivityBanner(GET_BANNER, "11");
        presenter.getSummaryForUser(getSummaryForUser);
        presenter.getHots(getHots);
        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tl);
        tabLayout01 = findViewById(R.id.tl01);
        scrollview = findViewById(R.id.scrollview);
        ViewGroup parent = (ViewGroup) getActivity().getWindow().getDecorView();
        // The footer is inflated against the decor view only so layout params resolve;
        // attachToRoot is false, so it is not added there.
        footView = getLayoutInflater().inflate(R.layout.foot_auction_home, parent, false);
        //banner
        mzBanner = findViewById(R.id.banner);

        auction_jiepai = findViewById(R.id.auction_jiepai);
        gun = findViewById(R.id.gun);
        auction_0pai = findViewById(R.id.auction_0pai);
        yugao = findViewById(R.id.yugao);
        gaohuo = findViewById(R.id.gaohuo);

        title_guanggao = findViewById(R.id.title_guanggao);
        title_number = findViewById(R.id.title_number);
        //轮播图
        llIndicator = findViewById(R.id.ll_indicator);
        //商品类别
        good_type01 = findViewById(R.id.good_type01);
        good_type02 = findViewById(R.id.good_type02);
        good_type03 = findViewById(R.id.good_type03);
        good_type04 = findViewById(R.id.good_type04);
        good_type05 = findViewById(R.id.good_type05);
        good_type06 = findViewById(R.id.good_type06);
        good_type07 = findViewById(R.id.good_type07);
        // Every tile uses this fragment as its listener; onClick tells them apart by view id.
        good_type01.setOnClickListener(this);
        good_type02.setOnClickListener(this);
        good_type03.setOnClickListener(this);
        good_type04.setOnClickListener(this);
        good_type05.setOnClickListener(this);
        good_type06.setOnClickListener(this);
        good_type07.setOnClickListener(this);
        gun.setOnClickListener(this);
        findViewById(R.id.type01).setOnClickListener(this);
        findViewById(R.id.type02).setOnClickListener(this);
        findViewById(R.id.type03).setOnClickListener(this);
        findViewById(R.id.type04).setOnClickListener(this);
        findViewById(R.id.type05).setOnClickListener(this);
        findViewById(R.id.type06).setOnClickListener(this);
        findViewById(R.id.type07).setOnClickListener(this);
        findViewById(R.id.type08).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }


    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        // Each branch runs only when result.status is true; on failure the related section keeps
        // whatever it showed before.
        switch (requestCode) {
            case GET_BANNER:
                if (result.status) {
                    // Kept in a field because banner clicks index into it by page position.
                    nannerBeans = BannerBean.getBeans(result.object.optJSONArray("list"));
                    fillData(nannerBeans);
                }
                break;
            case GET_MOST_TYPES://拍卖分类
                if (result.status) {
                    mostTypesBeans = MostTypesBean.getBeans(result.object.optJSONArray("data"));
                    fillDataGoodsList(mostTypesBeans);
                }
                break;
            case 301:
                if (result.status) {
                    // The per-user summary fills four horizontal sections (ending soon, zero-yuan,
                    // high value, upcoming).
                    fillData(SummaryForUserBean.getBean(result.object.optJSONObject("data")));
                }
                break;
            case getHots:
                if (result.status) {
                    auctionHomeBean = AuctionTypeBean.getBeans(result.object.optJSONArray("data"));
                    // The ticker row is shown and started only when hot lots exist; otherwise the
                    // row is hidden and no runnable is posted.
                    if (auctionHomeBean != null && auctionHomeBean.size() != 0) {
                        gun.setVisibility(View.VISIBLE);
                        fillDataGoodGun(auctionHomeBean);
                    } else {
                        gun.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Turns the category list into one AuctionGoodsFragment per entry (given its position and
     * name) plus a parallel title list. It binds both tab strips to the same ViewPager so either
     * strip switches the same pages.
     */
    private void fillDataGoodsList(List<MostTypesBean> mostTypesBeanList) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < mostTypesBeanList.size(); i++) {
            if (i == 0) {
                fragments.add(AuctionGoodsFragment.newInstance(i, mostTypesBeanList.get(i).name));
            } else {
                fragments.add(AuctionGoodsFragment.newInstance(i, mostTypesBeanList.get(i).name));
            }
            if (i == 0) {
                // The first title gets a trailing space before being added; the others are used as
                // returned.
                titles.add((String) (mostTypesBeanList.get(i).name + " "));
            } else {
                titles.add((String) mostTypesBeanList.get(i).name);
            }

        }

        // Child fragment manager is used because the pages live inside this fragment.
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
        tabLayout.setViewPager(viewPager);
        tabLayout01.setViewPager(viewPager);
        // Only the first tab in each strip is restyled to 17 sp bold italic; the check avoids
        // asking for title view 0 when no categories came back.
        if (!titles.isEmpty()) {
            TextView textView = (TextView) tabLayout01.getTitleView(0);
            textView.setTextSize(17);
            textView.setTypeface(null, Typeface.BOLD_ITALIC);
            TextView textView01 = (TextView) tabLayout.getTitleView(0);
            textView01.setTextSize(17);
            textView01.setTypeface(null, Typeface.BOLD_ITALIC);
        }
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the second
        // strip is never toggled by scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The second strip is shown only when the first strip has no visible area
                    // while the pager still has some, i.e. the page content has scrolled up past
                    // the tabs; otherwise it is hidden.
                    Boolean a = isCover(viewPager);
                    Boolean b = isCover(tabLayout);
                    if (b && !a) {//true覆盖 false未覆盖
                        tabLayout01.setVisibility(View.VISIBLE);
                    } else {
                        tabLayout01.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Returns true when getGlobalVisibleRect reports that no part of the view is on screen, and
     * false when any part of it is visible.
     */
    protected boolean isCover(View v) {
        boolean isCover = false;//未覆盖
        Rect rect = new Rect();
        //获取响应View本身可视区域的坐标rect
        boolean isVisiable = v.getGlobalVisibleRect(rect);
        if (isVisiable) {
            if (rect.width() >= v.getMeasuredWidth() && rect.height() >= v.getMeasuredHeight()) {
                isCover = !isVisiable;
            } else {
                isCover = !isVisiable;
            }
        } else {
            isCover = !isVisiable;
        }
        return isCover;
    }

    /**
     * Fills four horizontal rows from the summary. Each row is cleared before its tiles are added,
     * so a repeated response replaces rather than duplicates. A row whose list is null or empty is
     * left untouched. Every tile is the same inflated layout with an image, a caption and a click
     * that opens the lot's detail page.
     */
    private void fillData(SummaryForUserBean bean) {
        WindowManager vm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = vm.getDefaultDisplay();
        // Screen width in pixels drives tile width so four tiles fit across each row.
        int screenWidth = display.getWidth();
        if (bean.endSoon != null && bean.endSoon.size() > 0) {

            auction_jiepai.removeAllViews();

            for (int i = 0; i < bean.endSoon.size(); i++) {
                // Inflated with a null parent; the row's addView supplies the layout, and the
                // image gets explicit params below.
                View sampleView = LayoutInflater.from(getContext()).inflate(R.layout.layout_auction_add_view, null);
                ImageView image = sampleView.findViewById(R.id.image);
                TextView title = sampleView.findViewById(R.id.title);

                ImageUtils.loadSizedImage(bean.endSoon.get(i).image, image, 0);
                title.setText(CoolPublicMethod.getMoney(bean.endSoon.get(i).currentPrice));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    // Only the first tile gets the 1 dp right margin.
                    lp.rightMargin = UIUtil.dip2px(getContext(), 1);
                }
                lp.topMargin = UIUtil.dip2px(getContext(), 5);
                // Width is screen width minus 30 dp, split four ways. At 1080 px wide and 3x
                // density, 30 dp is 90 px, so each image is (1080 - 90) / 4 = 247 px wide, with
                // integer division dropping the remainder.
                lp.width = (screenWidth - UIUtil.dip2px(getContext(), 30)) / 4;
                lp.height = UIUtil.dip2px(getContext(), 107);
                image.setLayoutParams(lp);
                auction_jiepai.addView(sampleView);

                // Copies the loop counter into a local so the click listener captures this tile's
                // position.
                int finalI = i;
                sampleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The click re-reads the lot from the captured bean by position and opens
                        // details only when an id is present; the tracking call runs either way.
                        if (bean.endSoon != null && bean.endSoon.get(finalI).id != null) {
                            Intent iy = new Intent(getContext(), AuctionProductDetailsActivity.class);
                            iy.putExtra("id", bean.endSoon.get(finalI).id);
                            startActivity(iy);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        if (bean.zeroYuan != null && bean.zeroYuan.size() > 0) {

            // Same tile pattern as the ending-soon row, except that these tiles get no top margin.
            auction_0pai.removeAllViews();

            for (int i = 0; i < bean.zeroYuan.size(); i++) {
                View sampleView = LayoutInflater.from(getContext()).inflate(R.layout.layout_auction_add_view, null);
                ImageView image = sampleView.findViewById(R.id.image);
                TextView title = sampleView.findViewById(R.id.title);

                ImageUtils.loadSizedImage(bean.zeroYuan.get(i).image, image, 0);
                title.setText(CoolPublicMethod.getMoney(bean.zeroYuan.get(i).currentPrice));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    lp.rightMargin = UIUtil.dip2px(getContext(), 1);
                }
                lp.width = (screenWidth - UIUtil.dip2px(getContext(), 30)) / 4;
                lp.height = UIUtil.dip2px(getContext(), 107);
                image.setLayoutParams(lp);
                auction_0pai.addView(sampleView);

                int finalI = i;
                sampleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (bean.zeroYuan != null && bean.zeroYuan.get(finalI).id != null) {
                            Intent iy = new Intent(getContext(), AuctionProductDetailsActivity.class);
                            iy.putExtra("id", bean.zeroYuan.get(finalI).id);
                            startActivity(iy);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }


        if (bean.highValue != null && bean.highValue.size() > 0) {
            gaohuo.removeAllViews();

            for (int i = 0; i < bean.highValue.size(); i++) {
                View sampleView = LayoutInflater.from(getContext()).inflate(R.layout.layout_auction_add_view, null);
                ImageView image = sampleView.findViewById(R.id.image);
                TextView title = sampleView.findViewById(R.id.title);

                ImageUtils.loadSizedImage(bean.highValue.get(i).image, image, 0);
                // Unlike the two rows above, this caption shows the bid count followed by a
                // "people grabbing" label instead of a price.
                title.setText(bean.highValue.get(i).bids + "人抢购");
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    lp.rightMargin = UIUtil.dip2px(getContext(), 1);
                }
                lp.topMargin = UIUtil.dip2px(getContext(), 5);
                lp.width = (screenWidth - UIUtil.dip2px(getContext(), 30)) / 4;
                lp.height = UIUtil.dip2px(getContext(), 107);
                image.setLayoutParams(lp);
                gaohuo.addView(sampleView);

                int finalI = i;
                sampleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (bean.highValue != null && bean.highValue.get(finalI).id != null) {
                            Intent iy = new Intent(getContext(), AuctionProductDetailsActivity.class);
                            iy.putExtra("id", bean.highValue.get(finalI).id);
                            startActivity(iy);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        if (bean.trailNotice != null && bean.trailNotice.size() > 0) {
            yugao.removeAllViews();
            // Tomorrow and the day after are computed as now plus 24 and 48 hours, formatted to
            // calendar days. Each lot's start day is then compared as a string: if today formats
            // as day D, Date01 is D+1 and Date02 is D+2.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date now = new java.util.Date(System.currentTimeMillis());
            long time = now.getTime();
            String Date01 = format.format(time + 86400000);
            String Date02 = format.format(time + 86400000 + 86400000);

            for (int i = 0; i < bean.trailNotice.size(); i++) {
                View sampleView = LayoutInflater.from(getContext()).inflate(R.layout.layout_auction_add_view, null);
                ImageView image = sampleView.findViewById(R.id.image);
                TextView title = sampleView.findViewById(R.id.title);

                ImageUtils.loadSizedImage(bean.trailNotice.get(i).image, image, 0);
                try {
                    /*时间转换*/
                    String data = format.format(dateToStamp(bean.trailNotice.get(i).startTime));
                    if (data.equals(Date01)) {
                        title.setText("明日抢购");
                    } else if (data.equals(Date02)) {
                        title.setText("后日抢购");
                    } else {
                        // Any start day other than tomorrow or the day after, including today or
                        // later days, gets the generic "starting soon" label.
                        title.setText("即将开拍");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    lp.rightMargin = UIUtil.dip2px(getContext(), 1);
                }
                lp.topMargin = UIUtil.dip2px(getContext(), 5);
                lp.width = (screenWidth - UIUtil.dip2px(getContext(), 30)) / 4;
                lp.height = UIUtil.dip2px(getContext(), 107);
                image.setLayoutParams(lp);
                yugao.addView(sampleView);

                int finalI = i;
                sampleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (bean.trailNotice != null && bean.trailNotice.get(finalI).id != null) {
                            Intent iy = new Intent(getContext(), AuctionProductDetailsActivity.class);
                            iy.putExtra("id", bean.trailNotice.get(finalI).id);
                            startActivity(iy);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone and returns epoch
     * milliseconds. It throws ParseException when the text does not match the pattern.
     */
    public static long dateToStamp(String strTime) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(strTime);
        return date.getTime();
    }

    /**
     * Only starts the ticker; the runnable reads the auctionHomeBean field rather than this
     * parameter.
     */
    private void fillDataGoodGun(List<AuctionTypeBean> methodBeans) {

        handler.post(task);
    }

    @Override
    public void onDestroy() {
        // Stops the self-reposting ticker, so it no longer touches views after the fragment is
        // gone.
        handler.removeCallbacks(task);
        super.onDestroy();
    }

    /**
     * Sets up the image banner from the banner list and builds its own dot indicator. The
     * library's built-in indicator is turned off, one dot per image is added, and a page listener
     * keeps the selected dot in step with the current page.
     */
    private void fillData(List<BannerBean> beans) {
        // Bails out when the activity is gone or null, since sizing and view creation below need
        // it.
        if (isActivityDestroyed()) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = mzBanner.getLayoutParams();
        layoutParams.width = Utils.getScreenWidth();
        // Height is 7/16 of screen width. For example, 1080 px wide gives 1080 * 7 / 16 = 472 px,
        // because integer division drops the half.
        layoutParams.height = Utils.getScreenWidth() * 7 / 16;
        mzBanner.setLayoutParams(layoutParams);
        mzBanner.setIndicatorVisible(false);
        // Old dots are removed first so a repeated response does not stack extra indicators.
        llIndicator.removeAllViews();
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(Utils.dip2px(6), Utils.dip2px(6));
        layoutParams2.rightMargin = Utils.dip2px(10);
        List<String> imgUrls = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            View v = new View(getContext());
            v.setBackgroundResource(R.drawable.sel_home_banner_indicator);
            // Dot 0 starts selected to match the banner's first page.
            v.setSelected(i == 0);
            imgUrls.add(beans.get(i).imgurl);
            llIndicator.addView(v, layoutParams2);
        }
        mzBanner.setPages(imgUrls, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        mzBanner.addPageChangeListener(new MyPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                for (int i = 0; i < llIndicator.getChildCount(); i++) {
                    // Exactly one dot, the one whose index equals the new page position, ends up
                    // selected.
                    llIndicator.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    /**
     * Banner page holder: it inflates one image view per page and loads the URL string for that
     * page into it.
     */
    public class BannerViewHolder implements MZViewHolder<String> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.layout_home_recommend_banner, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // 数据绑定
            ImageUtils.loadImage(context, data, mImageView);
            // Stores the page position on the image so onClick can look up the matching BannerBean
            // in nannerBeans; this relies on the URL list and nannerBeans sharing order.
            mImageView.setTag(R.id.exo_position, position);
            mImageView.setOnClickListener(AuctionRecommendFragment.this);
        }
    }

    /**
     * A null activity (fragment detached) counts as destroyed.
     */
    private boolean isActivityDestroyed() {
        if (getActivity() == null) {
            return true;
        } else {
            return getActivity().isDestroyed();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.banner_image:
                // Position comes from the tag set in BannerViewHolder.onBind.
                int position = (int) v.getTag(R.id.exo_position);
                onBannerClick(getActivity(), nannerBeans.get(position));
                break;
            case R.id.type01:
                Intent i1 = new Intent();
                i1.setClass(getContext(), AuctionTypeActivity.class);
                i1.putExtra("TITLE", "即将结拍");
                i1.putExtra("index", 3);
                startActivity(i1);
                break;
            case R.id.type02:
                Intent i2 = new Intent();
                i2.setClass(getContext(), AuctionTypeActivity.class);
                i2.putExtra("TITLE", "0元专区");
                i2.putExtra("index", 1);
                startActivity(i2);
                break;
            case R.id.type03:
                Intent i3 = new Intent();
                i3.setClass(getContext(), AuctionTypeActivity.class);
                i3.putExtra("TITLE", "明日预告");
                i3.putExtra("index", 2);
                startActivity(i3);
                break;
            case R.id.type04:
                Intent i36 = new Intent();
                i36.setClass(getContext(), MyAuctionActivity.class);
                i36.putExtra("index", 5);
                startActivity(i36);
                break;
            case R.id.type05:
                Intent i4 = new Intent();
                i4.setClass(getContext(), AuctionTypeActivity.class);
                i4.putExtra("TITLE", "即将结拍");
                i4.putExtra("index", 3);
                startActivity(i4);
                break;
            case R.id.type06:
                Intent i5 = new Intent();
                i5.setClass(getContext(), AuctionTypeActivity.class);
                i5.putExtra("TITLE", "0元起拍");
                i5.putExtra("index", 1);
                startActivity(i5);
                break;
            case R.id.type07:
                Intent i6 = new Intent();
                i6.setClass(getContext(), AuctionTypeActivity.class);
                i6.putExtra("TITLE", "极品高货");
                i6.putExtra("index", 7);
                startActivity(i6);
                break;
            case R.id.type08:
                Intent i7 = new Intent();
                i7.setClass(getContext(), AuctionTypeActivity.class);
                i7.putExtra("TITLE", "拍卖预告");
                i7.putExtra("index", 2);
                startActivity(i7);
                break;
            case R.id.gun:
                Intent g8 = new Intent(getContext(), AuctionProductDetailsActivity.class);
                // Opens the lot the ticker is currently showing: after the runnable shows lot k it
                // sets index to k + 1, so index - 1 is k. With three lots, while lot 2 is shown
                // index is 3 and get(2) is opened.
                g8.putExtra("id", auctionHomeBean.get(index - 1).id);
                startActivity(g8);
                break;
            case R.id.good_type01:
                Intent i11 = new Intent();
                i11.setClass(getContext(), AuctionTypeListActivity.class);
                i11.putExtra("TITLE", "手镯");
                startActivity(i11);
                break;
            case R.id.good_type02:
                Intent i22 = new Intent();
                i22.setClass(getContext(), AuctionTypeListActivity.class);
                i22.putExtra("TITLE", "吊坠/挂件");
                startActivity(i22);
                break;
            case R.id.good_type03:
                Intent i33 = new Intent();
                i33.setClass(getContext(), AuctionTypeListActivity.class);
                i33.putExtra("TITLE", "戒指");
                startActivity(i33);
                break;
            case R.id.good_type04:
                Intent i44 = new Intent();
                i44.setClass(getContext(), AuctionTypeListActivity.class);
                i44.putExtra("TITLE", "手串/手链");
                startActivity(i44);
                break;
            case R.id.good_type05:
                Intent i55 = new Intent();
                i55.setClass(getContext(), AuctionTypeListActivity.class);
                i55.putExtra("TITLE", "项链");
                startActivity(i55);
                break;
            case R.id.good_type06:
                Intent i66 = new Intent();
                i66.setClass(getContext(), AuctionTypeListActivity.class);
                i66.putExtra("TITLE", "耳坠");
                startActivity(i66);
                break;
            case R.id.good_type07:
                Intent i77 = new Intent();
                i77.setClass(getContext(), AuctionTypeListActivity.class);
                i77.putExtra("TITLE", "戒面裸石");
                startActivity(i77);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Static so other screens can reuse it. It dispatches on the banner's gotoType: some types
     * post event-bus navigation events, while live and web types start an activity with
     * discoverid. Every case then reports the click for analytics, unless the activity is already
     * destroyed.
     */
    public static void onBannerClick(Activity activity, BannerBean bean) {
        if (activity.isDestroyed()) {
            return;
        }
        switch (bean.gotoType) {
            case BannerImage.GOTO_LIVE_LIST:
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.GOTO_LIVE, null));
                break;
            case BannerImage.GOTO_LIVE:
                Intent i2 = new Intent(activity, NewLiveActivity.class);
                i2.putExtra("id", bean.discoverid);
                activity.startActivity(i2);
                break;
            case BannerImage.GOTO_HUODONG:
            case BannerImage.GOTO_H5:
            case BannerImage.GOTO_H5_WITH_USER:
                Intent i3 = new Intent(activity, HtmlActivity.class);
                // Picks the separator for the appended query. A discoverid with no '?' gets
                // "?userid=…&token=…", and one that already has a query string gets
                // "&userid=…&token=…".
                String connectChar = "?";
                if (bean.discoverid.contains("?")) {
                    connectChar = "&";
                }
                i3.putExtra("url", bean.discoverid + String.format("%suserid=%s&token=%s", connectChar, HttpUtils.getUserId(), HttpUtils.getToken()));
                activity.startActivity(i3);
                break;
            case BannerImage.GOTO_HOME_FIND:
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.GOTO_HOME, 1));
                break;
            case BannerImage.GOTO_FIND_MARKET:
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.GOTO_FIND, 0));
                break;
            case BannerImage.GOTO_FIND_RECOMMEND:
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.GOTO_FIND, 1));
                break;
            case BannerImage.GOTO_H5_Activity:
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.GOTO_FIND, 1));
                break;
        }
        // Reported after the switch, so it fires even when gotoType matches no case.
        SensorReportUtil.reportClickBanner(bean.id, bean.title, "首页");
    }

    @Override
    public void onBusEvent(MyBusEvent event) {
        switch (event.event) {
            case MyBusEvent.LIST_TOP:
                if (Build.VERSION.SDK_INT >= 21) {
                    scrollview.setNestedScrollingEnabled(false);
                }
                tabLayout01.setVisibility(View.VISIBLE);
                break;
            case MyBusEvent.SET_AUCTION:
                TAGLIST = false;
                ViewPageEvent viewPageEvent = (ViewPageEvent) event.action;
                // Indices 1 to 3 map to the category at that position in mostTypesBeans, and the
                // size check skips the request when the list is too short. For example, index 2
                // needs at least three categories and uses the name at position 2 with page type
                // "1".
                if (viewPageEvent.index == 1) {
                    showProgressDialog();
                    if (mostTypesBeans.size() >= 2) {
                        presenter.getPagedList(0, mostTypesBeans.get(1).name, "1", "");
                    }
                } else if (viewPageEvent.index == 2) {
                    showProgressDialog();
                    if (mostTypesBeans.size() >= 3) {
                        presenter.getPagedList(0, mostTypesBeans.get(2).name, "1", "");
                    }
                } else if (viewPageEvent.index == 3) {
                    showProgressDialog();
                    if (mostTypesBeans.size() >= 4) {
                        presenter.getPagedList(0, mostTypesBeans.get(3).name, "1", "");
                    }
                } else {
                    // Any other index requests with an empty category name and type "2".
                    showProgressDialog();
                    presenter.getPagedList(0, "", "2", "");
                }
                break;
            case MyBusEvent.AUCTAION_TAB:
                tabLayout01.setVisibility(View.VISIBLE);
                break;
        }
    }

}

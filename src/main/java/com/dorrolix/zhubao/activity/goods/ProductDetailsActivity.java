/*
 * Shows one product's detail page. The id from the launching intent drives requests through
 * ProductPresenter, and the replies come back in onResponse, keyed by the request codes below. The
 * first detail reply builds the page: banner, image list, tabbed pager, prices and, for goods type
 * "3", a countdown to backToOriginTime. Later replies, which each onResume sends again, only
 * update the buy button. A second lookup by firstId finds a linked live stream and shows an
 * indicator that can open it. Most clicks need goodsBean loaded, and onDestroy stops the countdown
 * and releases the share dialog.
 */
package com.dorrolix.zhubao.activity.goods;

import android.animation.AnimatorSet;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.SlidingTabLayout;
import com.njcool.lzccommon.adapter.SpacesItemDecoration;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.njcool.lzccommon.utils.ToastUtils;
import com.njcool.lzccommon.view.banner.BannerView;
import com.njcool.lzccommon.view.banner.GlideImageLoader;
import com.njcool.lzccommon.view.banner.listener.OnBannerListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.order.CommentActivity;
import com.dorrolix.zhubao.activity.order.ConfirmOrderActivity;
import com.dorrolix.zhubao.adapter.pager.ProductPagerAdapter;
import com.dorrolix.zhubao.adapter.pager.WrappingViewPager;
import com.dorrolix.zhubao.adapter.recycler.HomeFindGoodsAdapter;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.model.goods.GoodsPayBean;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.ui.dialog.ShareLiveDialog;
import com.dorrolix.zhubao.ui.dialog.ShareProductDialog;
import com.dorrolix.zhubao.util.ActivityBoxUtils;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.ReportActionUtils;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ProductDetailsActivity extends BaseActivity implements HomeFindGoodsAdapter.Callback {

    /**
     * Request codes passed to the presenter and handed back as the type in onResponse. Only
     * GET_PRODUCT_DETAIL, GET_RECOMMEND_LIST and GET_LIVE_GOOD have a branch there.
     */
    private static final int GET_PRODUCT_DETAIL = 0;

    private static final int DELETE_LOVE = 1;
    private static final int ADD_LOVE = 2;
    private static final int GET_RECOMMEND_LIST = 3;
    private static final int GET_LIVE_GOOD = 102;
    private BaseRecyclerAdapter<String> imageAdapter;
    private RecyclerView rcv;
    private HomeFindGoodsAdapter adapter;
    private TextView tvBuy;

    private TextView tvPrice;
    private TextView tvPriceAdvice;
    private TextView tvName;
    private TextView tvSize;

    private TextView tvIndicator;
    private RecyclerView rcvImages;
    private BannerView bannerView;
    private ImageView imgPlay;

    /**
     * Product id taken from the "id" intent extra. It is used for the detail request, the
     * footprint, the view report, favouriting and the comment list.
     */
    private String id;

    /**
     * Stays null until the first successful detail reply, and onResponse uses that null to tell
     * the first reply from a refresh. goodsPayBean is set only on that first reply.
     */
    private GoodsBean goodsBean;
    private GoodsPayBean goodsPayBean;

    private WrappingViewPager wrappingViewPager;
    private SlidingTabLayout tabLayout;
    private ProductPagerAdapter productPagerAdapter;

    private TextView tvLike;
    private ImageView ivLike;
    private ImageView share_courtesy;
    private LinearLayout tv_indicator_live;
    private ImageButton imbMore;

    private ShareProductDialog shareDialog;
    /**
     * Set only when a type "3" deal has time left. onDestroy cancels it so the ticks stop touching
     * the views after the screen is gone.
     */
    private CountDownTimer dealTimer;
    private ShareLiveDialog shareLiveDialog;

    /**
     * Id used to look up a linked live stream. A value of 0 means none: the indicator stays hidden
     * and tapping it only shows a toast.
     */
    private int firstId = 0;

    private ProductPresenter presenter;

    private ImageView iv_status;

    private LinearLayout low_price;
    private TextView now_value;
    private TextView hour;
    private TextView minute;
    private TextView second;

    /**
     * Becomes true only when the live indicator is tapped. The GET_LIVE_GOOD branch then opens the
     * live page instead of only showing the indicator.
     */
    private Boolean TAG = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The courtesy share icon gets its click listener here. Its visibility is decided at the
        // end of this method from locally stored flags.
        share_courtesy = findViewById(R.id.share_courtesy);
        share_courtesy.setOnClickListener(this);

        bannerView = findViewById(R.id.banner);
        imgPlay = findViewById(R.id.img_play);

        tvIndicator = findViewById(R.id.tv_indicator);
        tvPrice = findViewById(R.id.tv_price);
        tvPriceAdvice = findViewById(R.id.tv_price_advice);
        tvName = findViewById(R.id.tv_name);
        tvSize = findViewById(R.id.tv_size);

        tabLayout = findViewById(R.id.tl);
        rcv = findViewById(R.id.rcv);

        ivLike = findViewById(R.id.iv_like);
        tvLike = findViewById(R.id.tv_like);

        tvBuy = findViewById(R.id.tv_buy);

        rcvImages = findViewById(R.id.rcv_images);
        wrappingViewPager = findViewById(R.id.wvp);
        imbMore = findViewById(R.id.imb_more_01);

        tv_indicator_live = findViewById(R.id.tv_indicator_live);

        //_____________倒计时活动

        low_price = findViewById(R.id.low_price);
        now_value = findViewById(R.id.now_value);//现价
        hour = findViewById(R.id.hour);
        minute = findViewById(R.id.minute);
        second = findViewById(R.id.second);

        //转转imgAnim
        iv_status = findViewById(R.id.iv_status);
        // Loads the animated live-status drawable through Glide so that it plays in the image
        // view.
        Glide.with(getContext()).load(R.drawable.anim_live_living).into(iv_status);

        findViewById(R.id.ll_resale).setOnClickListener(this);

        //判断首页分享   活动节点
        String activity_state = CoolSPUtil.getDataFromLoacl(this, "activity_state");
        String activity_icon = CoolSPUtil.getDataFromLoacl(this, "activity_icon");//首页分享icon链接
        // Only the stored value "1" shows the icon, loaded from the stored icon URL. Any other
        // value hides it.
        if (activity_state.equals("1")) {
            ImageUtils.loadImage(activity_icon, share_courtesy);
            share_courtesy.setVisibility(View.VISIBLE);
        } else {
            share_courtesy.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The presenter must exist before requestData runs. onResume also checks it for null,
        // because it calls the presenter.
        presenter = new ProductPresenter(this);
        id = getIntent().getStringExtra("id");
        initBanner();
        initRecommendRecyclerView();
        requestData();

        // Reports a goods-view event that carries the product id and the current user id.
        Map<String, Object> params = new HashMap<>();
        params.put("GOODS_ID", id);
        params.put("USERID", HttpUtils.getUserId());
        ReportActionUtils.reportUmengAction("VIEW_GOODS", params);
        imbMore.setColorFilter(Color.WHITE);
    }

    private void initBanner() {
        // The value is the screen width, used for both sides. This makes the banner a square as
        // wide as the screen.
        int height = Utils.getScreenWidth();
        bannerView.setLayoutParams(new RelativeLayout.LayoutParams(height, height));
    }

    private void initRecommendRecyclerView() {
        // Recommendations are laid out two per row. Nested scrolling is turned off on both lists
        // so they scroll with the enclosing page rather than on their own.
        GridLayoutManager gridLayoutMgr =
                new GridLayoutManager(this, 2);
        rcv.setLayoutManager(gridLayoutMgr);
        rcv.addItemDecoration(new SpacesItemDecoration(
                Utils.dip2px(6), Utils.dip2px(6), 0, Utils.dip2px(10), 2));
        rcv.setNestedScrollingEnabled(false);

        rcvImages.setLayoutManager(new LinearLayoutManager(this));
        rcvImages.setNestedScrollingEnabled(false);
    }

    @Override
    public void requestData() {
        super.requestData();
        presenter.getProductDetail(GET_PRODUCT_DETAIL, id);
        presenter.getRecommendGoodsList(GET_RECOMMEND_LIST);
        presenter.addFootPrint(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.getProductDetail(GET_PRODUCT_DETAIL, id);
        }
    }

    @Override
    public void onResponse(final int type, HttpResult responseData) {
        super.onResponse(type, responseData);
        switch (type) {
            case GET_PRODUCT_DETAIL:
                if (responseData.status) {
                    // First reply: parse everything and build the page. Later replies only refresh
                    // the buy button from status, without re-running fillData, the countdown or
                    // the banner; a deal past its deadline stays expired.
                    if (goodsBean == null) {
                        // Both beans are parsed from their own keys of the reply object, "g" for
                        // the goods and "sellConfig" for the sell configuration.
                        goodsBean = GoodsBean.getBean(responseData.object.optJSONObject("g"));
                        goodsPayBean = GoodsPayBean.getBean(responseData.object.optJSONObject("sellConfig"));
                        firstId = goodsBean.firstId;
                        //查询关联直播
                        presenter.getProductDetailLive(102, String.valueOf(firstId));
                        if (firstId == 0) {
                            tv_indicator_live.setVisibility(View.GONE);
                        }

                        fillData();
                    } else {
                        // The refreshed bean replaces the one that later clicks use. The banner,
                        // images and price text still show the first reply's data.
                        goodsBean = GoodsBean.getBean(responseData.object.optJSONObject("g"));
                        if (!goodsBean.status) {
                            tvBuy.setText("已售出");
                            tvBuy.setEnabled(false);
                        } else if (!"3".equals(goodsBean.goodsType) || System.currentTimeMillis() < getString2Date(goodsBean.backToOriginTime, "yyyy-MM-dd HH:mm:ss")) {
                            tvBuy.setText("立即购买");
                            tvBuy.setEnabled(true);
                        }
                    }
                }
                break;
            case GET_RECOMMEND_LIST:
                if (responseData.status) {
                    fillRecommend(GoodsBean.getBeans(responseData.object.optJSONArray("list")));
                }
                break;
            case GET_LIVE_GOOD:
                // This closes the progress dialog opened by the indicator tap. The lookup started
                // from the detail reply reaches the same call.
                dismissProgressDialog();
                if (responseData.status) {
                    LiveBean beans = LiveBean.getBean(responseData.object.optJSONObject("data"));
                    // A null id in the returned live data counts as no linked stream. The
                    // indicator is hidden then, and also when the request fails.
                    if (beans.id != null) {
                        tv_indicator_live.setVisibility(View.VISIBLE);
                        // only open the live page when the user tapped the indicator
                        if (!TAG) {
                            return;
                        }
                        // The live page takes lists of ids and covers plus a start index. This
                        // builds one-item lists, so the page opens on this single stream.
                        ArrayList<String> liveIds = new ArrayList<>();
                        liveIds.add(beans.id);
                        ArrayList<String> covers = new ArrayList<>();
                        covers.add(beans.coverimg);
                        Intent intent = new Intent(getContext(), NewLiveActivity.class);
                        intent.putExtra("ids", liveIds);
                        intent.putExtra("covers", covers);
                        intent.putExtra("index", 0);
                        intent.putExtra("entrance", "精选直播");
                        startActivity(intent);
                    } else {
                        tv_indicator_live.setVisibility(View.GONE);
                    }
                } else {
                    tv_indicator_live.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Parses the time with the given pattern in the default locale and returns epoch milliseconds.
     * If parsing fails, the stack trace is printed and the result is the time when the Date was
     * made. In fillData that is no later than the next currentTimeMillis, so the deal shows as
     * expired.
     */
    public static long getString2Date(String time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date detate = new Date();
        try {
            detate = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return detate.getTime();
    }

    private void fillData() {

        // The buy button starts from status alone. For type "3" goods, the countdown block below
        // can then change it to expired.
        if (!goodsBean.status) {
            tvBuy.setText("已售出");
            tvBuy.setEnabled(false);
        } else {
            tvBuy.setText("立即购买");
            tvBuy.setEnabled(true);
        }

        ivLike.setImageResource(goodsBean.islove == 1 ?
                R.drawable.icon_product_like_sel : R.drawable.icon_product_like_nor);
        // The favourite animation is kept as the view's tag, and the collect click later casts it
        // back to AnimatorSet and starts it.
        ivLike.setTag(getLoveAnim(ivLike));

        tvLike.setText("收藏" + goodsBean.collectionCount);

        // For type "3" goods, both the main price and the market price show originPrice, and the
        // current deal price goes into now_value further down. Other types show pricenews in both
        // places.
        if (goodsBean.goodsType != null && goodsBean.goodsType.equals("3")) {
            tvPrice.setText("¥" + CoolPublicMethod.getMoney(goodsBean.originPrice));
            tvPriceAdvice.setText("市场价" + CoolPublicMethod.getMoney(goodsBean.originPrice));
        } else {
            tvPrice.setText("¥" + CoolPublicMethod.getMoney(goodsBean.pricenews));
            tvPriceAdvice.setText("市场价" + CoolPublicMethod.getMoney(goodsBean.pricenews));
        }
        tvName.setText(goodsBean.name);
        tvSize.setText(goodsBean.size);

        // The banner is set up only while the activity is alive, because the reply can arrive
        // after the screen has been destroyed.
        if (!isDestroyed()) {
            bannerView.setImages(goodsBean.images).setImageLoader(new GlideImageLoader())
                    .setDelayTime(5000).start();
            bannerView.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // A banner tap opens the media detail page with the whole bean and the tapped
                    // position as its start index.
                    Intent i = new Intent(ProductDetailsActivity.this, ProductVideoDetailActivity.class);
                    i.putExtra("index", position);
                    i.putExtra("bean", goodsBean);
                    startActivity(i);
                }
            });
            bannerView.setOnPageChangeListener(onPageChangeListener);
        }
        imgPlay.setVisibility(goodsBean.hasVideo ? View.VISIBLE : View.GONE);
        // The counter starts at 1 of the image count, and onPageSelected updates it as the pages
        // change.
        tvIndicator.setText(String.format("%d/%d", 1, goodsBean.images.size()));
        fillImages();

        // A new pager adapter is built from the bean, and the tab layout is bound to the pager
        // after the adapter is set.
        productPagerAdapter = new ProductPagerAdapter(getSupportFragmentManager(), goodsBean);
        wrappingViewPager.setAdapter(productPagerAdapter);
        wrappingViewPager.setAnimationDuration(300);
        tabLayout.setViewPager(wrappingViewPager);

        //判断低价活动是低价活动还是一口价
        if (goodsBean.goodsType != null && goodsBean.goodsType.equals("3")) {
            low_price.setVisibility(View.VISIBLE);
            now_value.setText("¥" + CoolPublicMethod.getMoney(goodsBean.pricenews));//现价

            long dateFormat = getString2Date(goodsBean.backToOriginTime, "yyyy-MM-dd HH:mm:ss");
            long currentTime = System.currentTimeMillis();
            if (currentTime < dateFormat) {
                // A one-slot array so the anonymous timer can change the remaining time. Each tick
                // takes millisUntilFinished, so ticks skipped while the device sleeps are made up.
                final long[] time = {dateFormat - currentTime};
                // The timer ticks once a second. Example: 3,725,000 ms left gives 3725 s, which is
                // 62 min, which is 1 h. The display reads hour "01", minute 62 % 60 = 2 as "02"
                // and second 3725 % 60 = 5 as "05". Hours are not wrapped at 24, so 30 hours show
                // as "30".
                dealTimer = new CountDownTimer(time[0], 1000) {
                    //参数依次为总时长,和计时的时间间隔
                    @Override
                    public void onTick(long millisUntilFinished) {
                        time[0] = millisUntilFinished;//在OnTick方法内对某一控件进行显示倒计时，使其达到倒计时功能
                        //计算时
                        if (time[0] / 1000 / 60 / 60 < 10) {
                            hour.setText("0" + String.valueOf(time[0] / 1000 / 60 / 60));
                        } else {
                            hour.setText(String.valueOf(time[0] / 1000 / 60 / 60));
                        }
                        //计算分
                        if ((time[0] / 1000 / 60) % 60 < 10) {
                            minute.setText("0" + String.valueOf((time[0] / 1000 / 60) % 60));
                        } else {
                            minute.setText(String.valueOf((time[0] / 1000 / 60) % 60));
                        }
                        //计算秒
                        if ((time[0] / 1000) % 60 < 10) {
                            second.setText("0" + String.valueOf((time[0] / 1000) % 60));
                        } else {
                            second.setText(String.valueOf((time[0] / 1000) % 60));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When time runs out, the clock shows zero and the buy button is disabled.
                        // A later refresh of the detail keeps it disabled because the deadline has
                        // passed.
                        hour.setText("00");
                        minute.setText("00");
                        second.setText("00");
                        tvBuy.setText("商品已过期");
                        tvBuy.setEnabled(false);
                    }
                }.start();//调用CountDownTimer对象的start()方法开始倒计时，也不涉及到线程处理

            } else {
                // The deadline has already passed, or could not be parsed, so no timer starts and
                // purchase is blocked at once.
                tvBuy.setText("商品已过期");
                tvBuy.setEnabled(false);
            }


        } else {
            low_price.setVisibility(View.GONE);
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (goodsBean != null) {
                // The banner's position is reduced modulo the image count. With 3 images, position
                // 4 gives index 1 and the counter shows "2/3". The play icon shows only on the
                // first image, and only when the goods have a video.
                int index = position % goodsBean.images.size();
                if (index == 0) {
                    imgPlay.setVisibility(goodsBean.hasVideo ? View.VISIBLE : View.GONE);
                } else {
                    imgPlay.setVisibility(View.GONE);
                }
                tvIndicator.setText(String.format("%d/%d", index + 1, goodsBean.images.size()));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void fillImages() {
        // The adapter is made once. Later calls hand it the bean's current images through refresh
        // instead of building a new one.
        if (imageAdapter == null) {
            imageAdapter = new BaseRecyclerAdapter<String>(R.layout.item_product_detail_image,
                    goodsBean.images) {
                @Override
                public void convert(BaseViewHolder baseViewHolder, String s) {
                    ImageView iv = baseViewHolder.getView(R.id.iv);
                    // Each detail image is a square as wide as the screen, set on the layout
                    // params before the image loads.
                    iv.getLayoutParams().width = Utils.getScreenWidth();
                    iv.getLayoutParams().height = Utils.getScreenWidth();
                    ImageUtils.loadSizedImage(ProductDetailsActivity.this, s,
                            baseViewHolder.getView(R.id.iv), 500);
                }
            };
            rcvImages.setAdapter(imageAdapter);
        } else {
            imageAdapter.refresh(goodsBean.images, false);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The back buttons are handled before the null check on goodsBean, so they work while the
        // detail is still loading. Every other action returns early until then, but the click is
        // still reported to tracking.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imb_back_01:
            case R.id.imb_back_02:
                finish();
                break;
        }
        if (goodsBean == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.ll_resale:
                // The share dialog is built again on each tap. Its callback checks goodsBean
                // again, then shares the name, a fixed text, a fixed page URL and the goods id
                // along with the user id.
                shareLiveDialog = new ShareLiveDialog(getContext(), new ShareLiveDialog.Callback() {
                    @Override
                    public void onShareWayChosen(int way) {
                        if (goodsBean != null) {
                            shareProductDetails(way, HttpUtils.getUserId(), null, goodsBean.name,
                                    "我在示例商城看到一件好货，快来瞧瞧；CCTV专访品牌，假一赔一百万",
                                    "https://share.example/share/details.html", goodsBean.id);
                        } else {
                            ToastUtils.makeText(ProductDetailsActivity.this, "获取商品数据失败！", 300);
                        }

                    }
                });
                shareLiveDialog.show();
                break;
            case R.id.imb_more_01:
            case R.id.imb_more_02:
                downLoadPic();
                break;
            case R.id.img_play:
                Intent intent = new Intent(this, ProductVideoDetailActivity.class);
                intent.putExtra("bean", goodsBean);
                startActivity(intent);
                break;
            case R.id.ll_collect:
                if (goodsBean != null) {
                    // The favourite state and count change on screen right after the request is
                    // sent, without waiting for the reply. onResponse has no branch for ADD_LOVE
                    // or DELETE_LOVE.
                    if (goodsBean.islove == 1) {
                        presenter.deleteLove(DELETE_LOVE, id);
                        goodsBean.islove = 0;
                        goodsBean.collectionCount--;
                        ivLike.setImageResource(R.drawable.icon_product_like_nor);
                        tvLike.setText("收藏" + goodsBean.collectionCount);
                        AnimatorSet as = (AnimatorSet) ivLike.getTag();
                        as.start();
                    } else {
                        presenter.addLove(ADD_LOVE, id);
                        goodsBean.islove = 1;
                        goodsBean.collectionCount++;
                        ivLike.setImageResource(R.drawable.icon_product_like_sel);
                        tvLike.setText("收藏" + goodsBean.collectionCount);
                        AnimatorSet as = (AnimatorSet) ivLike.getTag();
                        as.start();
                    }
                }
                break;
            case R.id.tv_kefu:
            case R.id.ll_contact_service:
                // Chat opens only when the goods' customer service number is not empty, and the
                // contact event is reported with this page as its source. Otherwise a toast says
                // no service is set up.
                if (!TextUtils.isEmpty(goodsBean.customer.number)) {
                    startChat(goodsBean);
                    SensorReportUtil.contactService(goodsBean, "商品详情");
                } else {
                    CoolPublicMethod.Toast(this, "该商品未配置客服");
                }
                break;

            case R.id.tv_buy:
                // The order confirmation page gets both the goods bean and the pay configuration
                // as serializable extras.
                Bundle b = new Bundle();
                b.putSerializable("goods", goodsBean);
                b.putSerializable("goodsPay", goodsPayBean);
                startActivity(ConfirmOrderActivity.class, b);
                break;

            case R.id.tv_look_all_commits:
                intent = new Intent(this, CommentActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;

            case R.id.share_courtesy:
                String token2 = CoolSPUtil.getDataFromLoacl(this, "token2");
                String uid = CoolSPUtil.getDataFromLoacl(this, "uid");
                String activity_url = CoolSPUtil.getDataFromLoacl(this, "activity_url");//首页分享链接
                String url;
                // The user id and token are appended as query parameters. "&" is used when the
                // stored URL already has a "?", otherwise "?" starts the query.
                if (activity_url.contains("?")) {
                    url = activity_url + "&userid=" + uid + "&userToken=" + token2;
                } else {
                    url = activity_url + "?userid=" + uid + "&userToken=" + token2;
                }
                Intent InA = new Intent(getContext(), HtmlActivity.class);
                InA.putExtra("url", url);
                startActivity(InA);
                Log.i("TAG", "分享有礼链接:" + activity_url);
                break;

            case R.id.tv_indicator_live:
                // Setting TAG before the request makes the GET_LIVE_GOOD reply open the live page
                // once it finds a stream.
                if (firstId != 0) {
                    showProgressDialog();
                    TAG = true;
                    presenter.getProductDetailLive(GET_LIVE_GOOD, String.valueOf(firstId));
                } else {
                    ToastUtils.makeText(this, "不能找到直播", 0);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Saves every product image and copies a name, size, price and item-number summary to the
     * clipboard. It then shows the share dialog after a fixed 2000 ms with a progress dialog in
     * between, unless the screen is gone by then.
     */
    private void downLoadPic() {
        if (goodsBean == null) {
            return;
        }
        // Each image is saved in turn. Then a summary is copied to the clipboard, with the price
        // as raw pricenews behind a "¥" and not formatted the way fillData formats it.
        for (int i = 0; i < goodsBean.images.size(); i++) {
            Utils.saveImage(goodsBean.images.get(i));
        }
        String text = String.format("名称：%s\n尺寸：%s\n价格：%s\n货号：%s", goodsBean.name,
                goodsBean.size, "¥" + goodsBean.pricenews, goodsBean.mark);
        Utils.copyText(text);
        showProgressDialog();
        wrappingViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (!isDestroyed()) {
                    showShareDialog();
                }
            }
        }, 2000);
    }

    private void showShareDialog() {
        // The dialog is created once and reused on later calls. Its share action opens the
        // launcher screen of the app checked by isInstallWeChat, through an explicit component in
        // a new task, and shows a toast when that app is not installed.
        if (shareDialog == null) {
            shareDialog = new ShareProductDialog(this, new ShareProductDialog.Callback() {
                @Override
                public void onShareClick() {
                    if (isInstallWeChat(ProductDetailsActivity.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(comp);
                        startActivity(intent);
                    } else {
                        CoolPublicMethod.Toast(ProductDetailsActivity.this, "您未安装微信");
                    }
                }
            });
        }
        shareDialog.show();
    }

    private void fillRecommend(List<GoodsBean> list) {
        // Same pattern as fillImages: the recommendation adapter is created on the first call and
        // refreshed on later ones. This activity listens for its item clicks.
        if (adapter == null) {
            adapter = new HomeFindGoodsAdapter(list, this, true);
            adapter.setOnItemClickListener(this);
            rcv.setAdapter(adapter);
        } else {
            adapter.refresh(list, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from writing to views after destroy.
        releaseDialog(shareDialog);
        if (dealTimer != null) {
            dealTimer.cancel();
        }
        System.gc();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent i = new Intent(this, ProductDetailsActivity.class);
        i.putExtra("id", this.adapter.getItem(position).id);
        startActivity(i);
    }

    @Override
    public void addLove(String id) {
        presenter.addLove(ADD_LOVE, id);
    }

    @Override
    public void deleteLove(String id) {
        presenter.deleteLove(DELETE_LOVE, id);
    }

    @Subscribe
    @Override
    public void onBusEvent(MyBusEvent event) {
        // Only the live share success event is handled, and it triggers the activity box with a
        // fixed key.
        if (event.event == MyBusEvent.LIVE_WECHAT_SHARE_SUCCESS) {
            ActivityBoxUtils.trigger(this, "0f0a0098ec");
        }
    }
}

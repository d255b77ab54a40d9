/*
 * Shows one auction item and keeps it live. The detail response fills the banner, prices, rules,
 * top three bids and end-time countdown, then opens a STOMP socket for that item. Messages from
 * the shared bid topic and from the per-user queue both go through ManageMassage. ManageMassage
 * edits goodsBean.bidHistories, the price views and the bid button, and passes the message type
 * and newest price to the bid dialog. A bid entered in that dialog returns as a SEND_VALUE bus
 * event and is sent over the same socket, so goodsBean must be loaded before connectStomp, the bid
 * sender or most click handlers run.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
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
import com.dorrolix.zhubao.adapter.pager.WrappingViewPager;
import com.dorrolix.zhubao.adapter.recycler.HomeFindGoodsAdapter;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.ui.dialog.ShareLiveDialog;
import com.dorrolix.zhubao.ui.dialog.ShareProductDialog;
import com.dorrolix.zhubao.ui.view.ObservableNestedScrollView;
import com.dorrolix.zhubao.util.ActivityBoxUtils;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.ReportActionUtils;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import io.reactivex.CompletableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.StompClient;
import ua.naiksoftware.stomp.dto.StompHeader;

/**
 * Serves as the HomeFindGoodsAdapter callback for love add/delete and item clicks, and as the
 * listener of the tab RadioGroup that scrolls the page.
 */
public class AuctionProductDetailsActivity extends BaseActivity implements HomeFindGoodsAdapter.Callback, RadioGroup.OnCheckedChangeListener {

    /**
     * Request codes handed to the presenter and matched in onResponse; of these, only
     * GET_PRODUCT_DETAIL and GET_LIVE_GOOD have a case there.
     */
    private static final int GET_PRODUCT_DETAIL = 0;
    private static final int DELETE_LOVE = 1;
    private static final int ADD_LOVE = 2;
    private static final int GET_LIVE_GOOD = 102;

    private AuctionPresenter presenter = new AuctionPresenter(this);

    private SlidingTabLayout tabLayout;
    private BannerView bannerView;
    private TextView tvPrice;
    private TextView tvPriceAdvice, tv_price_title;
    private TextView tvName;
    private TextView tvSize;
    private Button tvBuy;

    private HomeFindGoodsAdapter adapter;
    private AuctionGoodsDetailsBean goodsBean;
    private RecyclerView rcvImages;
    private BaseRecyclerAdapter<String> imageAdapter;
    private ImageView imgPlay;
    private TextView tvIndicator;
    private WrappingViewPager wrappingViewPager;
    private ImageView propaganda;
    private AuctionProductPagerAdapter productPagerAdapter;
    private ShareProductDialog shareDialog;
    private AuctionExplainDialog notEnoughMoneyDialog;
    private TextView rule_qi;
    private TextView rule_jia;
    private TextView recode_time;
    private TextView recode_time01;
    private TextView recode_time02;
    private TextView hour, user_name, user_name01, user_name02, user_name05, minute, second;
    private TextView recode_value;
    private TextView recode_value01;
    private TextView recode_value02;
    private TextView end_delay;
    private TextView top_auction;
    private TextView recode_vip;
    private TextView recode_vip01;
    private TextView recode_vip02;
    private RelativeLayout no_get_value_parent;
    private LinearLayout auction_explain;
    private LinearLayout recode_list;
    private RelativeLayout recode_list01;
    private RelativeLayout recode_list02;
    private RelativeLayout recode_list03;
    private LinearLayout auction_time;
    private RelativeLayout auction_success;
    private LinearLayout tab_linearLayout;
    private ObservableNestedScrollView scrollView;
    private String id;
    private TextView recode_number;
    private RadioGroup radioGroup;
    private TextView details;
    private ImageView share_courtesy;
    private TextView get_more_auction_recode;
    private RoundedImageView iv_avatar_shangjia;
    private RoundedImageView iv_avatar;
    private RoundedImageView iv_avatar01;
    private RoundedImageView iv_avatar02;
    /**
     * Holds every socket subscription and every pending bid send. resetSubscriptions replaces it
     * rather than clearing it, because a disposed CompositeDisposable immediately disposes
     * anything later added to it.
     */
    private CompositeDisposable compositeDisposable;
    private int firstId = 0;

    /**
     * Gate for the GET_LIVE_GOOD response: that case returns without opening the live screen while
     * this is false.
     */
    private Boolean TAG = false;
    private StompClient mStompClient;
    private Gson mGson = new GsonBuilder().create();
    /**
     * True until the first type-1 socket message arrives; only that message may restart the
     * end-time countdown from the socket's endTime and reveal auction_time.
     */
    private Boolean TAGAUCTION = true;
    /**
     * Type of the latest socket message, starting at 1. The bid button hands it to
     * SetAuctionValueDialog.setType, including when it first builds the dialog.
     */
    private int auction_type = 1;

    private ShareLiveDialog shareLiveDialog;
    /**
     * Bidder id and price of the newest known bid. now_price is first set to the initial price by
     * the detail response, and both are overwritten by each type-1 message that carries a newest
     * bid.
     */
    private int now_user_id = 0;
    private Double now_price = 0.0;
    /**
     * Milliseconds the auction_success banner stays up after each startTime call.
     */
    private long time_no = 6000;

    private CountDownTimer timer;
    private CountDownTimer endTimer;
    private SetAuctionValueDialog setAuctionValueDialog;

    /**
     * Set by the GOTO_PALY bus event; while it is true, each detail response opens the
     * confirm-order screen with the freshly parsed goodsBean.
     */
    private Boolean TAG_PALY = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_auction);
        initViews();
        initData();

        // The client is only built here; connectStomp connects it later, because the topic paths
        // need goodsBean.id from the detail response.
        mStompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, "wss://api.shop.example/ws/websocket");
        resetSubscriptions();

    }

    /**
     * Disposes the old composite, and with it every subscription and pending send in it, then
     * starts an empty one for the next round of subscriptions.
     */
    private void resetSubscriptions() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }

        compositeDisposable = new CompositeDisposable();

    }
    
    /**
     * Takes a View so it can act as a click handler; onDestroy also disconnects the client.
     */
    public void disconnectStomp(View view) {
        mStompClient.disconnect();
    }

    public void connectStomp() {
        List<StompHeader> headers;


        // Client and server heartbeats of 1000 ms each, configured before connect is called
        // further down.
        mStompClient.withClientHeartbeat(1000).withServerHeartbeat(1000);

        // Drops subscriptions left from an earlier call. Each detail response, including the one
        // triggered by GOTO_PALY, calls connectStomp again.
        resetSubscriptions();

        Disposable dispLifecycle = mStompClient.lifecycle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lifecycleEvent -> {
                    switch (lifecycleEvent.getType()) {

                        case OPENED:
                            Log.e("TAG", "Stomp connection opened", lifecycleEvent.getException());
                            break;

                        case ERROR:
                            Log.e("TAG", "Stomp connection error", lifecycleEvent.getException());
                            break;

                        // On CLOSED every subscription is disposed, including this lifecycle one,
                        // and nothing in this method reconnects.
                        case CLOSED:
                            resetSubscriptions();
                            break;
                    }
                });

        compositeDisposable.add(dispLifecycle);

        // Bid updates broadcast to everyone watching this item
        Disposable dispTopic = mStompClient.topic("/topic/auction/bid/" + goodsBean.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topicMessage -> {
                    Log.d("TAG", "Received " + topicMessage.getPayload());
                    // Gson maps an empty payload to null, so the check skips such frames.
                    // Malformed JSON throws inside this consumer; RxJava then ends the
                    // subscription and passes the error to the logging handler below.
                    TopicMessageBean bean = mGson.fromJson(topicMessage.getPayload(), TopicMessageBean.class);
                    if (bean != null) {
                        ManageMassage(bean);
                    }
                }, throwable -> {
                    Log.e("TAG", "\u8fde\u63a5\u9519\u8bef", throwable);
                });

        compositeDisposable.add(dispTopic);

        // Messages addressed only to the current user
        Disposable dispTopic1 = mStompClient.topic("/user/queue/auction/bid/" + goodsBean.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topicMessage -> {
                    Log.d("TAG", "Received01 " + topicMessage.getPayload());
                    // Same parsing and handling as the shared topic, so a bid or result sent only
                    // to this user updates the screen the same way.
                    TopicMessageBean bean = mGson.fromJson(topicMessage.getPayload(), TopicMessageBean.class);
                    if (bean != null) {
                        ManageMassage(bean);
                    }
                }, throwable -> {
                    Log.e("TAG", "\u8fde\u63a5\u9519\u8bef", throwable);
                });

        compositeDisposable.add(dispTopic1);

        // The stored token goes out as a "token" header on the STOMP CONNECT frame.
        String token = CoolSPUtil.getDataFromLoacl(this, "token2");
        Log.i("TAG", "  55555555555555555555");

        StompHeader header = new StompHeader("token", token);
        headers = new ArrayList<>();
        headers.add(header);
        // connect is called after both topics and the lifecycle stream have been subscribed.
        mStompClient.connect(headers);

    }

    /**
     * Shows auction_success for about time_no ms. Any running timer is cancelled first, so a new
     * message restarts the full window instead of stacking timers; onFinish hides the banner.
     */
    public void startTime() {
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(time_no, 2000) {
            private long left = time_no;

            @Override
            public void onTick(long millisUntilFinished) {
                left = left - 1000;
                if (left >= 0) {
                    if (left == 0) auction_success.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFinish() {
                auction_success.setVisibility(View.INVISIBLE);
            }
        };
        timer.start();
    }

    /**
     * The message type picks the branch. Type 1 carries data.newestBid and data.endTime. The other
     * types only change the bid button, the toast, the banner and the dialog's type.
     */
    private void ManageMassage(TopicMessageBean bean) {
        // Stored before the switch, so the next bid-button tap passes this type to the dialog,
        // even for types that have no case here.
        auction_type = bean.type;
        switch (bean.type) {
            case 1:
                // A new bid goes in at index 0, so the list stays newest-first; fillDataRecode and
                // the bid button read index 0 as the leading bid. A null or empty list is replaced
                // by a one-element list.
                if (goodsBean.bidHistories != null && goodsBean.bidHistories.size() > 0) {
                    if (bean.data.newestBid != null)
                        goodsBean.bidHistories.add(0, bean.data.newestBid);
                } else {

                    List<AuctionBidHistoriesBean> list = new ArrayList<>();
                    if (bean.data.newestBid != null) {
                        list.add(bean.data.newestBid);
                        goodsBean.bidHistories = list;
                    }
                }
                // Only a message with a newest bid moves now_price and now_user_id and swaps the
                // price label to the current-bid wording.
                if (bean.data.newestBid != null) {
                    now_price = bean.data.newestBid.price;
                    now_user_id = bean.data.newestBid.userId;
                    tv_price_title.setText("\u5f53\u524d\u4ef7");
                    tvPrice.setText("\u00a5 " + CoolPublicMethod.getMoney(String.valueOf(bean.data.newestBid.price)));
                }

                fillDataRecode();
                // Only the first type-1 message restarts the countdown from its own endTime. Later
                // messages leave the running timer untouched because TAGAUCTION is cleared just
                // below.
                if (TAGAUCTION) {
                    if (bean.data.endTime != null) {
                        String endTime = bean.data.endTime;
                        setEndTime(endTime);
                    }
                    auction_time.setVisibility(View.VISIBLE);
                }

                TAGAUCTION = false;

                // An open dialog receives the new type and price. If the dialog was never opened,
                // the bid button later builds it from bidHistories.get(0) instead.
                if (setAuctionValueDialog != null) {
                    setAuctionValueDialog.setType(1);

                    if (bean.data.newestBid != null)
                        setAuctionValueDialog.setTypeValue(bean.data.newestBid.price, bean.data.newestBid.userId);

                }

                // When the newest bidder differs from the stored uid, the banner with the
                // overtaken text shows for time_no ms. Integer.valueOf throws
                // NumberFormatException if the stored uid is not numeric.
                String uid = CoolSPUtil.getDataFromLoacl(this, "uid");
                if (bean.data.newestBid != null && bean.data.newestBid.userId != Integer.valueOf(uid)) {
                    auction_success.setVisibility(View.VISIBLE);
                    top_auction.setText("\u60a8\u7684\u51fa\u4ef7\u5df2\u88ab\u8d85\u8d8a");
                    startTime();
                }
                // Every type-1 message re-enables the bid button and resets its label.
                tvBuy.setText("\u51fa\u4ef7");
                tvBuy.setEnabled(true);

                break;
            // Type 2 disables the button and sets an open dialog to type 2; the banner is not
            // shown.
            case 2:
                tvBuy.setText("\u62cd\u5356\u5df2\u7ed3\u675f");
                Toast.makeText(getContext(), "\u62cd\u5356\u5df2\u7ed3\u675f", Toast.LENGTH_SHORT).show();
                tvBuy.setEnabled(false);
                if (setAuctionValueDialog != null) {
                    setAuctionValueDialog.setType(2);
                }
                break;
            // Type 3 only shows a toast; bid list, price and button stay as they were.
            case 3:
                Toast.makeText(getContext(), "\u51fa\u4ef7\u5931\u8d25", Toast.LENGTH_SHORT).show();
                break;
            // Type 4 leaves the button enabled, shows the banner for time_no ms and sets an open
            // dialog to type 4.
            case 4:
                tvBuy.setText("\u7ade\u62cd\u6210\u529f");
                tvBuy.setEnabled(true);
                auction_success.setVisibility(View.VISIBLE);
                startTime();
                top_auction.setText("\u606d\u559c\u60a8\u7ade\u62cd\u6210\u529f");
                Toast.makeText(getContext(), "\u7ade\u62cd\u6210\u529f", Toast.LENGTH_SHORT).show();
                if (setAuctionValueDialog != null) {
                    setAuctionValueDialog.setType(4);
                }
                break;
            // Type 5 shows the banner and disables the button, but leaves an open dialog's type
            // unchanged.
            case 5:
                auction_success.setVisibility(View.VISIBLE);
                top_auction.setText("\u6b64\u5546\u54c1\u9057\u61be\u6d41\u62cd");
                startTime();
                tvBuy.setText("\u6d41\u62cd");
                Toast.makeText(getContext(), "\u6d41\u62cd", Toast.LENGTH_SHORT).show();
                tvBuy.setEnabled(false);
                break;
        }

    }


    /**
     * Counts down to endTime, parsed in the device's default locale and zone. Each call cancels the
     * previous timer and starts a new one that writes to the hour/minute/second views.
     */
    private void setEndTime(String endTime) {

        // Remaining time is end minus now. If endTime cannot be parsed, getString2Date returns the
        // current time, so the timer gets about zero or a negative value. CountDownTimer then
        // calls onFinish at once and shows 00:00:00.
        long time = getString2Date(endTime, "yyyy-MM-dd HH:mm:ss");
        final long[] time01 = {time - System.currentTimeMillis()};
        if (endTimer != null) endTimer.cancel();
        endTimer = new CountDownTimer(time01[0], 1000) {
            @Override
            public void onTick(long l) {
                // The value is decremented before formatting. For example, 3,725,000 ms left
                // becomes 3,724,000 on the first tick and shows "01", "02", "04". Hours are not
                // wrapped at 24, so 30 hours shows "30".
                time01[0] = time01[0] - 1000;
                if ((time01[0] / 1000 / 60 / 60) < 10) {
                    hour.setText("0" + String.valueOf((time01[0] / 1000 / 60 / 60)));
                } else {
                    hour.setText(String.valueOf((time01[0] / 1000 / 60 / 60)));
                }
                if ((time01[0] / 1000 / 60) % 60 < 10) {
                    minute.setText("0" + String.valueOf((time01[0] / 1000 / 60) % 60));
                } else {
                    minute.setText(String.valueOf((time01[0] / 1000 / 60) % 60));
                }
                if ((time01[0] / 1000) % 60 < 10) {
                    second.setText("0" + String.valueOf((time01[0] / 1000) % 60));
                } else {
                    second.setText(String.valueOf((time01[0] / 1000) % 60));
                }
            }

            @Override
            public void onFinish() {
                hour.setText("00");
                minute.setText("00");
                second.setText("00");
            }
        }.start();
    }

    @Override
    public void initViews() {
        super.initViews();
        no_get_value_parent = (RelativeLayout) findViewById(R.id.no_get_value_parent);
        recode_list = (LinearLayout) findViewById(R.id.recode_list);
        auction_time = (LinearLayout) findViewById(R.id.auction_time);
        auction_success = (RelativeLayout) findViewById(R.id.auction_success);
        recode_list01 = (RelativeLayout) findViewById(R.id.recode_list01);
        recode_list02 = (RelativeLayout) findViewById(R.id.recode_list02);
        recode_list03 = (RelativeLayout) findViewById(R.id.recode_list03);
        top_auction = (TextView) findViewById(R.id.top_auction);
        end_delay = (TextView) findViewById(R.id.end_delay);
        iv_avatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        iv_avatar01 = (RoundedImageView) findViewById(R.id.iv_avatar01);
        iv_avatar02 = (RoundedImageView) findViewById(R.id.iv_avatar02);
        iv_avatar_shangjia = (RoundedImageView) findViewById(R.id.iv_avatar_shangjia);
        user_name = (TextView) findViewById(R.id.user_name);
        user_name01 = (TextView) findViewById(R.id.user_name01);
        user_name02 = (TextView) findViewById(R.id.user_name02);
        recode_time = (TextView) findViewById(R.id.recode_time);
        recode_time01 = (TextView) findViewById(R.id.recode_time01);
        recode_time02 = (TextView) findViewById(R.id.recode_time02);
        user_name05 = (TextView) findViewById(R.id.user_name05);
        recode_vip = (TextView) findViewById(R.id.recode_vip);
        recode_vip01 = (TextView) findViewById(R.id.recode_vip01);
        recode_vip02 = (TextView) findViewById(R.id.recode_vip02);
        recode_value = (TextView) findViewById(R.id.recode_value);
        recode_value01 = (TextView) findViewById(R.id.recode_value01);
        recode_value02 = (TextView) findViewById(R.id.recode_value02);
        recode_number = (TextView) findViewById(R.id.recode_number);
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        details = (TextView) findViewById(R.id.details);
        tab_linearLayout = (LinearLayout) findViewById(R.id.tab_num);
        scrollView = (ObservableNestedScrollView) findViewById(R.id.nsv);
        share_courtesy = (ImageView) findViewById(R.id.share_courtesy);
        auction_explain = (LinearLayout) findViewById(R.id.auction_explain);
        get_more_auction_recode = (TextView) findViewById(R.id.get_more_auction_recode);
        // These three views and propaganda route to onClick, which ignores them until goodsBean is
        // loaded.
        get_more_auction_recode.setOnClickListener(this);
        auction_explain.setOnClickListener(this);
        share_courtesy.setOnClickListener(this);
        bannerView = findViewById(R.id.banner);
        imgPlay = findViewById(R.id.img_play);
        tvIndicator = findViewById(R.id.tv_indicator);
        tvPrice = findViewById(R.id.tv_price);
        tv_price_title = findViewById(R.id.tv_price_title);
        rule_qi = findViewById(R.id.rule_qi);
        rule_jia = findViewById(R.id.rule_jia);
        tvPriceAdvice = findViewById(R.id.tv_price_advice);
        tvName = findViewById(R.id.tv_name);
        tvSize = findViewById(R.id.tv_size);
        tabLayout = findViewById(R.id.tl);
        tvBuy = findViewById(R.id.tv_buy);
        rcvImages = findViewById(R.id.rcv_images);
        wrappingViewPager = findViewById(R.id.wvp);
        minute = (TextView) findViewById(R.id.minute);
        hour = (TextView) findViewById(R.id.hour);
        second = (TextView) findViewById(R.id.second);
        // activity_state "1" means a share campaign is running; activity_icon is its icon
        String activity_state = CoolSPUtil.getDataFromLoacl(this, "activity_state");
        String activity_icon = CoolSPUtil.getDataFromLoacl(this, "activity_icon");
        // The campaign icon view is shown only when the stored state equals "1"; any other value
        // hides it.
        if (activity_state.equals("1")) {
            ImageUtils.loadImage(activity_icon, share_courtesy);
            share_courtesy.setVisibility(View.VISIBLE);
        } else {
            share_courtesy.setVisibility(View.GONE);
        }
        // Tapping rb_find_market again scrolls back to the top through onClick, even when it is
        // already checked.
        findViewById(R.id.rb_find_market).setOnClickListener(this);
        propaganda = findViewById(R.id.propaganda);
        propaganda.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        radioGroup.setOnCheckedChangeListener(this);
        // Checking rb_find_market here fires onCheckedChanged once, so the tabs are styled before
        // any data arrives.
        radioGroup.check(R.id.rb_find_market);

        // The id may arrive as a String or an int extra. With neither present, getIntExtra's
        // default makes the id "0".
        id = getIntent().getStringExtra("id");
        if (id == null) {
            id = String.valueOf(getIntent().getIntExtra("id", 0));
        }

        initBanner();
        initRecommendRecyclerView();
        // The request runs asynchronously; its result lands in onResponse under
        // GET_PRODUCT_DETAIL.
        requestData();

        // Analytics event carrying the goods id and the current user id.
        Map<String, Object> extendMap = new HashMap<>();
        extendMap.put("GOODS_ID", id);
        extendMap.put("USERID", HttpUtils.getUserId());
        ReportActionUtils.reportUmengAction("VIEW_GOODS", extendMap);
    }


    private void initBanner() {
        // Width and height both equal the screen width, so the banner is square.
        int screenWidth = Utils.getScreenWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        bannerView.setLayoutParams(params);
    }

    private void initRecommendRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Images are stacked vertically. Nested scrolling is off so the outer scroll view moves
        // this list as part of the page.
        rcvImages.setLayoutManager(new LinearLayoutManager(this));
        rcvImages.setNestedScrollingEnabled(false);
    }

    @Override
    public void requestData() {
        super.requestData();
        // The progress dialog is dismissed in onResponse when GET_PRODUCT_DETAIL returns, whether
        // or not the status is true.
        showProgressDialog();
        presenter.getDetail(GET_PRODUCT_DETAIL, String.valueOf(id));
        presenter.addFootPrint(String.valueOf(id));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        switch (requestCode) {
            case GET_PRODUCT_DETAIL:
                dismissProgressDialog();
                if (result.status) {
                    // goodsBean is replaced on every detail response, including reloads triggered
                    // by GOTO_PALY.
                    goodsBean = AuctionGoodsDetailsBean.getBean(result.object.optJSONObject("data"));

                    // With the GOTO_PALY flag set, the freshly parsed bean is handed to the
                    // confirm-order screen.
                    if (TAG_PALY) {

                        Intent intent = new Intent(this, AuctionConfirmOrderDetailsActivity.class);
                        intent.putExtra("goods", goodsBean);
                        startActivity(intent);
                    }


                    if (goodsBean == null)
                        return;
                    Log.i("TAG", goodsBean.id + "------------------");
                    // now_price starts at the initial price, which the bid button uses while there
                    // are no bids.
                    now_price = goodsBean.initialPrice;
                    fillData();
                    // Order matters: views and bid rows first, then the countdown, then the
                    // socket. connectStomp builds its topic paths from goodsBean.id.
                    fillDataRecode();

                    String endTime3 = goodsBean.endTime;
                    if (goodsBean.endTime != null) {
                        setEndTime(endTime3);
                    }

                    connectStomp();

                }
                break;

            case GET_LIVE_GOOD:
                dismissProgressDialog();
                if (result.status) {
                    // A response without a live id, or arriving while TAG is false, opens nothing.
                    LiveBean bean = LiveBean.getBean(result.object.optJSONObject("data"));
                    if (bean.id == null)
                        return;
                    if (TAG == false) return;
                    // The live screen takes parallel lists of ids and covers plus a start index;
                    // here each list has one entry and the index is 0.
                    ArrayList<String> liveIds = new ArrayList<>();
                    liveIds.add(bean.id);

                    ArrayList<String> coverimgs = new ArrayList<>();
                    coverimgs.add(bean.coverimg);
                    Intent intent = new Intent(getContext(), NewLiveActivity.class);
                    intent.putExtra("ids", liveIds);
                    intent.putExtra("covers", coverimgs);
                    intent.putExtra("index", 0);
                    intent.putExtra("entrance", "\u7cbe\u9009\u76f4\u64ad");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Parses with the given pattern in the default locale and time zone. On ParseException it
     * prints the trace and returns the current time from the preset Date. Both callers check for
     * null before calling.
     */
    public static long getString2Date(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date date1 = new Date();
        try {
            date1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1.getTime();
    }

    /**
     * Status selects the button and price. Status 3 disables the button and prefixes startTime to
     * its label. Status 5 shows the countdown row, enables bidding and shows the top bid's price,
     * or the initial price when there are no bids.
     */
    private void fillData() {
        if (goodsBean.subBanner.image != null)
            Glide.with(this).asBitmap().load(goodsBean.subBanner.image).into(propaganda);
        if (goodsBean.status == 3) {
            tvBuy.setText(goodsBean.startTime + "\u5f00\u59cb");
            tvBuy.setEnabled(false);
        } else if (goodsBean.status == 5) {
            auction_time.setVisibility(View.VISIBLE);
            tvBuy.setText("\u51fa\u4ef7");
            tvBuy.setEnabled(true);
            if (goodsBean.bidHistories.size() > 0) {
                tv_price_title.setText("\u5f53\u524d\u4ef7");
                tvPrice.setText("\u00a5 " + CoolPublicMethod.getMoney(String.valueOf(goodsBean.bidHistories.get(0).price)));
            } else {
                tv_price_title.setText("\u8d77\u62cd\u4ef7");
                tvPrice.setText("\u00a5 " + CoolPublicMethod.getMoney(String.valueOf(goodsBean.initialPrice)));
            }

        }

        // Any status other than 5 shows the initial price under the starting-price wording.
        if (goodsBean.status != 5) {
            tv_price_title.setText("\u8d77\u62cd\u4ef7");
            tvPrice.setText("\u00a5 " + CoolPublicMethod.getMoney(String.valueOf(goodsBean.initialPrice)));
        }

        // Rule rows show the starting price and the increment.
        rule_qi.setText("\u00a5 " + CoolPublicMethod.getMoney(String.valueOf(goodsBean.initialPrice)));
        rule_jia.setText("\u00a5 " + CoolPublicMethod.getMoney(String.valueOf(goodsBean.priceIncrease)));
    if (goodsBean.priceIncrease!=null)   tvPriceAdvice.setText("\u52a0\u4ef7\u5e45\u5ea6\u00a5 " + CoolPublicMethod.getMoney(String.valueOf(goodsBean.priceIncrease)));
        if (goodsBean.priceIncrease != null)
            tvPriceAdvice.setText("\u52a0\u4ef7\u5e45\u5ea6\u00a5 " + CoolPublicMethod.getMoney(String.valueOf(goodsBean.priceIncrease)));
        if (goodsBean.storeIcon != null)
            ImageUtils.loadImage(this, goodsBean.storeIcon, iv_avatar_shangjia);
        if (goodsBean.endDelay != null)
            end_delay.setText(goodsBean.endDelay + "");
        if (goodsBean.storeName != null) user_name05.setText(goodsBean.storeName);
        tvName.setText(goodsBean.name);
        // The banner is set up only while the activity is alive, since Glide rejects loads for a
        // destroyed activity.
        if (!this.isDestroyed()) {
            bannerView.setImages(goodsBean.images)
                    .setImageLoader(new GlideImageLoader())
                    .setDelayTime(5000)
                    .start();
            bannerView.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    Intent intent = new Intent(AuctionProductDetailsActivity.this, AuctionProductVideoDetailActivity.class);
                    intent.putExtra("index", position);
                    intent.putExtra("bean", goodsBean);
                    startActivity(intent);
                }
            });
            bannerView.setOnPageChangeListener(onPageChangeListener);
        }
        // The play icon starts visible only when a video exists; onPageSelected keeps it to the
        // first page.
        imgPlay.setVisibility(goodsBean.video != null ? View.VISIBLE : View.GONE);
        tvIndicator.setText(String.format("%d/%d", 1, goodsBean.images.size()));
        fillImages();
        // A new pager adapter is built on every call and the tab layout is rebound to it.
        productPagerAdapter = new AuctionProductPagerAdapter(getSupportFragmentManager(), goodsBean);

        wrappingViewPager.setAdapter(productPagerAdapter);
        wrappingViewPager.setAnimationDuration(300);
        tabLayout.setViewPager(wrappingViewPager);
    }

    /**
     * The count shows the full list size, but only indexes 0 to 2 fill the three fixed rows. For
     * example, with 5 bids the count reads 5, three rows are filled, and bids 4 and 5 appear only
     * on the record screen. Row 0 gets the leading label and background; rows 1 and 2 share
     * another.
     */
    private void fillDataRecode() {
        if (goodsBean.bidHistories != null && goodsBean.bidHistories.size() > 0) {
            recode_number.setText(goodsBean.bidHistories.size() + "\u6b21");
            no_get_value_parent.setVisibility(View.GONE);
            recode_list.setVisibility(View.VISIBLE);
            for (int i = 0; i < goodsBean.bidHistories.size(); i++) {
                switch (i) {
                    case 0:
                        recode_list01.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(goodsBean.bidHistories.get(i).userAvatar, iv_avatar);
                        user_name.setText(goodsBean.bidHistories.get(i).userPetname);
                        recode_time.setText(goodsBean.bidHistories.get(i).time);
                        recode_vip.setText("\u9886\u5148");
                        recode_vip.setBackgroundResource(R.drawable.shape_auction_linxian);
                        recode_value.setText(CoolPublicMethod.getMoney(goodsBean.bidHistories.get(i).price.doubleValue()));
                        break;
                    case 1:
                        recode_list02.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(goodsBean.bidHistories.get(i).userAvatar, iv_avatar01);
                        user_name01.setText(goodsBean.bidHistories.get(i).userPetname);
                        recode_time01.setText(goodsBean.bidHistories.get(i).time);
                        recode_vip01.setText("\u51fa\u5c40");
                        recode_vip01.setBackgroundResource(R.drawable.shape_auction_chuju);
                        recode_value01.setText(CoolPublicMethod.getMoney(goodsBean.bidHistories.get(i).price.doubleValue()));
                        break;
                    case 2:
                        recode_list03.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(goodsBean.bidHistories.get(i).userAvatar, iv_avatar02);
                        user_name02.setText(goodsBean.bidHistories.get(i).userPetname);
                        recode_time02.setText(goodsBean.bidHistories.get(i).time);
                        recode_vip02.setText("\u51fa\u5c40");
                        recode_vip02.setBackgroundResource(R.drawable.shape_auction_chuju);
                        recode_value02.setText(CoolPublicMethod.getMoney(goodsBean.bidHistories.get(i).price.doubleValue()));
                        break;
                }
            }
        } else {
            // A null or empty list shows the empty-state view and a zero count.
            no_get_value_parent.setVisibility(View.VISIBLE);
            recode_list.setVisibility(View.GONE);
            recode_number.setText("0\u6b21");
        }
    }

    /**
     * The adapter is created once over goodsBean.images; later calls refresh it with the new list.
     */
    private void fillImages() {
        if (imageAdapter == null) {
            imageAdapter = new BaseRecyclerAdapter<String>(R.layout.item_product_detail_image, goodsBean.images) {
                @Override
                public void convert(BaseViewHolder holder, String url) {
                    ImageView iv = holder.getView(R.id.iv);
                    // Each image cell is forced square at screen width before loading.
                    iv.getLayoutParams().width = Utils.getScreenWidth();
                    iv.getLayoutParams().height = Utils.getScreenWidth();
                    ImageUtils.loadSizedImage(AuctionProductDetailsActivity.this, url, (ImageView) holder.getView(R.id.iv), 500);
                }
            };
            rcvImages.setAdapter(imageAdapter);
        } else
            imageAdapter.refresh(goodsBean.images, false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Back buttons are handled before the goodsBean check, so they work while the detail is
        // still loading.
        super.onClick(v);
        if (v.getId() == R.id.imb_back_01 || v.getId() == R.id.imb_back_02) {
            finish();
        } else if (goodsBean != null) {
            switch (v.getId()) {
                case R.id.propaganda:
                    Intent intenta = new Intent(getContext(), HtmlActivity.class);
                    intenta.putExtra("url", goodsBean.subBanner.url);
                    startActivity(intenta);
                    break;
                case R.id.get_more_auction_recode:
                    Intent intent = new Intent();
                    intent.setClass(this, AuctionRecodeActivity.class);
                    // The whole bean is passed under the "bidHistories" key.
                    intent.putExtra("bidHistories", goodsBean);
                    startActivity(intent);
                    break;
                case R.id.auction_explain:
                    showMoneyNotEnough();
                    break;
                case R.id.share_courtesy:
                    String token = CoolSPUtil.getDataFromLoacl(this, "token2");
                    String userid = CoolSPUtil.getDataFromLoacl(this, "uid");
                    String url = CoolSPUtil.getDataFromLoacl(this, "activity_url");
                    String activity_url;
                    // The query is joined with '&' when the URL already has '?', otherwise with
                    // '?'. For example, "page" becomes "page?userid=7&userToken=t", and "page?a=1"
                    // becomes "page?a=1&userid=7&userToken=t".
                    if (url.contains("?")) {
                        activity_url = url + "&userid=" + userid + "&userToken=" + token;
                    } else {

                        activity_url = url + "?userid=" + userid + "&userToken=" + token;
                    }
                    Intent intent0 = new Intent(getContext(), HtmlActivity.class);
                    intent0.putExtra("url", activity_url);
                    startActivity(intent0);
                    Log.i("TAG", "\u5206\u4eab\u6709\u793c\u94fe\u63a5:" + url);
                    break;
                case R.id.ll_contact_service:
                case R.id.tv_kefu:
                    // Chat opens only when the goods has a customer-service contact; otherwise a
                    // toast is shown.
                    if (goodsBean.customer != null) {
                        startChatAuction(goodsBean, "\u5f85\u62cd\u5356");
                        SensorReportUtil.contactServiceAuction(goodsBean, "\u5546\u54c1\u8be6\u60c5");
                    } else {
                        CoolPublicMethod.Toast(this, "\u8be5\u5546\u54c1\u672a\u914d\u7f6e\u5ba2\u670d");
                    }
                    break;
                case R.id.img_play:
                    Intent intent1 = new Intent(this, AuctionProductVideoDetailActivity.class);
                    intent1.putExtra("bean", goodsBean);
                    startActivity(intent1);
                    break;
                case R.id.ll_resale:
                    // A new share dialog is built on each tap; its callback checks goodsBean again
                    // before sharing.
                    shareLiveDialog = new ShareLiveDialog(this, new ShareLiveDialog.Callback() {

                        @Override
                        public void onShareWayChosen(int shareWay) {
                            if (goodsBean != null) {
                                shareProductDetails(shareWay, HttpUtils.getUserId(), null, goodsBean.name, "\u6211\u5728\u73a9\u8f6c\u7fe1\u7fe0\u770b\u5230\u4e00\u4ef6\u597d\u8d27\uff0c\u5feb\u6765\u77a7\u77a7\uff1bCCTV\u4e13\u8bbf\u54c1\u724c\uff0c\u5047\u4e00\u8d54\u4e00\u767e\u4e07", "https://www.shop.example/share/details.html", String.valueOf(goodsBean.id));
                            } else {
                                ToastUtils.makeText(AuctionProductDetailsActivity.this, "\u83b7\u53d6\u5546\u54c1\u6570\u636e\u5931\u8d25\uff01", 300);
                            }
                        }
                    });
                    shareLiveDialog.show();
                    break;
                case R.id.tv_look_all_commits:
                    Intent intent2 = new Intent(this, CommentActivity.class);
                    intent2.putExtra("id", id);
                    startActivity(intent2);
                    break;
                case R.id.imb_more_02:
                    downLoadPic();
                    break;
                case R.id.rb_find_market:
                    scrollView.smoothScrollTo(0, 0);
                    break;
                case R.id.tv_buy:
                    // The dialog is built once, seeded with the top bid's price if any bid exists,
                    // otherwise with now_price, plus now_user_id. Later taps only update the type
                    // and reshow it, because ManageMassage pushes new prices into the existing
                    // dialog.
                    if (setAuctionValueDialog == null) {
                        setAuctionValueDialog = new SetAuctionValueDialog(getContext(), goodsBean);
                        setAuctionValueDialog.setType(auction_type);

                        if (goodsBean.bidHistories != null && goodsBean.bidHistories.size() > 0) {
                            setAuctionValueDialog.setTypeValue(goodsBean.bidHistories.get(0).price, now_user_id);
                        } else {
                            setAuctionValueDialog.setTypeValue(now_price, now_user_id);
                        }
                        setAuctionValueDialog.show();
                    } else {
                        setAuctionValueDialog.setType(auction_type);
                        setAuctionValueDialog.show();
                    }
                    break;
            }
        }
    // Reports every click to the analytics SDK, including back taps and clicks ignored before
    // loading.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Passes each image to Utils.saveImage and a four-line text (name, size, ¥ price, item number)
     * to Utils.copyText. It then shows the progress dialog for 2000 ms before the share dialog.
     * Posting to a view runs the delayed step on the main thread.
     */
    private void downLoadPic() {
        if (goodsBean == null)
            return;

        for (int i = 0; i < goodsBean.images.size(); i++) {
            Utils.saveImage(goodsBean.images.get(i));
        }
        String texts = "";
        texts += String.format("\u540d\u79f0\uff1a%s\n\u5c3a\u5bf8\uff1a%s\n\u4ef7\u683c\uff1a%s\n\u8d27\u53f7\uff1a%s", goodsBean.name, goodsBean.size, "\u00a5" + goodsBean.initialPrice, goodsBean.itemNumber);


        Utils.copyText(texts);

        showProgressDialog();
        wrappingViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                showShareDialog();
            }
        }, 2000);
    }

    private void showShareDialog() {
        // Built once and reused on later calls.
        if (shareDialog == null) {
            shareDialog = new ShareProductDialog(this, new ShareProductDialog.Callback() {
                @Override
                public void onShareClick() {
                    // Open WeChat if it is installed
                    boolean installed = isInstallWeChat(AuctionProductDetailsActivity.this);
                    // Launches the launcher activity of that package through an explicit component
                    // with NEW_TASK; otherwise a toast is shown.
                    if (installed == true) {
                        Intent i = new Intent();
                        ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        i.setAction(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setComponent(cn);
                        startActivity(i);
                    } else {
                        CoolPublicMethod.Toast(AuctionProductDetailsActivity.this, "\u60a8\u672a\u5b89\u88c5\u5fae\u4fe1");
                    }
                }
            });
        }
        shareDialog.show();
    }

    private void fillRecommend(List<GoodsBean> goodsList) {
        // The first call creates the adapter with this activity as click listener; later calls
        // refresh its list.
        if (adapter == null) {
            adapter = new HomeFindGoodsAdapter(goodsList, this, true);
            adapter.setOnItemClickListener(this);
        } else
            adapter.refresh(goodsList, false);
    }

    /**
     * Disconnects the socket before disposing the subscriptions that observe it, then dismisses and
     * drops the bid dialog.
     */
    @Override
    protected void onDestroy() {
        mStompClient.disconnect();

        if (compositeDisposable != null) compositeDisposable.dispose();
        // Cancelling both timers stops their ticks from writing to views of the destroyed
        // activity.
        if (timer != null) timer.cancel();
        if (endTimer != null) endTimer.cancel();
        if (setAuctionValueDialog != null) setAuctionValueDialog.dismiss();
        setAuctionValueDialog = null;
        super.onDestroy();
        releaseDialog(shareDialog);
        System.gc();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent(this, AuctionProductDetailsActivity.class);
        intent.putExtra("id", this.adapter.getItem(position).id);
        startActivity(intent);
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
        switch (event.event) {
            case MyBusEvent.LIVE_WECHAT_SHARE_SUCCESS:
                ActivityBoxUtils.trigger(this, "0f0a0098ec");
                break;
            case MyBusEvent.GOTO_PALY:
                showProgressDialog();
                presenter.getDetail(GET_PRODUCT_DETAIL, String.valueOf(id));
                TAG_PALY = true;
                break;
            case MyBusEvent.SEND_VALUE:
                // The cast throws ClassCastException if a SEND_VALUE event carries any other
                // action type.
                ViewPageEventAuction bean = (ViewPageEventAuction) event.action;
                sendEchoViaStomp(bean);
                break;
        }

    }

    /**
     * Sends {"price": value} to the item's bid destination. Because value is joined with "", the
     * price goes as a JSON string; for example, 1500 is sent as {"price":"1500"}.
     */
    public void sendEchoViaStomp(ViewPageEventAuction bean) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("price", bean.value + "");
        Log.i("TAG", "\u51fa\u4ef7JSON\u6570\u636e" + mGson.toJson(map));
        // Added to compositeDisposable, so onDestroy or a CLOSED event cancels a send still in
        // flight; goodsBean.id must already be loaded.
        compositeDisposable.add(mStompClient.send("/app/auction/bid/" + goodsBean.id, mGson.toJson(map))
                .compose(applySchedulers())
                .subscribe(() -> {
                    // Success only means the frame was sent; whether the bid is accepted arrives
                    // later as a socket message handled by ManageMassage.
                    Toast.makeText(this, "\u51fa\u4ef7\u6210\u529f", Toast.LENGTH_SHORT).show();
                    Log.d("TAG", "STOMP echo send successfully");
                }, throwable -> {
                    Log.e("TAG", "Error send STOMP echo", throwable);
                }));
    }


    /**
     * Completable transformer that subscribes on the io scheduler, delivers on the main thread and
     * unsubscribes on a new thread.
     */
    protected CompletableTransformer applySchedulers() {
        return upstream -> upstream
                .unsubscribeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    private void showMoneyNotEnough() {
        // Created on first use and reused afterwards.
        if (notEnoughMoneyDialog == null) {
            notEnoughMoneyDialog = new AuctionExplainDialog(getContext());
        }
        notEnoughMoneyDialog.show();
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = group.findViewById(checkedId);
        // The checked button's tag must be an integer. A missing tag becomes "null" and throws
        // NumberFormatException.
        int index = Integer.parseInt(String.valueOf(radioButton.getTag()));
        // Every child is cast to RadioButton. The checked one gets bold 16sp text and the bottom
        // underline drawable; the others get 14sp text and no drawable.
        for (int bIndex = 0; bIndex < group.getChildCount(); bIndex++) {
            RadioButton rb = (RadioButton) group.getChildAt(bIndex);
            rb.getPaint().setFakeBoldText(rb.getId() == checkedId);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, rb.getId() == checkedId ? 16 : 14);
            if (rb.isChecked()) {
                Drawable drawable = getResources().getDrawable(R.drawable.tab_home_white);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                rb.setCompoundDrawables(null, null, null, drawable);
            } else
                rb.setCompoundDrawables(null, null, null, null);

        }
        // Tab 0 scrolls smoothly to the top; any other tab jumps at once to the bottom edge of the
        // tab_num layout.
        if (index == 0) scrollView.smoothScrollTo(0, 0);
        else
            scrollView.scrollTo(0, tab_linearLayout.getBottom());
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (goodsBean != null) {
                // The banner can report positions past the image count, so the position is
                // wrapped. For example, with 4 images position 5 becomes 1 and shows "2/4". An
                // empty images list would make the modulo throw ArithmeticException.
                position = position % goodsBean.images.size();
                if (position == 0)
                    imgPlay.setVisibility(goodsBean.video != null ? View.VISIBLE : View.GONE);
                else imgPlay.setVisibility(View.GONE);

                tvIndicator.setText(String.format("%d/%d", position + 1, goodsBean.images.size()));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

}

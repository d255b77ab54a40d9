/*
 * Plays one live stream and runs the ordering, payment and customer-service chat for that live
 * session. Lazy setup builds a three-page ViewPager of child fragments and sends the chat-room,
 * live-detail and default-address requests, and every presenter answer comes back through
 * onResponse, keyed by request code. The live-detail answer stores liveBean and starts playback.
 * Payment is a chain: onPayClick stores payWay and couponId, the order-address answer asks for
 * Alipay or WeChat pay data, and the result arrives on mHandler (Alipay) or as a bus event that
 * triggers a server query (WeChat). Both paths end in showPayResult, which reads the checked order
 * from liveOrderDialog.
 */
package com.dorrolix.zhubao.activity.live;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.njcool.lzccommon.photo.nineoldandroids.animation.AnimatorSet;
import com.njcool.lzccommon.photo.nineoldandroids.animation.ObjectAnimator;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.qq.gdt.action.GDTAction;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.order.PayResultActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.live.BaseLazyFragment;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.model.live.LiveOrderBean;
import com.dorrolix.zhubao.model.order.AddressBean;
import com.dorrolix.zhubao.model.vo.PayResult;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.presenter.OrderPresenter;
import com.dorrolix.zhubao.ui.dialog.LiveCommentDialog;
import com.dorrolix.zhubao.ui.dialog.LiveOrderDialog;
import com.dorrolix.zhubao.ui.dialog.PhotoDialog;
import com.dorrolix.zhubao.ui.view.player.EmptyControlVideo;
import com.dorrolix.zhubao.ui.view.snapshot.PixelShot;
import com.dorrolix.zhubao.util.ActivityBoxUtils;
import com.dorrolix.zhubao.util.MyVideoCallback;
import com.dorrolix.zhubao.util.ReportActionUtils;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

// 直播显示
public class LiveShowFragment extends BaseLazyFragment implements LiveOrderDialog.Callback, LiveCommentDialog.Callback {
    /**
     * The middle pager page, created in initData. onResponse and callService call it without a
     * null check, so they depend on initData having run first.
     */
    public NewLiveShowFragment2 liveShowOperationFragment;
    /**
     * Message code for mHandler only. It shares the value 1 with ADD_PEOPLE, but that one is a
     * presenter request code on a different channel.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Static, so it is shared by every instance for the life of the process. isServiceCalled adds
     * a live id on its first query, which limits the screenshot-and-chat path to one use per live
     * id.
     */
    private static List<String> calledServiceId = new ArrayList<>();

    /**
     * Request code for joinChatRoom. onResponse has no case for it, so its answer is ignored.
     */
    private static final int ADD_PEOPLE = 1;

    /**
     * Request codes handed to the presenters and switched on in onResponse. Each must differ from
     * the others so that answers are routed correctly.
     */
    private static final int GET_LIVE_DETAIL = 0;
    private static final int GET_DEFAULT_ADDRESS = 2;
    private static final int GET_PRE_ORDER = 4;
    private static final int SET_ORDER_ADDRESS = 5;
    private static final int GET_ALI_ORDER_INFO = 6;
    private static final int GET_WE_CHAT_ORDER_INFO = 7;
    private static final int QUERY_WE_CHAT_ORDER = 8;

    //视频播放器
    public EmptyControlVideo videoPlayer;
    /**
     * Shown while a request or screenshot is pending and hidden by the matching answer.
     * show/hideLoading tolerate it being null before the views exist.
     */
    private AVLoadingIndicatorView loadingView;

    /**
     * Created and registered on the first weChatPay call, then reused.
     */
    private IWXAPI iwxapi;

    /**
     * Stays null until GET_LIVE_DETAIL succeeds. startPlay, onServiceCall, onDestroy and
     * showComments all check it before use.
     */
    public LiveBean liveBean;


    /**
     * Set when WeChat pay data arrives, before the payment app is launched, so the later
     * WXPAY_CALLBACK event can query that trade. It is empty until the first WeChat payment.
     */
    private String weChatOutTradeNo = "";
    private PhotoDialog photoDialog;
    //订单弹窗
    private LiveOrderDialog liveOrderDialog;
    private LiveCommentDialog liveCommentDialog;
    //订单模块
    private OrderPresenter orderPresenter;

    /**
     * Filled from the "id" argument when the view is created, before initData or any request uses
     * it.
     */
    private String id = "";

    /**
     * Built at field initialisation with this fragment as listener, so its answers also arrive in
     * onResponse.
     */
    private LivePresenter presenter = new LivePresenter(this);
    private CommonFragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;


    /**
     * Stays 0 until initData runs. onDestroy reports viewing time only when it is positive, so a
     * fragment that never ran its lazy setup reports no duration.
     */
    private long enterTime;

    /**
     * Ensures intoLiveRoom is triggered only on the first successful detail answer, even if
     * details are fetched again.
     */
    private boolean isHzShown = false;
    private ImageView ivScreenshot;
    private TextView tvHint;
    private ImageView ivHint;
    /**
     * Becomes true when the stored "TAG_MESSAGE" value is non-empty at view creation. Closing then
     * opens MainActivity before the activity finishes.
     */
    private Boolean TAG = false;
    private RelativeLayout relLiving;

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The "cover" argument is the image that onViewCreated blurs into ivHint as a placeholder
     * while the stream is loading.
     */
    public static LiveShowFragment newInstance(String id, String imageUrl, Boolean tagStr) {
        LiveShowFragment fragment = new LiveShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("cover", imageUrl);
        bundle.putBoolean("TAG", tagStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        videoPlayer = (EmptyControlVideo) findViewById(R.id.player);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading);
        viewPager = (ViewPager) findViewById(R.id.vp);
        relLiving = (RelativeLayout) findViewById(R.id.rel_living);
        ivScreenshot = (ImageView) findViewById(R.id.iv_screenshot);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        ivHint = (ImageView) findViewById(R.id.iv_hint);
    }

    /**
     * Playback is started whenever the page becomes visible. If details have not arrived yet,
     * startPlay returns early and the detail answer starts it instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startPlay();
        }
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        id = getArguments().getString("id");

        // The flag is read and then cleared to an empty string, so only the first fragment created
        // after it was set sees it.
        String tagStr = CoolSPUtil.getDataFromLoacl(getContext(), "TAG_MESSAGE");

        if (tagStr != null && !tagStr.equals("")) {
            TAG = true;
            CoolSPUtil.insertDataToLoacl(getContext(), "TAG_MESSAGE", "");
        }
        setRootView(inflater.inflate(R.layout.new_fragment_live_show, null));
        initViews();
        return getRootView();
    }

    @Override
    protected void lazyInitData() {
        // Lazy loading can fire after the fragment has detached. Without a context the presenters
        // and child fragments cannot be built, so setup is skipped.
        if (getContext() == null) {
            return;
        }
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        orderPresenter = new OrderPresenter(this);


        // Kept in a field, unlike the other two pages, because order counts and the chat state are
        // pushed into it later.
        liveShowOperationFragment = NewLiveShowFragment2.newInstance(id);

        List<Fragment> fragmentList = new ArrayList<>();
        NewLiveShowFragment1 newLiveShowFragment1 = NewLiveShowFragment1.newInstance(id);
        fragmentList.add(newLiveShowFragment1);
        fragmentList.add(liveShowOperationFragment);
        NewLiveShowFragment3 newLiveShowFragment3 = NewLiveShowFragment3.newInstance(id);
        fragmentList.add(newLiveShowFragment3);
        String[] titles = {"普通", "全屏"};
        pagerAdapter = new CommonFragmentPagerAdapter(getChildFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(pagerAdapter);
        // Opens on index 1, the operation page, rather than the first page.
        viewPager.setCurrentItem(1);
        // Start of the viewing-time measurement used by onDestroy.
        enterTime = System.currentTimeMillis();
        // The three requests run concurrently, and their answers may reach onResponse in any
        // order.
        presenter.joinChatRoom(ADD_PEOPLE, id, getContext());
        presenter.getLiveDetail(GET_LIVE_DETAIL, id);
        orderPresenter.getDefaultAddress(GET_DEFAULT_ADDRESS);
        findViewById(R.id.imb_close).setOnClickListener(this);
        GDTAction.logAction("PAGE_VIEW");

        // With no network, the cover hint is made fully opaque so the blurred cover stays in view
        // instead of a blank player.
        if (!Utils.isNetworkEnable()) {
            //结束播放了
            ivHint.setAlpha(1f);
            setStatus(false, "请检查网络");
        }
    }

    /**
     * The hint is made opaque before the guards, so even an early return leaves the cover showing.
     * Playback runs from liveBean.httppullurl with caching off, and the call happens on
     * visibility, on the detail answer and on network recovery.
     */
    public void startPlay() {
        if (ivHint != null) {
            ivHint.setAlpha(1f);
        }
        if (liveBean == null || videoPlayer == null || getContext() == null) {
            return;
        }
        GSYVideoType.setShowType(-4);
        new GSYVideoOptionBuilder()
                .setUrl(liveBean.httppullurl)
                .setVideoAllCallBack(videoCallback)
                .setCacheWithPlay(false)
                .build(videoPlayer);
        videoPlayer.startPlayLogic();
    }

    /**
     * Once the stream is prepared, the cover hint fades from alpha 1 to 0 over 1000 ms, revealing
     * the video underneath.
     */
    private MyVideoCallback videoCallback = new MyVideoCallback() {
        @Override
        public void onStartPrepared(String url, Object... objects) {
            super.onStartPrepared(url, objects);
        }

        @Override
        public void onPrepared(String url, Object... objects) {
            super.onPrepared(url, objects);
            ObjectAnimator.ofFloat(ivHint, "alpha", 1, 0).setDuration(1000).start();
        }
    };

    private void releasePlayer() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close button is handled. When TAG is set, MainActivity is started first and
        // then the hosting activity is finished.
        switch (v.getId()) {
            case R.id.imb_close:
                Toast.makeText(getContext(), "--" + TAG, Toast.LENGTH_SHORT);
                if (TAG) {
                    Log.i("TAG", "-----------------" + TAG);
                    //调用另一个页面
                    Intent intent = new Intent();
                    intent.setClass(getContext(), MainActivity.class);
                    startActivity(intent);
                }
                getActivity().finish();
                releasePlayer();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        // Both dialogs are released before the reports are sent, and the reports use the current
        // time against enterTime.
        super.onDestroy();
        releaseDialog(liveCommentDialog);
        releaseDialog(photoDialog);
        releasePlayer();

        //统计观看直播时长
        if (enterTime > 0) {
            Map<String, Object> params = new HashMap();
            // Duration in milliseconds. For example, entering at 1,000,000 and destroying at
            // 1,600,000 reports 600000, which is ten minutes.
            params.put("LENGTH_VIEW", System.currentTimeMillis() - enterTime);
            params.put("LIVE_ID", id);
            params.put("USERID", HttpUtils.getUserId());
            ReportActionUtils.reportUmengAction("PAGEVIEW_LIVE", params);
        }
        if (null != liveBean) {
            SensorReportUtil.quitWatchingLive(liveBean, System.currentTimeMillis() - enterTime);
        }
        ActivityBoxUtils.trigger(getActivity(), "a72cd8f57b");
    }

    /**
     * 用户进入直播间 气泡
     */
    private void intoLiveRoom() {
        // Fires the room-entry trigger once right away, then schedules the same trigger with a
        // viewing-time parameter at 5, 10 and 30 minutes.
        if (relLiving != null) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("live_id", getArguments().getString("id"));
            ActivityBoxUtils.trigger(getActivity(), relLiving, "4e6b188b51", params);

            int[] times = {5, 10, 30};
            for (int time : times) {
                String param = String.valueOf(time);
                // The delay is time * 60 * 1000. For example, 5 gives 300000 ms. Each runnable
                // checks isVisible at the moment it fires, so a hidden page skips that trigger.
                tvHint.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible()) {
                            ArrayMap<String, String> params = new ArrayMap<>();
                            params.put("live_id", getArguments().getString("id"));
                            params.put("viewtime_one", param);
                            ActivityBoxUtils.trigger(getActivity(), relLiving, "4e6b188b51", params);
                        }
                    }
                }, time * 60 * 1000);

            }
        }

    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        switch (requestCode) {
            case GET_LIVE_DETAIL:
                // Context is checked first because the fragment may have detached while the
                // request was in flight. The field is set before startPlay, which reads it.
                if (result.status) {
                    if (getContext() == null) {
                        return;
                    }
                    LiveBean liveBean = LiveBean.getBean(result.object.optJSONObject("list"));
                    this.liveBean = liveBean;
                    startPlay();
                    // A currentStatues value of 1 counts as live. Any other value passes false
                    // along with the "live ended" message.
                    setStatus(liveBean.currentStatues == 1, "直播已结束");

                    // The entrance value comes from the hosting activity's intent extra
                    // "entrance".
                    SensorReportUtil.reportWatchLive(liveBean, getActivity().getIntent().getStringExtra("entrance"));

                    if (!isHzShown) {
                        intoLiveRoom();
                        isHzShown = true;
                    }

                } else {
                    // On failure, only the offline case is handled: the cover is shown with a
                    // network hint.
                    if (!Utils.isNetworkEnable()) {
                        //结束播放了
                        ivHint.setAlpha(1f);
                        setStatus(false, "请检查网络");
                    }
                }
                break;
            // The order count from "sum" is pushed to the operation page. The dialog is reused if
            // the default-address answer already built one, so the address set there is kept.
            case GET_PRE_ORDER:
                hideLoading();
                if (result.status) {
                    List<LiveOrderBean> liveOrderBeans = LiveOrderBean.getBeans(result.object.optJSONArray("list"));
                    liveShowOperationFragment.setOrderNum(result.object.optInt("sum"),false);
                    if (liveOrderDialog == null) {
                        liveOrderDialog = new LiveOrderDialog(getContext(), this);
                    }
                    liveOrderDialog.addOrders(liveOrderBeans);
                    liveOrderDialog.show();
                }
                break;
            case SET_ORDER_ADDRESS:
                if (result.status) {
                    // Uses the payWay and couponId that onPayClick stored. The loading view stays
                    // up on success, until the pay-data answer hides it.
                    String orderId = result.object.optString("orderid");
                    if (payWay == LiveOrderDialog.PAY_WAY_ALI) {
                        orderPresenter.aliPayOrder(GET_ALI_ORDER_INFO, orderId, couponId);
                    } else {
                        orderPresenter.weChatPayOrder(GET_WE_CHAT_ORDER_INFO, orderId, couponId);
                    }
                } else {
                    hideLoading();
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;
            case GET_ALI_ORDER_INFO:
                hideLoading();
                if (result.status) {
                    // The "orderString" is passed unchanged to the Alipay SDK.
                    final String orderInfo = result.object.optString("orderString");
                    aliPay(orderInfo);
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;
            case GET_DEFAULT_ADDRESS:
                if (result.status) {
                    if (getContext() == null) {
                        return;
                    }
                    AddressBean addressBean = AddressBean.getBean(result.object.optJSONObject("address"));
                    // The server may return an address object without an id. That case is treated
                    // as having no default address.
                    if (addressBean.id == null) {
                        addressBean = null;
                    }
                    // A new dialog is built on every successful answer, replacing any earlier one
                    // along with its orders.
                    liveOrderDialog = new LiveOrderDialog(getContext(), this);
                    liveOrderDialog.setAddress(addressBean);
                }
                break;
            case GET_WE_CHAT_ORDER_INFO:
                hideLoading();
                if (result.status) {
                    JSONObject json = result.object.optJSONObject("result");

                    if (json != null) {
                        // The trade number is saved before the payment app opens, because the bus
                        // callback later needs it to query the server.
                        this.weChatOutTradeNo = json.optString("out_trade_no");
                        weChatPay(result.object.optJSONObject("result"));
                    }
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;
            case QUERY_WE_CHAT_ORDER:
                hideLoading();
                if (result.status) {
                    boolean isSuccess = false;
                    // Payment counts as successful only when trade_state is "SUCCESS". A missing
                    // result object counts as a failure.
                    JSONObject object = result.object.optJSONObject("result");
                    if (object != null) {
                        isSuccess = "SUCCESS".equals(object.optString("trade_state"));
                        Utils.showToast(isSuccess ? "支付成功" : "支付失败", Toast.LENGTH_SHORT);
                        if ("SUCCESS".equals(object.optString("trade_state"))) {
                            GDTAction.logAction("COMPLETE_ORDER");
                            reportOrderComplete();
                        }
                    } else {
                        Utils.showToast("支付失败", Toast.LENGTH_SHORT);
                    }

                    // Runs for both outcomes, but only when the query request itself succeeded.
                    showPayResult(isSuccess);
                }
                break;
        }
    }


    /**
     * 微信支付
     *
     * @param json
     */
    private void weChatPay(final JSONObject json) {
        // Builds the request from the server JSON, with packageValue fixed to "Sign=WXPay". The
        // outcome comes back asynchronously as a WXPAY_CALLBACK bus event, not from sendReq.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(getContext(), null); //初始化微信api
            iwxapi.registerApp("YOUR_WECHAT_APP_ID"); //注册appid  appid可以在开发平台获取
        }
        PayReq request = new PayReq();

        request.appId = json.optString("appid");
        request.partnerId = json.optString("partnerId");
        request.prepayId = json.optString("prepayId");
        request.packageValue = "Sign=WXPay";
        request.nonceStr = json.optString("nonceStr");
        request.timeStamp = json.optString("timeStamp");
        request.sign = json.optString("sign");
        iwxapi.sendReq(request);
    }

    /**
     * 处理支付宝支付
     *
     * @param orderInfo
     */
    private void aliPay(final String orderInfo) {
        // payV2 blocks until the user finishes paying, so it runs on a new thread. Its result map
        // is handed to mHandler so the UI work happens on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Needs the player's render proxy. Without it nothing happens. Without the service flag, a
     * bitmap is grabbed and animated right away. With it, loading shows until callService hides
     * it.
     */
    public void cropVideoImage(final boolean needCallService) {
        if (videoPlayer.getRenderProxy() == null) {
            return;
        }
        if (!needCallService) {
            Bitmap bitmap = PixelShot.getViewBitmap(videoPlayer.getRenderProxy().getShowView());
            showScreenShotAnim(bitmap);
        } else {
            showLoading();
        }

        if (getActivity() != null) {
            ((BaseActivity) getActivity()).rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            screeShot(needCallService);
                        } else {
                            hideLoading();
                        }

                    });
        }
    }

    /**
     * 截取直播的图
     */
    private void screeShot(final boolean callback) {
        // The file is named by the current time in milliseconds. A failed save still opens the
        // chat, with an empty path, so the user is not left waiting.
        PixelShot.of(videoPlayer.getRenderProxy().getShowView())
                .setFilename(String.valueOf(System.currentTimeMillis()))
                .setResultListener(new PixelShot.PixelShotListener() {
                    @Override
                    public void onPixelShotSuccess(String imagePath) {
                        if (callback) { //是否呼叫客服
                            callService(imagePath);
                        }
                    }

                    @Override
                    public void onPixelShotFailed() {
                        if (callback) {
                            callService("");
                        }
                    }
                }).save();

    }

    /**
     * 服务
     *
     * @param path
     */
    private void callService(String path) {
        // Opens the host's chat with the screenshot attached when a path exists, otherwise with no
        // file. It needs liveBean.customer to be non-null, which onServiceCall checks.
        hideLoading();
        if (!TextUtils.isEmpty(path)) {
            ((BaseActivity) getActivity()).startChatDialog(liveBean.customer.number, liveBean.customer.name, new File(path));
        } else {
            ((BaseActivity) getActivity()).startChatDialog(liveBean.customer.number, liveBean.customer.name, null);
        }
        liveShowOperationFragment.setMq(false);
        Map<String, Object> params = new HashMap();
        params.put("LIVE_ID", id);
        params.put("USERID", HttpUtils.getUserId());
        ReportActionUtils.reportUmengAction("CONSULT_LIVE", params);
        SensorReportUtil.contactService(liveBean);
    }

    /**
     * Tests and records in one step. The first query for "42" adds it and returns false, and every
     * later query for "42" returns true.
     */
    private static boolean isServiceCalled(String liveId) {
        if (calledServiceId.contains(liveId)) {
            return true;
        } else {
            calledServiceId.add(liveId);
            return false;
        }

    }

    /**
     * Runs in sequence: 300 ms shrinking to 0.8 scale, 1000 ms holding at alpha 1, then 200 ms
     * shrinking to 0 while fading out. That is 1500 ms in total.
     */
    private void showScreenShotAnim(Bitmap bitmap) {
        ivScreenshot.setImageBitmap(bitmap);
        ivScreenshot.setAlpha(1f);
        AnimatorSet s1 = new AnimatorSet();
        s1.setDuration(300);
        s1.playTogether(
                ObjectAnimator.ofFloat(ivScreenshot, "scaleX", 1f, 0.8f),
                ObjectAnimator.ofFloat(ivScreenshot, "scaleY", 1f, 0.8f)
        );
        ObjectAnimator o1 = ObjectAnimator.ofFloat(ivScreenshot, "alpha", 1, 1f);
        o1.setDuration(1000);
        AnimatorSet s2 = new AnimatorSet();
        s2.setDuration(200);
        s2.playTogether(
                ObjectAnimator.ofFloat(ivScreenshot, "scaleX", 0.8f, 0f),
                ObjectAnimator.ofFloat(ivScreenshot, "scaleY", 0.8f, 0f),
                ObjectAnimator.ofFloat(ivScreenshot, "alpha", 1, 0)
        );
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(s1, o1, s2);
        set.start();
    }


    /**
     * 支付宝支付结果处理
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Any status other than "9000" counts as unpaid, including cancellation.
                    boolean isPaid;

                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        isPaid = true;
                        Utils.showToast("支付成功", Toast.LENGTH_SHORT);

                        GDTAction.logAction("COMPLETE_ORDER");

                        reportOrderComplete();
                    } else {
                        isPaid = false;
                        Utils.showToast("支付失败", Toast.LENGTH_SHORT);
                    }

                    // The result screen opens for success and failure alike.
                    showPayResult(isPaid);

                    break;
                }
            }
        }
    };

    /**
     * Written by onPayClick and read when the SET_ORDER_ADDRESS answer arrives. A second click
     * before that answer overwrites both values.
     */
    private int payWay;
    private String couponId = "";


    /**
     * Payment first attaches the chosen address to the order. The rest of the chain continues in
     * onResponse.
     */
    @Override
    public void onPayClick(int payWay, String addressId, String orderId, String couponId) {
        this.payWay = payWay;
        this.couponId = couponId;
        showLoading();
        orderPresenter.setOrderAddress(SET_ORDER_ADDRESS, addressId, orderId);
    }

    /**
     * Requires a loaded liveBean with an assigned customer-service number. The first call per live
     * id attaches a screenshot, and later calls open the chat directly.
     */
    @Override
    public void onServiceCall() {
        if (liveBean == null) {
            return;
        }
        if (liveBean.customer == null || TextUtils.isEmpty(liveBean.customer.number)) {
            CoolPublicMethod.Toast(getContext(), "未分配客服");
            return;
        }
        if (!isServiceCalled(id)) {
            cropVideoImage(true);
        } else {
            callService("");
        }
    }

    @Override
    @Subscribe
    public void onBusEvent(MyBusEvent event) {
        super.onBusEvent(event);
        switch (event.event) {
            // 微信支付结果返回
            case MyBusEvent.WXPAY_CALLBACK:
                showLoading();
                orderPresenter.queryWechatOrder(QUERY_WE_CHAT_ORDER, weChatOutTradeNo);
                break;
            // 网络不可用
            case MyBusEvent.NETWORK_DISABLE:
                //结束播放了
                GSYVideoManager.releaseAllVideos();
                ivHint.setAlpha(1f);
                setStatus(false, "请检查网络");
                break;
            // 网络恢复
            case MyBusEvent.NETWORK_ENABLE:
                if (tvHint != null) {
                    tvHint.setAlpha(0);
                }
                // Restarts only the page the user can see, so hidden pages in the pager stay
                // stopped.
                if (getUserVisibleHint()) {
                    startPlay();
                }
                break;
        }
    }

    /**
     * The result screen needs the order checked in the dialog. Without it, no screen is opened.
     */
    private void showPayResult(boolean isSuccess) {
        if (liveOrderDialog == null || liveOrderDialog.getCheckedOrder() == null) {
            return;
        }
        String orderId = liveOrderDialog.getCheckedOrder().orderId;
        Intent intent = new Intent(getContext(), PayResultActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("is_paid", isSuccess);
        startActivity(intent);
    }

    /**
     * Reports the price and id of the checked order. It does nothing if no order is checked.
     */
    private void reportOrderComplete() {
        if (liveOrderDialog == null || liveOrderDialog.getCheckedOrder() == null) {
            return;
        }
        LiveOrderBean liveOrderBean = liveOrderDialog.getCheckedOrder();
        Map<String, Object> params = new HashMap<>();
        params.put("PRICE", liveOrderBean.money);
        params.put("USERID", HttpUtils.getUserId());
        params.put("ORDER_ID", liveOrderBean.orderId);
        ReportActionUtils.reportUmengAction("COMPLETE_ORDER", params);
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cover is decoded at most 500 px and cached on disk. Blurry then blurs it
        // asynchronously (radius 8, downsampling 2) into ivHint.
        RequestOptions requestOptions = new RequestOptions()
                .override(500)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_placeholder_black);
        Glide.with(ivHint)
                .asBitmap()
                .load(getArguments().get("cover"))
                .apply(requestOptions)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Blurry.with(getContext())
                                .radius(8)
                                .sampling(2)
                                .async()
                                .from(resource)
                                .into(ivHint);
                    }
                });
    }

    /**
     * Shows loading until the GET_PRE_ORDER answer hides it and opens the order dialog.
     */
    public void showOrders() {
        showLoading();
        orderPresenter.getPreOrder(GET_PRE_ORDER, getArguments().getString("id"));
    }

    /**
     * The comment dialog is created once and reused. The report is sent only when details have
     * loaded.
     */
    public void showComments() {
        if (liveCommentDialog == null) {
            liveCommentDialog = new LiveCommentDialog(getContext(), this, id);
        }
        if (null != liveBean) {
            SensorReportUtil.showLiveComment(liveBean);
        }
        liveCommentDialog.show();
    }

    /**
     * The cover hint is made opaque when the page is hidden, so it shows again until the next
     * prepare fades it out.
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (ivHint != null) {
            ivHint.setAlpha(1f);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (tvHint != null) {
            tvHint.setAlpha(0);
        }
    }

    public void setStatus(boolean isOnline, String statusMessage) {
    }

    /**
     * One photo dialog is reused for every image click, and each click refreshes its data.
     */
    @Override
    public void onImageClick(List<String> urls, int position, String imgUrl) {
        if (photoDialog == null) {
            photoDialog = new PhotoDialog(getContext());
        }
        photoDialog.setData(position, urls, imgUrl);
        photoDialog.show();
    }

}

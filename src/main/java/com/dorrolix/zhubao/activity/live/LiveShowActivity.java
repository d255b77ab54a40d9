/*
 * Plays a live stream in a full-window video player and runs the purchase flow for orders offered
 * during it. Network work goes through LivePresenter and OrderPresenter, each call tagged with an
 * integer request code, and every answer comes back to onResponse, which dispatches on that code.
 * The order flow chains these answers: the pre-order list, then binding an address, then an Alipay
 * or WeChat Pay request. Alipay's blocking call runs on a worker thread and reports through
 * mHandler. A WeChat Pay result arrives as a bus event, which starts a server query using the
 * trade number saved earlier. onDestroy reports viewing time and may hand the stream to a
 * floating-window service.
 */
package com.dorrolix.zhubao.activity.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.njcool.lzccommon.photo.nineoldandroids.animation.AnimatorSet;
import com.njcool.lzccommon.photo.nineoldandroids.animation.ObjectAnimator;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.qq.gdt.action.GDTAction;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.live.LiveShowDescribeFragment;
import com.dorrolix.zhubao.fragement.live.LiveShowFullScreenFragment;
import com.dorrolix.zhubao.fragement.live.LiveShowOperationFragment;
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
import com.dorrolix.zhubao.util.MyVideoCallback;
import com.dorrolix.zhubao.util.ReportActionUtils;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;
import com.dorrolix.zhubao.util.permission.FloatWindowManager;
import com.dorrolix.zhubao.util.service.LiveService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class LiveShowActivity extends BaseActivity implements LiveOrderDialog.Callback, LiveCommentDialog.Callback {
    /**
     * Request codes given to the presenters and echoed back to onResponse, where each value
     * selects one case. SDK_PAY_FLAG shares the value 1 with ADD_PEOPLE without clashing, because
     * only mHandler reads it.
     */
    private final static int GET_LIVE_DETAIL = 0, ADD_PEOPLE = 1, GET_DEFAULT_ADDRESS = 2, SCREEN_SHOT = 3, GET_PRE_ORDER = 4, SET_ORDER_ADDRESS = 5, GET_ALI_ORDER_INFO = 6, GET_WECHAT_ORDER_INFO = 7, QUERY_WECHAT_ORDER = 8;
    /**
     * Live id taken from the launching intent in onCreate. When the intent carries none it stays
     * empty and the activity finishes.
     */
    private String id = "";
    private EmptyControlVideo videoPlayer;
    private ViewPager viewPager;
    private LiveShowOperationFragment liveShowOperationFragment;
    private RelativeLayout relLiving;
    private ImageView ivScreenshot;
    private PhotoDialog photoDialog;
    private OrderPresenter orderPresenter;
    private LiveOrderDialog liveOrderDialog;
    private LiveCommentDialog liveCommentDialog;
    private LivePresenter presenter = new LivePresenter(this);
    private AVLoadingIndicatorView loadingView;
    /**
     * Filled from the live-detail response and null until then, so startPlay, onServiceCall and
     * onDestroy check it before use.
     */
    private LiveBean liveBean;

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Ties the loading indicator to the player. It is shown when preparation of a URL starts and
     * hidden once the stream is prepared.
     */
    private MyVideoCallback videoCallback = new MyVideoCallback() {

        @Override
        public void onStartPrepared(String url, Object... objects) {
            super.onStartPrepared(url, objects);
            showLoading();
        }

        @Override
        public void onPrepared(String url, Object... objects) {
            super.onPrepared(url, objects);
            hideLoading();
        }
    };
    private IWXAPI iwxapi;
    /**
     * Trade number of the latest WeChat Pay request. It is kept so that the WXPAY_CALLBACK bus
     * event can ask the server for that order's state.
     */
    private String wechatOutTradeNo = "";

    /**
     * Sends the completed-order event for the order currently checked in the order dialog. Nothing
     * is sent when the dialog or its checked order is null.
     */
    private void reportOrderComplete() {
        if (null != liveOrderDialog && null != liveOrderDialog.getCheckedOrder()) {
            LiveOrderBean liveOrderBean = liveOrderDialog.getCheckedOrder();
            Map<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("PRICE", liveOrderBean.money);
            eventInfo.put("USERID", HttpUtils.getUserId());
            eventInfo.put("ORDER_ID", liveOrderBean.orderId);
            ReportActionUtils.reportUmengAction("COMPLETE_ORDER", eventInfo);
        }
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Receives the Alipay result map posted from the payment worker thread. It handles the message
     * on the thread whose looper it was created with, so the toasts below run there and not on the
     * worker.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Utils.showToast("支付成功", Toast.LENGTH_SHORT);
                    } else {
                        // 判断resultStatus 为非9000则代表支付失败
                        Utils.showToast("支付失败", Toast.LENGTH_SHORT);
                    }
                    // Only a success status logs the ad conversion and the analytics event. A
                    // failure shows the toast and nothing more.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        GDTAction.logAction("COMPLETE_ORDER");
                        reportOrderComplete();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * payWay and couponId are saved in onPayClick and read later, when the SET_ORDER_ADDRESS
     * response decides which payment request to send.
     */
    private int payWay;
    private String couponId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_show_02);
        // Broadcast before anything else, so listeners can close their live dialog as this screen
        // opens.
        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_LIVE_DIALOG, ""));
        // Start of viewing. onDestroy subtracts it from the current time to get the watched
        // length.
        enterTime = System.currentTimeMillis();
        id = getId(getIntent());
        // TextUtils.isEmpty also treats a null id as empty. finish() does not return from
        // onCreate, so views and data are still set up.
        if (TextUtils.isEmpty(id)) finish();
        initViews();
        initData();
    }

    /**
     * Reads the live id from the "id" extra when the intent has any extras. Otherwise it reads the
     * intent data as a JSON push payload and takes "liveId" from "n_extras". Returns "" if neither
     * is present.
     */
    public static String getId(Intent intent) {
        if (null != intent.getExtras()) {
            return intent.getStringExtra("id");
        } else if (null != intent.getData()) {
            try {
                JSONObject jsonObject = new JSONObject(intent.getData().toString());
                JSONObject jsonObject1 = jsonObject.optJSONObject("n_extras");
                // If "n_extras" is absent, optJSONObject gives null and this call throws. The
                // catch below absorbs it, so the method returns "".
                return jsonObject1.optString("liveId");
            } catch (Exception exception) {
                // malformed push payload: fall through to empty id
            }
        }
        return "";
    }

    @Override
    public void initViews() {
        super.initViews();
        orderPresenter = new OrderPresenter(this);
        videoPlayer = (EmptyControlVideo) findViewById(R.id.player);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading);
        viewPager = (ViewPager) findViewById(R.id.vp);
        relLiving = (RelativeLayout) findViewById(R.id.rel_living);
        ivScreenshot = (ImageView) findViewById(R.id.iv_screenshot);
        // Keeps the display awake for as long as this window is showing the stream.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        liveShowOperationFragment = new LiveShowOperationFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new LiveShowDescribeFragment());
        fragments.add(liveShowOperationFragment);
        fragments.add(new LiveShowFullScreenFragment());
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, new String[]{"普通", "全屏"}));
        // Opens on the operation fragment at index 1, with the describe page to its left and full
        // screen to its right.
        viewPager.setCurrentItem(1);
        // Stays visible until videoCallback.onPrepared hides it.
        showLoading();
    }

    @Override
    public void initData() {
        super.initData();
        GDTAction.logAction("PAGE_VIEW");
        // Three requests go out together. Their responses can arrive in any order, and each is
        // handled by its own code in onResponse.
        presenter.joinChatRoom(ADD_PEOPLE, id, this);
        presenter.getLiveDetail(GET_LIVE_DETAIL, id);
        orderPresenter.getDefaultAddress(GET_DEFAULT_ADDRESS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_close:
                finish();
                // Stops every player held by the shared GSYVideoManager, as well as closing this
                // screen.
                releasePlayer();
                break;
            case R.id.tv_comments:
                // The comment dialog is created on first use and reused afterwards.
                if (null == liveCommentDialog)
                    liveCommentDialog = new LiveCommentDialog(this, this, id);
                liveCommentDialog.show();
                break;
            case R.id.tv_shot:
                cropVideoImage(false);
                break;
            // Fetches the pending orders. The dialog opens only after the GET_PRE_ORDER response
            // arrives.
            case R.id.iv_order:
                showLoading();
                orderPresenter.getPreOrder(GET_PRE_ORDER, id);
                break;
        }
    }

    private void releasePlayer() {
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        switch (requestCode) {
            case GET_LIVE_DETAIL:
                if (result.status) {
                    // Parses the "list" object into the live bean and starts playback at once.
                    liveBean = LiveBean.getBean(result.object.optJSONObject("list"));
                    startPlay();
                    // Without floating-window permission, the request is posted through a view and
                    // delayed 2000 ms, so it runs on the UI thread after playback has started.
                    if (!FloatWindowManager.getInstance().checkPermission(this)) {
                        relLiving.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FloatWindowManager.getInstance().applyPermission(LiveShowActivity.this);
                            }
                        }, 2000);
                    }
                }
                break;
            case GET_DEFAULT_ADDRESS:
                if (result.status) {
                    AddressBean addressBean = AddressBean.getBean(result.object.optJSONObject("address"));
                    // A parsed address with a null id counts as having no default address, and the
                    // dialog receives null.
                    if (addressBean.id == null) addressBean = null;
                    // Any dialog already present is replaced by a new one that carries the
                    // address.
                    liveOrderDialog = new LiveOrderDialog(this, this);
                    liveOrderDialog.setAddress(addressBean);
                }
                break;
            case GET_PRE_ORDER:
                hideLoading();
                if (result.status) {
                    List<LiveOrderBean> liveOrderBeans = LiveOrderBean.getBeans(result.object.optJSONArray("list"));
                    // Updates the order counter on the operation fragment with the number of
                    // orders received.
                    liveShowOperationFragment.setOrderNum(liveOrderBeans.size(), false);
                    // A dialog is created here only if the default-address response has not
                    // produced one yet.
                    if (null == liveOrderDialog) liveOrderDialog = new LiveOrderDialog(this, this);
                    liveOrderDialog.addOrders(liveOrderBeans);
                    liveOrderDialog.show();
                }
                break;
            case SET_ORDER_ADDRESS:
                // On success the loading indicator stays up. The Alipay or WeChat order-info
                // response hides it.
                if (result.status) {
                    String orderId = result.object.optString("orderid");
                    // pay way 1 is Alipay, anything else WeChat Pay
                    if (payWay == LiveOrderDialog.PAY_WAY_ALI) {
                        orderPresenter.aliPayOrder(GET_ALI_ORDER_INFO, orderId,couponId);
                    } else {
                        orderPresenter.weChatPayOrder(GET_WECHAT_ORDER_INFO, orderId,couponId);
                    }
                } else {
                    hideLoading();
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;
            case GET_ALI_ORDER_INFO:
                hideLoading();
                if (result.status) {
                    Alipay(result.object.optString("orderString"));
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;
            case GET_WECHAT_ORDER_INFO:
                hideLoading();
                if (result.status) {
                    JSONObject resultJson = result.object.optJSONObject("result");
                    if (resultJson != null) {
                        // The trade number is saved before launching WeChat, because the later bus
                        // event only triggers a query with this stored value.
                        wechatOutTradeNo = resultJson.optString("out_trade_no");
                        wechatPay(result.object.optJSONObject("result"));
                    }
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;
            case QUERY_WECHAT_ORDER:
                hideLoading();
                // A "SUCCESS" trade_state counts as paid and triggers the same reports as an
                // Alipay success. When status is false, only the loading indicator is hidden and
                // no toast appears.
                if (result.status) {
                    JSONObject resultJson = result.object.optJSONObject("result");
                    if (resultJson != null) {
                        String msg = "SUCCESS".equals(resultJson.optString("trade_state")) ? "支付成功" : "支付失败";
                        Utils.showToast(msg, Toast.LENGTH_SHORT);
                        if ("SUCCESS".equals(resultJson.optString("trade_state"))) {
                            GDTAction.logAction("COMPLETE_ORDER");
                            reportOrderComplete();
                        }
                    } else {
                        Utils.showToast("支付失败", Toast.LENGTH_SHORT);
                    }
                }
                break;
        }
    }

    private void wechatPay(JSONObject resultJson) {
        // The WeChat API object is created and registered once, then reused for later payments.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(this, null);
            iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        }

        PayReq request = new PayReq();
        // Every signing field comes from the server's "result" object. Only the package value is
        // fixed, as the WeChat app-pay request format expects.
        request.appId = resultJson.optString("appid");
        request.partnerId = resultJson.optString("partnerId");
        request.prepayId = resultJson.optString("prepayId");
        request.packageValue = "Sign=WXPay";
        request.nonceStr = resultJson.optString("nonceStr");
        request.timeStamp = resultJson.optString("timeStamp");
        request.sign = resultJson.optString("sign");
        iwxapi.sendReq(request);
    }

    /**
     * payV2 blocks until the user leaves the Alipay screen, so it runs on a new thread. Its result
     * map is handed to mHandler as SDK_PAY_FLAG.
     */
    private void Alipay(final String orderInfo) {
        CoolPublicMethod.hideProgressDialog();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(LiveShowActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void startPlay() {
        // Does nothing until the live detail has loaded or if no context is available.
        if (null == liveBean) return;
        if (getContext() == null) return;
        // show type -4
        GSYVideoType.setShowType(-4);
        // Configures the player with the bean's pull URL and the loading callback, with caching
        // while playing turned off, then starts it.
        new GSYVideoOptionBuilder()
                .setUrl(liveBean.httppullurl)
                .setVideoAllCallBack(videoCallback)
                .setCacheWithPlay(false)
                .build(videoPlayer);
        videoPlayer.startPlayLogic();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs and the player are released before reporting, so none of them outlives the
        // activity.
        releaseDialog(liveCommentDialog);
        releaseDialog(photoDialog);
        releaseDialog(liveOrderDialog);
        releasePlayer();
        Map<String, Object> eventInfo = new HashMap<>();
        // Watched length in milliseconds. For example, entering at 5000 and leaving at 65000
        // reports 60000.
        long length = System.currentTimeMillis() - enterTime;
        eventInfo.put("LENGTH_VIEW", length);
        eventInfo.put("LIVE_ID", id);
        eventInfo.put("USERID", HttpUtils.getUserId());
        ReportActionUtils.reportUmengAction("PAGEVIEW_LIVE", eventInfo);

        // The floating service starts only when all of these hold: permission is granted, the
        // detail has loaded, the status is LIVING, and the operation fragment asked for a floating
        // live. The service gets a one-element id list and the bean's pulladdr.
        if (FloatWindowManager.getInstance().checkPermission(this) && liveBean != null && liveBean.currentStatues == LiveBean.LIVING && liveShowOperationFragment != null && liveShowOperationFragment.needFloatLive) {
            Intent intent = new Intent(getContext(), LiveService.class);
            ArrayList arrayList = new ArrayList<>();
            arrayList.add(liveBean.id);
            intent.putExtra("ids", arrayList);
            intent.putExtra("url", liveBean.pulladdr);
            getContext().startService(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are paired with the activity's onResume and onStop, so playback halts
        // while the screen is not visible.
        videoPlayer.onVideoResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoPlayer.onVideoPause();
    }

    /**
     * With callback false, it plays the capture animation at once on the current frame. With
     * callback true, it shows loading, and a successful save opens a customer-service chat with
     * the image attached. The file is still saved when callback is false, but the listener then
     * does nothing.
     */
    public void cropVideoImage(final boolean callback) {
        if (!callback) showScreenShotAnim(PixelShot.getViewBitmap(videoPlayer.getRenderProxy().getShowView()));
        else showLoading();
        // The millisecond timestamp gives a different file name to shots taken in different
        // milliseconds.
        PixelShot.of(videoPlayer.getRenderProxy().getShowView()).setFilename(System.currentTimeMillis() + "").setResultListener(new PixelShot.PixelShotListener() {
            @Override
            public void onPixelShotSuccess(final String path) {
                if (callback) {
                    hideLoading();
                    // liveBean.customer is safe to read here only because onServiceCall, the sole
                    // caller passing true, has already checked it and its number.
                    startChatDialog(liveBean.customer.number, liveBean.customer.name, new File(path));
                    liveShowOperationFragment.setMq(false);
                    Map<String, Object> eventInfo = new HashMap<>();
                    eventInfo.put("LIVE_ID", id);
                    eventInfo.put("USERID", HttpUtils.getUserId());
                    ReportActionUtils.reportUmengAction("CONSULT_LIVE", eventInfo);
                    SensorReportUtil.contactService(liveBean);
                }
            }

            @Override
            public void onPixelShotFailed() {
                if (callback) {
                    hideLoading();
                    Utils.showToast("截图失败", Toast.LENGTH_SHORT);
                }
            }
        }).save();
    }

    private long enterTime;

    /**
     * Shows the captured frame, shrinks it to 80% over 300 ms, holds it for 1000 ms, then shrinks
     * it to zero while fading it out over 200 ms, for 1500 ms in total.
     */
    private void showScreenShotAnim(Bitmap bitmap) {
        ivScreenshot.setImageBitmap(bitmap);
        ivScreenshot.setAlpha(1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(ObjectAnimator.ofFloat(ivScreenshot, "scaleX", 1, 0.8f), ObjectAnimator.ofFloat(ivScreenshot, "scaleY", 1, 0.8f));
        // Animating alpha from 1 to 1 changes nothing visible. It only fills the one-second hold
        // between the two scaling steps.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivScreenshot, "alpha", 1f, 1f);
        objectAnimator.setDuration(1000);
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.setDuration(200);
        animatorSet1.playTogether(ObjectAnimator.ofFloat(ivScreenshot, "scaleX", 0.8f, 0), ObjectAnimator.ofFloat(ivScreenshot, "scaleY", 0.8f, 0), ObjectAnimator.ofFloat(ivScreenshot, "alpha", 1f, 0));
        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.playSequentially(animatorSet, objectAnimator, animatorSet1);
        animatorSet3.start();
    }

    @Override
    public void onPayClick(int payWay, String addressId, String orderId, String couponId) {
        this.payWay = payWay;
        this.couponId = couponId;
        showLoading();
        orderPresenter.setOrderAddress(SET_ORDER_ADDRESS, addressId, orderId);
    }

    @Override
    public void onServiceCall() {
        // Refuses with a toast when no customer-service number is assigned. Otherwise it captures
        // a frame and opens the chat.
        if (null == liveBean || null == liveBean.customer || TextUtils.isEmpty(liveBean.customer.number))
            CoolPublicMethod.Toast(getContext(), "未分配客服");
        else cropVideoImage(true);
    }

    @Override
    @Subscribe
    public void onBusEvent(MyBusEvent event) {
        super.onBusEvent(event);
        // Sent when WeChat returns to the app. The actual outcome is then read from the server
        // using the saved trade number.
        if (event.event == MyBusEvent.WXPAY_CALLBACK) {
            showLoading();
            orderPresenter.queryWechatOrder(QUERY_WECHAT_ORDER, wechatOutTradeNo);
        }
    }

    @Override
    public void onImageClick(List<String> list, int position, String url) {
        // The photo dialog is created on first use and refilled with the new list and position
        // each time.
        if (photoDialog == null) photoDialog = new PhotoDialog(this);
        photoDialog.setData(position, list, url);
        photoDialog.show();
    }
}

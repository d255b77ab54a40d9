/*
 * Runs the on-screen overlay of one live-stream room: host header, viewer count, like counter with
 * floating hearts, a scrolling notice banner, a chat list, a welcome banner and an order badge.
 * initData fires presenter requests, and their replies come back through onResponse, keyed by the
 * int request codes. The GET_LIVE_DETAIL reply fills liveBean and joins the chat rooms. Chat
 * events reach handleMessage through the Handler registered with ChatroomKit; addMessage then
 * routes each one to the welcome queue, the like counter, the blocked-content list or the
 * chatRecords queue, which recordTimer drains into the list every 500 ms. A 5-second poll
 * refreshes counts and the living flag, and onDestroy cancels the timers and leaves the rooms.
 */
package com.dorrolix.zhubao.activity.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.njcool.lzccommon.photo.nineoldandroids.animation.Animator;
import com.njcool.lzccommon.photo.nineoldandroids.animation.AnimatorSet;
import com.njcool.lzccommon.photo.nineoldandroids.animation.ObjectAnimator;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.njcool.lzccommon.view.round.CoolCircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.chat.InstantMessageBean;
import com.dorrolix.zhubao.model.chat.InstantMessageBeanMore;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.model.live.LiveInstantDataBean;
import com.dorrolix.zhubao.model.live.LiveOrderBean;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.presenter.OrderPresenter;
import com.dorrolix.zhubao.presenter.PersonalInfoPresenter;
import com.dorrolix.zhubao.ui.dialog.FeedbackDialog;
import com.dorrolix.zhubao.ui.dialog.FollowDialog;
import com.dorrolix.zhubao.ui.dialog.LiveChatDialog;
import com.dorrolix.zhubao.ui.dialog.MyLiveBaoZhangDialog;
import com.dorrolix.zhubao.ui.dialog.NoticeDialog;
import com.dorrolix.zhubao.ui.dialog.ShareLiveDialog;
import com.dorrolix.zhubao.ui.view.PeriscopeLayout;
import com.dorrolix.zhubao.ui.view.recycler.ChatRecordsLayoutManager;
import com.dorrolix.zhubao.util.ActivityBoxUtils;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.LogUtils;
import com.dorrolix.zhubao.util.ReportActionUtils;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;
import com.dorrolix.zhubao.util.im.ChatroomKit;
import com.dorrolix.zhubao.util.keyboard.KeyboardHeightObserver;
import com.dorrolix.zhubao.util.keyboard.KeyboardHeightProvider;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handler.Callback receives chat-room events, KeyboardHeightObserver closes the chat input,
 * Animator.AnimatorListener chains the notice banner, and the two dialog callbacks handle follow
 * and notification-settings choices.
 */
public class NewLiveShowFragment2 extends BaseFragment implements Handler.Callback, KeyboardHeightObserver, Animator.AnimatorListener, FollowDialog.Callback, NoticeDialog.Callback {
    /**
     * Request code for the latest-orders call; it must differ from the codes declared further
     * down, because onResponse tells replies apart only by this number.
     */
    private static final int GET_PRE_ORDER = 13;
    /**
     * Masks nicknames for the welcome banner with the replacement "$1$2***$4". For example,
     * "玩家123456789" splits into 玩家, 123, 456 and 789, because the greedy middle group gives back
     * the last three digits, and becomes "玩家123***789".
     */
    private static final String NICKNAME_REGEX = "(玩家|Dt)(\\d{3})(.+)(\\d{3})";
    /**
     * Current user's id; autoPraise compares against it to skip like messages this user sent,
     * since onClick already counted those.
     */
    private String userId = "";
    private UserInfoVO userInfoVO;
    private CoolCircleImageView imgHead;
    private TextView tvName, tvPersons, tvAttention, tvScore, tvLiveId,
            tvWelcome;
    /**
     * Built with this fragment as its callback, on the looper of the thread that constructs the
     * fragment; initData registers it with ChatroomKit so that incoming messages arrive in
     * handleMessage.
     */
    private Handler handler = new Handler(this);
    /**
     * Live id from the arguments; it is passed with almost every presenter request.
     */
    private String id = "";
    /**
     * Cover bitmap for sharing, filled in asynchronously by Glide after the detail reply; it stays
     * null until that load finishes.
     */
    private Bitmap shareBitmap;
    /**
     * Null until GET_LIVE_DETAIL succeeds; onClick and addMessage both check for null before using
     * it.
     */
    private LiveBean liveBean;
    private MyLiveBaoZhangDialog myLiveBaoZhangDialog;
    private FollowDialog followDialog;
    private NoticeDialog noticeDialog;
    private LiveChatDialog liveChatDialog;
    /**
     * Mirrors the living flag from setData. While false, onClick only records the tap and
     * addMessage drops every message.
     */
    public boolean needFloatLive = true;
    private FeedbackDialog feedbackDialog;
    private ShareLiveDialog shareLiveDialog;
    private LinearLayout llWelcome, lin_row;
    private RelativeLayout lin_gif;
    private ImageView ivWelcome, iv_welcome_gif;
    private TextView tv_welcome_gif;
    private UserBean bean;
    private LivePresenter presenter = new LivePresenter(this);
    /**
     * TAGFOLLOW is set when following from the follow dialog and cleared on a successful ADD_LIVE
     * reply. The delayed follow dialog is shown only while TAGNOWSDATE is true; the follow button
     * clears it and an unfollow bus event sets it again.
     */
    private Boolean TAGFOLLOW = false, TAGNOWSDATE = true;
    /**
     * Contents announced by delete messages; fillData refuses to append a later message whose
     * content equals any entry here.
     */
    private List<String> listNoMessges = new ArrayList<>();
    /**
     * Holds the chat room id once the detail arrives; it is sent along with feedback.
     */
    private String live_id = "0";
    private ImageView share_courtesy;
    /**
     * Polling task run by timer every 5 seconds on the timer's own thread; the reply is handled
     * under GET_LIVE_DETAIL_V2.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            presenter.getLiveDetailV2(GET_LIVE_DETAIL_V2, id);
        }
    };
    private Timer timer = new Timer();
    /**
     * One-shot timer: initViews schedules the task 600000 ms (ten minutes) after the view is
     * built, and onDestroy cancels it if the fragment goes away first.
     */
    private Timer watchTenMinuteTimer = new Timer();
    private TimerTask watchTenMinuteTask = new TimerTask() {
        @Override
        public void run() {
            presenter.addWatchTenMinutePoint(WATCH_TEN_MINUTE, id);
        }
    };

    /**
     * Stores the live id in the arguments so a recreated fragment can read it back in
     * onCreateView.
     */
    public static NewLiveShowFragment2 newInstance(String id) {

        Bundle args = new Bundle();

        args.putString("id", id);

        NewLiveShowFragment2 fragment = new NewLiveShowFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only while no root view exists, so the timers in initViews and initData are
        // scheduled once; Timer throws IllegalStateException if a TimerTask is scheduled a second
        // time.
        id = getArguments().getString("id");
        if (getRootView() == null) {
            setRootView(R.layout.layout_live_operation);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        userId = HttpUtils.getUserId();
        orderPresenter = new OrderPresenter(this);
        share_courtesy = findViewById(R.id.share_courtesy); //控制分享按钮是否显示
        share_courtesy.setOnClickListener(this);
        imgHead = findViewById(R.id.img_head);
        imgHead.setOnClickListener(this);
        tvName = findViewById(R.id.tv_name);
        tvPersons = findViewById(R.id.tv_persons);
        tvAttention = findViewById(R.id.tv_attention);
        follow_success_message = findViewById(R.id.follow_success_message);
        tvScore = findViewById(R.id.tv_score);
        tvLiveId = findViewById(R.id.tv_live_id);
        tvWelcome = findViewById(R.id.tv_welcome);
        tv_welcome_gif = findViewById(R.id.tv_welcome_gif);
        llWelcome = findViewById(R.id.ll_welcome);
        lin_row = findViewById(R.id.lin_row);
        lin_gif = findViewById(R.id.lin_gif);
        ivWelcome = findViewById(R.id.iv_welcome);
        iv_welcome_gif = findViewById(R.id.iv_welcome_gif);
        favor = findViewById(R.id.favor);
        tvLikeNum = findViewById(R.id.tv_like_nums);
        tvNotice = findViewById(R.id.tv_notice);
        tvWarn = findViewById(R.id.tv_warn);
        tvOrderNum = findViewById(R.id.tv_order_num);
        tvMqUnread = findViewById(R.id.tv_unread_mq);
        tv_comments = findViewById(R.id.tv_comments);

        // The provider is started in a posted runnable, which runs only after the root view is
        // attached, because it measures the window that holds the view.
        keyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });
        layoutManager = new ChatRecordsLayoutManager(getContext());
        recyclerView = initRecyclerView(layoutManager, 0, R.color.transparent);

        // Counts the ten minutes from view creation, not from the moment playback starts.
        watchTenMinuteTimer.schedule(watchTenMinuteTask, 600000);
        // The warning text is visible for the first 3 seconds only.
        tvWarn.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvWarn.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    public void initData() {
        super.initData();
        // Parses the locally stored "user" JSON into a view object.
        userInfoVO = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);
        //最新订单
        orderPresenter.getPreOrder(GET_PRE_ORDER, id);
        // Registers the handler before the detail request, so that events from the rooms joined
        // later are not missed.
        ChatroomKit.addEventHandler(handler);
        // Messages sent before this moment count as history: addMessage skips welcomes and likes
        // older than this and queues older chat text instead of showing it at once.
        enterTime = System.currentTimeMillis();
        presenter.getLiveDetail(GET_LIVE_DETAIL, id);
        presenter.getLiveNotice(GET_NOTICE, id);
        // First poll runs immediately, then every 5000 ms until onDestroy cancels it.
        timer.schedule(timerTask, 0, 5000);
        // Drains at most one queued chat record every 500 ms, so the list grows by at most two
        // lines a second.
        recordTimer.schedule(recordTask, 0, 500);
        new PersonalInfoPresenter(this).getPersonalInfo(GET_USER_INFO);
        setOnClickListener();
        String show_share = CoolSPUtil.getDataFromLoacl(getContext(), "activity_state");
        String url = CoolSPUtil.getDataFromLoacl(getContext(), "activity_icon");
        // The activity button shows only when the stored activity_state is exactly "1"; otherwise
        // it stays hidden and its icon is never loaded.
        if (!show_share.equals("1")) {
            share_courtesy.setVisibility(View.GONE);
        } else {
            ImageUtils.loadImage(url, share_courtesy);
            share_courtesy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the live chat room with -1 as the history count, quits, then joins again asking for 50
     * recent messages; those older messages arrive with sent times before enterTime and go into
     * the chatRecords queue. After the rejoin it also joins the notification room and announces
     * the user's arrival there.
     */
    private void joinChatRoom(final String roomId) {
        ChatroomKit.joinChatRoom(roomId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                ChatroomKit.quitChatRoom(new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        ChatroomKit.joinChatRoom(roomId, 50, null);
                        // With no notification room id, neither the notification-room join nor the
                        // arrival message happens.
                        if (UIUtils.isTextEmpty(liveBean.notifyLiveChat.id)) {
                            return;
                        }
                        RongIMClient.getInstance().joinChatRoom(liveBean.notifyLiveChat.id, -1, null);
                        TextMessage content = TextMessage.obtain("进入房间");
                        // Extra "1" is the type tag that receivers check in addMessage; the user
                        // info carries the grade-prefixed name, or null if GET_USER_INFO has not
                        // yet answered.
                        content.setExtra("1");
                        content.setUserInfo(getCurrUserInfo(true));
                        ChatroomKit.sendMessage(content, liveBean.notifyLiveChat.id);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtils.i("onError");
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.i("onError");
            }
        });
    }

    /**
     * Passing -1 for praises leaves the like counter alone, as the 5-second poll does. Otherwise
     * the counter's tag holds the last shown total, and the difference becomes new hearts: a tag
     * of 120 and a new value of 125 add 5 hearts. The first call has no tag, so it adds none.
     */
    private void setData(int praises, boolean living, String notice, String columnPoint, String persons) {
        if (praises != -1) {
            if (tvLikeNum.getTag() != null) {
                int location = (int) tvLikeNum.getTag();
                favor.addHeart(praises - location);
            }
            tvLikeNum.setText(String.valueOf(praises));
            tvLikeNum.setTag(praises);
        }
        if (getActivity() != null) {
            ((NewLiveActivity) getActivity()).setStatus(id, living);
        }
        // The living flag is pushed to the host activity first and then kept here, where it gates
        // onClick and addMessage.
        needFloatLive = living;
        // The point value is kept only as the score view's tag.
        tvScore.setTag(columnPoint);
        tvPersons.setText(persons + "人观看");
    }

    /**
     * Scrolls the first notice from the right screen edge to past the left edge at constant speed.
     * With 20 characters, a 1080 px screen and a density of 3, dip2px(120) is 360, so end is 1440:
     * the text moves from 1080 to -1440 over 20160 ms. When the animation ends, the notice is
     * removed by its tag and the next one plays; an empty list hides the banner.
     */
    private void playNoticeAnim() {
        if (notices.size() <= 0 || UIUtils.isTextEmpty(notices.get(0))) {
            tvNotice.setVisibility(View.INVISIBLE);
            return;
        }
        String content = notices.get(0);
        tvNotice.setVisibility(View.VISIBLE);
        // The tag keeps exactly the string shown, so onAnimationEnd removes that entry even if the
        // list changed meanwhile.
        tvNotice.setTag(content);
        tvNotice.setText(content);
        tvNotice.setTranslationX(Utils.getScreenWidth());
        int end = Utils.dip2px(tvNotice.getText().toString().length() * 6) + Utils.getScreenWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(tvNotice, "translationX", Utils.getScreenWidth(), -end).setDuration(end * 14);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(this);
        animator.start();
    }

    /**
     * Every listener set here is this fragment, so all these taps end up in onClick's switch.
     */
    private void setOnClickListener() {
        tvScore.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        findViewById(R.id.tv_service).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.img_like).setOnClickListener(this);
        findViewById(R.id.tv_reply).setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.tv_comments).setOnClickListener(this);
        findViewById(R.id.tv_shot).setOnClickListener(this);
        findViewById(R.id.rl_order).setOnClickListener(this);
    }

    /**
     * Until the detail has loaded, only a toast appears. When not living, the tap is recorded and
     * ignored. Every path reaches trackViewOnClick exactly once.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (liveBean == null) {
            Utils.showToast("请等待直播间初始化", Toast.LENGTH_SHORT);
        } else {
            if (!needFloatLive) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            switch (v.getId()) {
                case R.id.img_head://主播
                    Intent intent = new Intent(getContext(), LiverActivity.class);
                    intent.putExtra("title", liveBean.adminBean.name);
                    intent.putExtra("id", liveBean.adminid);
                    getContext().startActivity(intent);
                    break;
                case R.id.img_like://点赞
                    // The like message carries a random number from 0 to 16 with extra "6";
                    // receivers' autoPraise treats any digits-only content as one like.
                    TextMessage praiseMsg = TextMessage.obtain(String.valueOf(secureRandom.nextInt(17)));
                    praiseMsg.setExtra("6");
                    praiseMsg.setUserInfo(getCurrUserInfo(true));
                    if (!TextUtils.isEmpty(liveBean.notifyLiveChat.id)) {
                        ChatroomKit.sendMessage(praiseMsg, liveBean.notifyLiveChat.id);
                    }
                    // Updates the counter at once and keeps the tag in step, so later heart
                    // differences start from the shown value.
                    tvLikeNum.setText("" + ++liveBean.praise);
                    tvLikeNum.setTag(liveBean.praise);
                    favor.addHeart();
                    break;
                case R.id.tv_comments:
                    ((NewLiveActivity) getActivity()).showComments();
                    break;
                case R.id.tv_score:
                    if (myLiveBaoZhangDialog == null) {
                        myLiveBaoZhangDialog = new MyLiveBaoZhangDialog(getContext());
                    }
                    myLiveBaoZhangDialog.show();
                    break;
                case R.id.tv_attention://关注或取关
                    // The UI switches to followed before the server answers. Clearing TAGNOWSDATE
                    // stops a pending follow dialog from appearing, and the chat announcement text
                    // is what fillData matches to draw a thank-you line.
                    if (!liveBean.adminBean.isAttention) {
                        TAGNOWSDATE = false;
                        presenter.followLiver(ADD_LIVE, liveBean.adminid);
                        liveBean.adminBean.isAttention = true;
                        tvAttention.setText("已关注");
                        tvAttention.setVisibility(View.GONE);
                        TextMessage message = TextMessage.obtain("关注了主播");

                        message.setExtra("2");
                        message.setUserInfo(getCurrUserInfo(false));
                        ChatroomKit.sendMessage(message, liveBean.liveChatBean.id);
                        SensorReportUtil.follow(liveBean, "直播间", true);

                        ActivityBoxUtils.trigger(getActivity(), "e27414a43b");
                    } else {
                        // Request code 5 has no case in onResponse, so the unfollow reply is
                        // ignored and the local state stays unfollowed whatever the server says.
                        presenter.unFollowLiver(5, liveBean.adminid);
                        liveBean.adminBean.isAttention = false;
                        tvAttention.setText("关注");
                        SensorReportUtil.follow(liveBean, "直播间", false);
                    }
                    break;
                case R.id.tv_service://客服
                    if (liveBean.customer == null || TextUtils.isEmpty(liveBean.customer.number)) {
                        CoolPublicMethod.Toast(getContext(), "未分配客服");
                    } else {
                        ((NewLiveActivity) getActivity()).callService();
                    }
                    break;
                case R.id.share_courtesy:
                    String token = CoolSPUtil.getDataFromLoacl(getContext(), "token2");
                    String uid = CoolSPUtil.getDataFromLoacl(getContext(), "uid");
                    String state = CoolSPUtil.getDataFromLoacl(getContext(), "activity_state");
                    String url = CoolSPUtil.getDataFromLoacl(getContext(), "activity_url");

                    // Appends the user id and token as query parameters, using "&" when the URL
                    // already has a query: ".../a?x=1" becomes
                    // ".../a?x=1&userid=...&userToken=...", while ".../a" gets "?userid=...".
                    if (url.contains("?")) {
                        url = url + "&userid=" + uid + "&userToken=" + token;
                    } else {
                        url = url + "?userid=" + uid + "&userToken=" + token;
                    }
                    Intent hIHat = new Intent(getContext(), HtmlActivity.class);
                    hIHat.putExtra("url", url);
                    startActivity(hIHat);
                    break;
                case R.id.tv_reply://说话输入框
                    // The chat dialog is built once and reused, with its send callback bound to
                    // this fragment.
                    if (liveChatDialog == null) {
                        getLiveChatDialog();
                    }
                    liveChatDialog.show();
                    break;
                case R.id.tv_feedback://意见反馈
                    if (feedbackDialog == null) {
                        feedbackDialog = new FeedbackDialog(getContext(), new FeedbackDialog.Callback() {
                            @Override
                            public void onCommit(String customer, String content) {
                                // live_id holds the chat room id set by the detail reply, or "0"
                                // before that.
                                presenter.feedback(FEEDBACK, customer, content, live_id);
                            }
                        });
                    }
                    feedbackDialog.show();
                    break;
                case R.id.tv_share://分享
                    if (shareLiveDialog == null) {
                        shareLiveDialog = new ShareLiveDialog(getContext(),
                                new ShareLiveDialog.Callback() {
                                    @Override
                                    public void onShareWayChosen(int way) {
                                        // The parameters are read when a share method is chosen,
                                        // so they reflect liveBean at that moment; shareBitmap may
                                        // still be null if the cover has not loaded.
                                        HashMap<String, String> param = new HashMap<>();
                                        param.put("token", HttpUtils.getRongToken());
                                        param.put("userid", HttpUtils.getUserId());
                                        param.put("liveurl", liveBean.pulladdr);
                                        param.put("liveid", liveBean.id);
                                        param.put("chatid", liveBean.liveChatBean.id);
                                        param.put("title", liveBean.title);
                                        param.put("adminid", liveBean.adminBean.id);
                                        ((BaseActivity) getActivity()).shareLive(way, param, shareBitmap, liveBean.title);
                                    }
                                });
                    }
                    shareLiveDialog.show();
                    break;
                case R.id.rl_order:
                    ((NewLiveActivity) getActivity()).showOrders();
                    break;
                case R.id.tv_shot:
                    ((NewLiveActivity) getActivity()).screenShot();
                    break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds the chat dialog at most once. Each send posts an extra-"2" message to the live chat
     * room, counts this user's messages, and triggers a reward check on the 5th, 10th and 30th
     * message only; the SPEAK reply is only read.
     */
    private void getLiveChatDialog() {
        if (liveChatDialog != null) {
            return;
        }
        liveChatDialog = new LiveChatDialog(getContext(), new LiveChatDialog.Callback() {
            @Override
            public void onSend(String string) {
                TextMessage message = TextMessage.obtain(string);
                message.setExtra("2");
                message.setUserInfo(getCurrUserInfo(true));
                ChatroomKit.sendMessage(message, liveBean.liveChatBean.id);
                speakTimes++;
                if (speakTimes == 5 || speakTimes == 10 || speakTimes == 30) {
                    Map<String, String> trigger = new ArrayMap<>();
                    trigger.put("live_id", id);
                    trigger.put("message_one", String.valueOf(speakTimes));
                    ActivityBoxUtils.trigger(getActivity(), "4de46fc1d7", trigger);
                }
                presenter.speakInChatroom(SPEAK, id);
                SensorReportUtil.speakInLive(liveBean, 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard observer is attached only between onResume and onPause, so keyboard changes
        // are ignored while the fragment is in the background.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    /**
     * Cancels the timers and tasks so that no presenter call or UI hop runs after destruction,
     * quits both chat rooms if they were joined, detaches the chat handler and drops its pending
     * messages, and dismisses any open dialogs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (watchTenMinuteTimer != null) {
            watchTenMinuteTimer.cancel();
            watchTenMinuteTimer = null;
        }
        if (watchTenMinuteTask != null) {
            watchTenMinuteTask.cancel();
            watchTenMinuteTask = null;
        }
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        if (recordTask != null) {
            recordTask.cancel();
            recordTask.cancel();
        }
        releaseDialog(myLiveBaoZhangDialog);
        releaseDialog(liveChatDialog);
        releaseDialog(feedbackDialog);
        releaseDialog(shareLiveDialog);
        if (liveBean != null) {
            RongIMClient.getInstance().quitChatRoom(liveBean.liveChatBean.id, null);
            RongIMClient.getInstance().quitChatRoom(liveBean.notifyLiveChat.id, null);
        }
        if (handler != null) {
            ChatroomKit.removeEventHandler(handler);
            handler.removeCallbacksAndMessages(null);
        }
        if (followDialog != null && followDialog.isShowing()) {
            followDialog.dismiss();
        }
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
        followDialog = null;
        noticeDialog = null;
    }


    /**
     * Routes each reply by the request code passed when the call was made; codes without a case
     * fall through to default.
     */
    @Override
    public void onResponse(int requestCode, HttpResult result) {
        switch (requestCode) {
            case GET_PRE_ORDER://最新订单
                if (result.status) {
                    List<LiveOrderBean> orders = LiveOrderBean.getBeans(result.object.optJSONArray("list"));
                    // The badge's tag holds the last count as a string written by setOrderNum. Any
                    // change in the list size, up or down, plays the sound and updates the badge:
                    // a tag of "2" and 3 orders gives a sound and a shaking 3.
                    int orderSize = Integer.parseInt(String.valueOf(tvOrderNum.getTag()));
                    boolean shake = orderSize != orders.size();
                    if (shake) {
                        playOrderSound();
                        setOrderNum(orders.size(), true);
                    }
                }
                break;
            case GET_USER_INFO:
                if (result.status) {
                    bean = UserBean.getBean(result.object.optJSONObject("user"));
                }
                break;
            case GET_LIVE_DETAIL://进去直播间
                // Skips the reply when the fragment is no longer attached or the call failed.
                if (!(getContext() == null || !result.status)) {
                    JSONObject object = result.object;
                    LiveBean liveDetailBean = LiveBean.getBean(object.optJSONObject("list"));
                    liveBean = liveDetailBean;
                    // The live chat room id is joined and also kept in live_id for feedback.
                    joinChatRoom(liveBean.liveChatBean.id);
                    live_id = liveBean.liveChatBean.id;
                    tvName.setText(liveBean.adminBean.name);
                    // Loads the cover at a 200 px override into shareBitmap for sharing.
                    Glide.with(getContext()).asBitmap().load(liveBean.coverimg).apply(new RequestOptions().override(200)).into(new SimpleTarget<Bitmap>() {//分享图片
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            shareBitmap = resource;
                        }
                    });
                    ImageUtils.loadImage(getContext(), liveBean.adminBean.imgurl, imgHead);
                    tvLiveId.setText("ID:" + liveBean.identifier);
                    tvAttention.setText(liveBean.adminBean.isAttention ? "已关注" : "关注");//暂未关注此主播
                    if (liveBean.adminBean.isAttention) {//已关注
                        tvAttention.setVisibility(View.GONE);                        //显示关注通知弹窗
                        // A user who already follows is asked to enable notifications only while
                        // they are turned off.
                        if (!Boolean.valueOf(isNotificationEnabled(getContext()))) {
                            noticeDialog = new NoticeDialog(getContext(), this);
                            noticeDialog.show();
                        }

                    } else {
                        tvAttention.setVisibility(View.VISIBLE);
                        // The formatted day string is the key for showing the follow dialog once a
                        // day; it is compared with the day stored under followDialogTime.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                        Date curDate = new Date(System.currentTimeMillis());
                        followDialog = new FollowDialog(getContext(), this, liveBean.adminBean.imgurl);
                        String oldTime = CoolSPUtil.getDataFromLoacl(getContext(), "followDialogTime", "");
                        String nowTime = formatter.format(curDate);
                        // the follow dialog is offered at most once a day
                        if (!nowTime.equals(oldTime)) {
                            // After 60 s the dialog shows only if it still exists and the user has
                            // not followed via the button since. The day is stored either way, so
                            // the dialog is not tried again until the date changes.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (followDialog != null && TAGNOWSDATE) {
                                        followDialog.show();
                                        followDialog.startTime();
                                    }
                                    CoolSPUtil.insertDataToLoacl(getContext(), "followDialogTime", formatter.format(curDate));
                                }
                            }, 60000);
                        }
                    }
                    // The first setData call always marks the room as living; the point value
                    // comes from the outer reply object rather than the list.
                    setData(liveBean.praise, true, liveBean.notice,
                            object.optString("point"), liveBean.totalPeople);
                }
                break;
            case SPEAK:
            // These replies are read but change nothing.
            case WATCH_TEN_MINUTE: {
                boolean success = result.status;
                break;
            }
            case GET_NOTICE:
                if (result.status) {
                    JSONArray array = result.object.optJSONArray("notice");
                    // Replaces the notices with the fresh list and restarts the banner from its
                    // first entry.
                    notices.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        notices.add(object.optString("content"));
                    }
                    playNoticeAnim();
                }
                break;
            case GET_LIVE_DETAIL_V2:
                if (result.status) {
                    LiveInstantDataBean bean = LiveInstantDataBean.getBean(result);
                    // The poll refreshes the comment count, living flag and viewer count, and
                    // passes -1 so the like counter is left to chat messages.
                    tv_comments.setText("买家评价（" + bean.totalComment + "）");
                    setData(-1, bean.isLiving, bean.notice, bean.point, bean.totalPeople);
                }
                break;
            case ADD_LIVE://关注
                if (!result.status) {
                    return;
                }
                // The success note is shown for 2 seconds; after that, a user with notifications
                // off is asked to turn them on.
                follow_success_message.setVisibility(View.VISIBLE);
                follow_success_message.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        follow_success_message.setVisibility(View.GONE);
                    }
                }, 2000);
                if (TAGFOLLOW) {
                    TAGFOLLOW = false;
                }
                if (!Boolean.valueOf(isNotificationEnabled(getContext()))) {//未开启允许通知
                    noticeDialog = new NoticeDialog(getContext(), this);
                    noticeDialog.show();
                }
                break;
            case ADD_PEOPLE: {
                boolean success = result.status;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Any exception while reading the setting counts as disabled, which leads callers to show the
     * notification prompt.
     */
    private boolean isNotificationEnabled(Context context) {
        boolean isOpened = false;
        try {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Event codes -1, 0 and 1 all go to addMessage and every other code is ignored; returning
        // false lets the Handler's own handleMessage run as well.
        switch (msg.what) {
            case -1: {
                addMessage(msg);
                break;
            }
            case 0:
            case 1:
                addMessage(msg);
                break;
        }
        return false;
    }

    /**
     * speakTimes counts chat messages this user has sent during this visit; waitStartTime marks
     * when the welcome banner began its idle wait.
     */
    private int speakTimes = 0;
    private long enterTime, waitStartTime;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    /**
     * Keeps only messages for the two joined rooms. Text messages with sender info and an extra
     * are routed by that extra: welcome, like, live-end (ignored), delete, or ordinary chat.
     * Messages without sender info count as likes when they are new text.
     */
    private void addMessage(Message msg) {
        if (liveBean == null || liveBean.liveChatBean == null) {
            return;
        }
        if (!needFloatLive) {
            return;
        }
        io.rong.imlib.model.Message message = (io.rong.imlib.model.Message) msg.obj;
        String targetId = message.getTargetId();
        if (!targetId.equals(liveBean.liveChatBean.id) && !targetId.equals(liveBean.notifyLiveChat.id)) {
            return;
        }
        final MessageContent content = message.getContent();
        if (content.getUserInfo() != null) {
            if (content instanceof TextMessage) {//文本消息
                TextMessage tContent = (TextMessage) content;
                if (tContent.getExtra() != null) {
                    InstantMessageBean messageBean = new InstantMessageBean(tContent);
                    InstantMessageBeanMore messageBeanMore = new InstantMessageBeanMore(tContent);
                    if (messageBean.extra.equals(InstantMessageBean.EXTRA_WELCOME)) {//进入直播间
                        if (message.getSentTime() > enterTime) {
                            // Masks the digits in the middle of a matching nickname before the
                            // name is queued for the banner.
                            messageBeanMore.userName = messageBeanMore.userName.replaceAll(NICKNAME_REGEX, "$1$2***$4");
                            welcomes.add(messageBeanMore);
                            playAnim();
                        }
                    } else if (messageBean.extra.equals(InstantMessageBean.EXTRA_PRAISE)) {//点赞
                        if (message.getSentTime() > enterTime) {
                            autoPraise(tContent);
                        }
                    } else if (messageBean.extra.equals(InstantMessageBean.EXTRA_LIVE_END)) {
                    } else if (messageBean.extra.equals(InstantMessageBean.EXTRA_DELETE)) {//警告
                        // Blocks later copies of this content; lines already in the list stay, and
                        // only a redraw is requested.
                        listNoMessges.add(messageBean.content);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (message.getSentTime() > enterTime) {
                            // A new message waits behind queued ones so it cannot jump ahead of
                            // older history; it is shown at once only when the queue is empty.
                            if (chatRecords.size() > 0) {
                                chatRecords.add(messageBean);
                            } else {
                                fillData(messageBean);
                            }
                        } else {
                            chatRecords.add(messageBean);
                        }
                    }
                }
            }
        } else {
            if (message.getSentTime() > enterTime) {
                if (content instanceof TextMessage) {
                    autoPraise((TextMessage) content);
                }
            }
        }
    }

    /**
     * Ignores the user's own likes, already counted in onClick. Content "N M" adds M likes: "3 7"
     * gives 7 hearts and raises the counter by 7. Digits-only content adds one like, and any other
     * text is ignored.
     */
    private void autoPraise(TextMessage content) {
        if (liveBean == null) {
            return;
        }
        if (content.getUserInfo() != null && userId.equals(content.getUserInfo().getUserId())) {
            return;
        }
        String contentString = content.getContent();
        if (contentString.matches("\\d+ \\d+")) {
            int count = Integer.parseInt(contentString.split(DIVIDER)[1]);
            favor.addHeart(count);
            for (int i = 0; i < count; i++) {
                tvLikeNum.setText("" + ++liveBean.praise);
                tvLikeNum.setTag(liveBean.praise);
            }
        } else if (contentString.matches("\\d+")) {
            favor.addHeart();
            tvLikeNum.setText("" + ++liveBean.praise);
            tvLikeNum.setTag(liveBean.praise);
        }
    }

    /**
     * Created by the first fillData call; until then, delete messages have no list to refresh.
     */
    private BaseRecyclerAdapter<InstantMessageBean> adapter;

    /**
     * The first message creates the adapter holding that message, without the blocked-content
     * check. Later messages are dropped when their content equals a blocked entry, otherwise
     * appended. Either way the list scrolls to its last row.
     */
    private void fillData(final InstantMessageBean bean) {
        if (adapter == null) {
            List<InstantMessageBean> mList = new ArrayList<>();
            mList.add(bean);
            adapter = new BaseRecyclerAdapter<InstantMessageBean>(R.layout.item_message, mList) {
                @Override
                public void convert(BaseViewHolder helper, InstantMessageBean item) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, 5);
                    // Extra "3" draws a payment line, extra "5" a share thank-you, and the exact
                    // follow text a follow thank-you, each on a highlighted background with a
                    // bottom margin. Other lines use a transparent background and no margin.
                    if ("3".equals(item.extra)) {
                        helper.getView(R.id.ll_item).setBackgroundResource(R.drawable.shape_pay_success);
                        helper.getView(R.id.ll_item).setLayoutParams(params);
                        helper.setText(R.id.tv, Html.fromHtml(getPayHtml(item.userName)));
                    } else if ("5".equals(item.extra)) {
                        helper.getView(R.id.ll_item).setBackgroundResource(R.drawable.shape_pay_success);
                        helper.getView(R.id.ll_item).setLayoutParams(params);
                        helper.setText(R.id.tv, Html.fromHtml(getShareHtml(item.content)));
                    } else if (item.content.equals("关注了主播")) {
                        helper.getView(R.id.ll_item).setBackgroundResource(R.drawable.shape_pay_success);
                        helper.getView(R.id.ll_item).setLayoutParams(params);
                        helper.setText(R.id.tv, Html.fromHtml(getGuanHtml(item.userName)));
                    } else {
                        helper.getView(R.id.ll_item).setBackgroundResource(R.drawable.shape_tou_ming);
                        params.setMargins(0, 0, 0, 0);
                        helper.getView(R.id.ll_item).setLayoutParams(params);
                        if (!item.hasGrade()) {
                            // The item's index picks the name colour from colors, wrapping round
                            // the eight entries.
                            int index = indexOf(item);
                            String contentz = getMessageHtml(item.userName, item.content, index);
                            helper.setText(R.id.tv, Html.fromHtml(contentz));
                        } else {
                            int index = indexOf(item);
                            // Users with a grade get a SpannableString so that their grade icon
                            // sits in front of the name.
                            SpannableString contentv = getSpannableMessage(item.gradeIcon, item.userName, item.content, index);
                            helper.setText(R.id.tv, contentv);

                        }
                    }
                }
            };
            adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            for (int x = 0; x < listNoMessges.size(); x++) {
                if (listNoMessges.get(x).equals(bean.content)) {
                    return;
                }
            }
            adapter.append(bean);
        }
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Eight name colours, chosen by index % 8: index 10 gives "#ffb5cc".
     */
    private static String[] colors = new String[]{"#fed4a2", "#a4cfff", "#ffb5cc", "#84f093", "#e1adff", "#84e7f0", "#f09b84", "#f0e584"};

    /**
     * Escapes user text before it goes into Html.fromHtml, so names and messages display
     * literally; null stays null and String.format prints it as "null".
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    private String getMessageHtml(String name, String message, int index) {
        return String.format("<font color='%s'>%s</font>" +
                "&nbsp&nbsp&nbsp %s", colors[index % colors.length], htmlText(name), htmlText(message));
    }

    private String getMessageNameTo(String name, String nameTo, String message, int index) {
        return String.format("<font color='%s'>%s</font>" +
                "&nbsp&nbsp&nbsp <font color='#FF7DA5'>%s</font> %s", colors[index % colors.length], htmlText(name), htmlText(nameTo), htmlText(message));
    }

    /**
     * The img src holds the drawable resource id as text, which imgGetter parses back with
     * Integer.parseInt.
     */
    private String getMessageHtml2(int gradeIcon, String name, String message, int index) {
        return String.format("<img src='%s'/>&nbsp&nbsp" +
                "<font color='%s'>%s</font>&nbsp&nbsp&nbsp %s", String.valueOf(gradeIcon), colors[index % colors.length], htmlText(name), htmlText(message));
    }

    /**
     * The text is "   name   message". The icon replaces characters 0–1 and the colour covers
     * index 2 up to name.length()+3: for "Ann" that is indices 2–5, the third space plus the name.
     */
    private SpannableString getSpannableMessage(int gradeIcon, String name, String message, int index) {
        ImageSpan span = new ImageSpan(getContext(), gradeIcon);
        SpannableString spanString = new SpannableString("   " + name + "   " + message);
        spanString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor(colors[index % colors.length])), 2, name.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    private String getPayHtml(String name) {
        return String.format("<font color='#ffffff'>%s 已付款成功！</font>", htmlText(name));
    }

    private String getShareHtml(String content) {
        return String.format("<font color='#ffffff'>%s</font>", htmlText(content));
    }

    private String getGuanHtml(String userName) {
        return String.format("<font color='#ffffff'>感谢 %s 关注了主播！</font>", htmlText(userName));
    }

    private UserInfo currUserInfo;

    /**
     * Returns null until GET_USER_INFO has filled bean. ChatroomKit's current user is set once,
     * with the plain name. With canTag and a grade title, the name becomes "title petname"; follow
     * and share notices pass false to get the plain name.
     */
    public UserInfo getCurrUserInfo(boolean canTag) {
        if (bean == null) {
            return null;
        }
        if (ChatroomKit.getCurrentUser() == null) {
            ChatroomKit.setCurrentUser(new UserInfo(bean.id, bean.petname, Uri.parse(bean.imgurl)));
        }
        currUserInfo = null;
        if (canTag && !TextUtils.isEmpty(bean.gradeTitle)) {
            currUserInfo = new UserInfo(bean.id, bean.gradeTitle + " " + bean.petname, Uri.parse(bean.imgurl));
        } else {
            currUserInfo = new UserInfo(bean.id, bean.petname, Uri.parse(bean.imgurl));
        }
        return currUserInfo;
    }

    /**
     * Welcome entries wait here in arrival order; setWelcome removes each one as it is shown.
     */
    private List<InstantMessageBeanMore> welcomes = new ArrayList<>();
    private Animator.AnimatorListener welcomeListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // With the queue empty, the banner is faded out 3 s later, unless a banner animation
            // is running, new entries have arrived, or less than 2.5 s has passed since
            // waitStartTime. The last check makes an older pending runnable do nothing once a
            // later wait has begun.
            if (welcomes.size() == 0) {
                llWelcome.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (asShow != null && asShow.isRunning()) {
                            return;
                        }
                        if (asHideThenShow != null && asHideThenShow.isRunning()) {
                            return;
                        }
                        if (welcomes.size() > 0) {
                            return;
                        }
                        if (System.currentTimeMillis() - waitStartTime < 2500) {
                            return;
                        }
                        llWelcome.setAlpha(0);
                    }
                }, 3000);
                waitStartTime = System.currentTimeMillis();
            } else {
                playAnim();
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    private AnimatorSet asShow, asHideThenShow;

    /**
     * When the banner is visible it fades out over 300 ms; setWelcome swaps the text at the end of
     * the fade, alpha snaps back in 10 ms, and the banner slides from -200dp to 10dp over 300 ms.
     * When hidden, the text is set first and only the show and slide play. Both sets are built
     * once; a start while running is skipped, and welcomeListener picks up the queued entry later.
     */
    private void playAnim() {
        if (llWelcome.getAlpha() == 1) {
            if (asHideThenShow == null) {
                ObjectAnimator disappear = ObjectAnimator.ofFloat(llWelcome, "alpha", 1, 0).setDuration(300);
                disappear.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        setWelcome();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                ObjectAnimator show = ObjectAnimator.ofFloat(llWelcome, "alpha", 0, 1).setDuration(10);
                ObjectAnimator move = ObjectAnimator.ofFloat(llWelcome, "translationX", Utils.dip2px(-200f), Utils.dip2px(10f)).setDuration(300);
                asHideThenShow = new AnimatorSet();
                asHideThenShow.playSequentially(disappear, show, move);
                asHideThenShow.addListener(welcomeListener);
            }
            if (!asHideThenShow.isRunning()) {
                asHideThenShow.start();
            }
        } else {
            setWelcome();
            if (asShow == null) {
                ObjectAnimator show = ObjectAnimator.ofFloat(llWelcome, "alpha", 0, 1).setDuration(10);
                ObjectAnimator move = ObjectAnimator.ofFloat(llWelcome, "translationX", Utils.dip2px(-200f), Utils.dip2px(10f)).setDuration(300);
                asShow = new AnimatorSet();
                asShow.playSequentially(show, move);
                asShow.addListener(welcomeListener);
            }
            if (!asShow.isRunning()) {
                asShow.start();
            }
        }
    }

    /**
     * Shows the oldest queued welcome and removes it. Users without a grade get the plain row. The
     * four listed grade titles use the static icon row, and any other grade loads its icon through
     * Glide into the animated row with an HTML-escaped name.
     */
    private void setWelcome() {
        if (welcomes.size() <= 0) {
            return;
        }
        InstantMessageBeanMore messageBean = welcomes.get(0);
        if (!messageBean.hasGrade()) {
            ivWelcome.setVisibility(View.GONE);
            lin_row.setVisibility(View.VISIBLE);
            lin_gif.setVisibility(View.GONE);
            tvWelcome.setText(messageBean.userName + "  来了");
        } else if (messageBean.hasGrade()) {
            ivWelcome.setVisibility(View.VISIBLE);
            if (messageBean.gradeTitle.equals("玩转新贵") || messageBean.gradeTitle.equals("翡翠达人") || messageBean.gradeTitle.equals("资深玩家") || messageBean.gradeTitle.equals("万贯家财")) {
                lin_row.setVisibility(View.VISIBLE);
                lin_gif.setVisibility(View.GONE);
                ivWelcome.setImageResource(messageBean.gradeIcon);
                tvWelcome.setText(messageBean.userName + "  来了");
            } else {
                lin_row.setVisibility(View.GONE);
                lin_gif.setVisibility(View.VISIBLE);
                Glide.with(this).load(messageBean.gradeIcon).into(iv_welcome_gif);
                String welcome = String.format("欢迎<font color='#FFF17A'> %s </font>进入直播间", htmlText(messageBean.userName));
                tv_welcome_gif.setText(Html.fromHtml(welcome));
            }
        } else {
            ivWelcome.setVisibility(View.GONE);
        }
        welcomes.remove(messageBean);
    }

    private Timer recordTimer = new Timer();
    /**
     * Runs on the timer's thread and hops to the UI thread before touching the queue or the list,
     * since fillData changes views.
     */
    private TimerTask recordTask = new TimerTask() {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (chatRecords.size() > 0) {
                        InstantMessageBean message = chatRecords.get(0);
                        fillData(message);
                        chatRecords.remove(message);
                    }
                }
            });
        }
    };

    private List<InstantMessageBean> chatRecords = new ArrayList<>();

    @Override
    public void onPause() {
        super.onPause();
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight, int orientation) {
        // A keyboard height of 0 means the keyboard has closed, so an open chat input closes with
        // it.
        if (keyboardHeight == 0) {//关闭键盘
            if (liveChatDialog != null && liveChatDialog.isShowing()) {
                liveChatDialog.dismiss();
            }
        }
    }


    /**
     * Static, so all instances share one ringtone; it is created lazily from the application
     * context.
     */
    private static Ringtone ringtone;
    private KeyboardHeightProvider keyboardHeightProvider;
    private static final String DIVIDER = " ";

    /**
     * Order events fetch the orders again, which may play the sound. A new service message shows
     * the unread dot. A successful share posts an extra-"5" thank-you and reports it. A follow
     * event with action 1 hides the button; any other action restores it and schedules the
     * once-a-day follow dialog, as the detail reply does.
     */
    @Override
    @Subscribe
    public void onBusEvent(MyBusEvent event) {
        switch (event.event) {
            case MyBusEvent.GET_LIVE_ORDER:
                orderPresenter.getPreOrder(GET_PRE_ORDER, id);
                break;
            case MyBusEvent.GET_LIVE_ORDER_PAID:
                orderPresenter.getPreOrder(GET_PRE_ORDER, id);
                break;
            case MyBusEvent.GET_MQ_MESSAGE: //直播中收到新消息
                setMq(true);
                break;
            case MyBusEvent.LIVE_WECHAT_SHARE_SUCCESS:
                ActivityBoxUtils.trigger(getActivity(), "15773b41d4");
                // The sharer's name comes from the stored user JSON, not from bean, so it is there
                // even before GET_USER_INFO answers.
                TextMessage message = TextMessage.obtain("感谢 " + new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class).getPetname() + " 分享了直播！");
                message.setExtra("5");
                message.setUserInfo(getCurrUserInfo(false));
                ChatroomKit.sendMessage(message, liveBean.liveChatBean.id);
                Map<String, Object> params = new HashMap<>();
                params.put("LIVE_ID", id);
                params.put("USERID", HttpUtils.getUserId());
                ReportActionUtils.reportUmengAction("SHARE", params);
                SensorReportUtil.shareLive(liveBean, "微信");
                break;
            case MyBusEvent.Live_follow:  //关注了主播
                if (((int) event.action) == 1) {
                    tvAttention.setVisibility(View.GONE);
                } else {
                    TAGNOWSDATE = true;
                    tvAttention.setVisibility(View.VISIBLE);
                    tvAttention.setText("关注");
                    //显示关注提示弹窗
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                    Date curDate = new Date(System.currentTimeMillis());
                    followDialog = new FollowDialog(getContext(), this, liveBean.adminBean.imgurl);
                    String oldTime = CoolSPUtil.getDataFromLoacl(getContext(), "followDialogTime", "");
                    String nowTime = formatter.format(curDate);
                    if (!nowTime.equals(oldTime)) {
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (followDialog != null && TAGNOWSDATE) {
                                    followDialog.show();
                                    followDialog.startTime();
                                }
                                CoolSPUtil.insertDataToLoacl(getContext(), "followDialogTime", formatter.format(curDate));
                            }
                        }, 60000);
                    }
                }
                break;
        }
    }

    private void playOrderSound() {
        if (ringtone == null) {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            ringtone = RingtoneManager.getRingtone(Utils.getContext(), notification);
        }
        ringtone.play();
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    /**
     * Ends one notice pass: the shown notice is removed by its tag and the next one starts; an
     * empty list hides the banner.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        notices.remove(String.valueOf(tvNotice.getTag()));
        playNoticeAnim();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    /**
     * Request codes used to match replies in onResponse; 5 equals the code unFollowLiver is called
     * with.
     */
    private static final int WATCH_TEN_MINUTE = 10, SPEAK = 11, GET_USER_INFO = 12,
            GET_LIVE_DETAIL_V2 = 14, FEEDBACK = 15, GET_NOTICE = 16, DELETE_LIVE = 5, ADD_LIVE = 6, ADD_PEOPLE = 9;

    private static final int GET_LIVE_DETAIL = 0;
    private TextView tvMqUnread, tvNotice;
    private PeriscopeLayout favor;
    private TextView tvWarn, tvOrderNum;
    private TextView tvLikeNum, tv_comments;
    private TextView follow_success_message;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        InstantMessageBean item = this.adapter.getItem(position);
        if (liveChatDialog == null) {
            getLiveChatDialog();
        }
        liveChatDialog.setContent("@" + item.userName);
        liveChatDialog.show();
    }

    private OrderPresenter orderPresenter;
    private List<String> notices = new ArrayList<>();
    /**
     * Turns an img src back into a bounded drawable by reading it as a resource id, matching the
     * format written by getMessageHtml2.
     */
    private Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            return Utils.getBoundedDrawable(Integer.parseInt(source));
        }
    };

    /**
     * The tag stores the count as a string for the GET_PRE_ORDER comparison. A count of zero hides
     * the badge through alpha, and the badge shakes only when shaking is asked for and the count
     * is positive.
     */
    public void setOrderNum(int count, boolean shake) {
        if (tvOrderNum == null) {
            return;
        }
        tvOrderNum.setText(String.valueOf(count));
        tvOrderNum.setTag(String.valueOf(count));
        tvOrderNum.setAlpha(count > 0 ? 1 : 0);
        if (shake && count > 0) {
            Utils.shake(tvOrderNum);
        }
    }

    /**
     * Shows the unread dot with a shake, or hides it through alpha.
     */
    public void setMq(boolean unread) {
        if (tvMqUnread == null) {
            return;
        }
        if (unread) {
            tvMqUnread.setAlpha(1);
            Utils.shake(tvMqUnread);
        } else {
            tvMqUnread.setAlpha(0);
        }
    }

    /**
     * Follows from the follow dialog with the same steps as the button, but sets TAGFOLLOW and
     * closes the dialog afterwards.
     */
    @Override
    public void goToFollow() {
        TAGFOLLOW = true;
        presenter.followLiver(ADD_LIVE, liveBean.adminid);
        liveBean.adminBean.isAttention = true;
        tvAttention.setText("已关注");
        tvAttention.setVisibility(View.GONE);
        TextMessage message = TextMessage.obtain("关注了主播");
        message.setExtra("2");
        message.setUserInfo(getCurrUserInfo(false));
        ChatroomKit.sendMessage(message, liveBean.liveChatBean.id);
        SensorReportUtil.follow(liveBean, "直播间", true);
        ActivityBoxUtils.trigger(getActivity(), "e27414a43b");
        if (followDialog != null && followDialog.isShowing()) {
            followDialog.dismiss();
        }
    }

    @Override
    public void goToNotice() {
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
        Intent intent = new Intent();
        // Android 8.0 and later take the package through the system extra; 5.0 to 7.1 use the
        // package and uid extras; older versions open the app's details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {    // android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getContext().getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    // android 5.0-7.1
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getContext().getPackageName());
            intent.putExtra("app_uid", getContext().getApplicationInfo().uid);
        } else {    // 其他
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        }
        // NEW_TASK is set so that the settings screen starts as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Supplies the random 0–16 number sent as the content of like messages.
     */
    private SecureRandom secureRandom = new SecureRandom();
}

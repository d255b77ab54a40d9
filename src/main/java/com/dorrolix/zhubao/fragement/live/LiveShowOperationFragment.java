/*
 * Draws the interactive overlay shown over a live stream for a viewer: host header, like counter
 * with floating hearts, a scrolling notice, welcome banners, a chat list, an order badge and
 * action buttons. onCreateView reads the live id and runs initViews and initData once. initData
 * asks for pending orders, registers the handler with ChatroomKit and connects to Rong IM. After
 * the connection succeeds, the live detail request runs and polling starts every 5 seconds, and
 * onResponse fills liveBean, which gates the buttons and triggers the chat room join. Room
 * messages reach handleMessage and addMessage, which route them to the welcome queue, the like
 * counter, the live-end exit or the chat list. onDestroy stops the timers and detaches the
 * handler.
 */
package com.dorrolix.zhubao.fragement.live;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.photo.nineoldandroids.animation.Animator;
import com.njcool.lzccommon.photo.nineoldandroids.animation.AnimatorSet;
import com.njcool.lzccommon.photo.nineoldandroids.animation.ObjectAnimator;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.view.round.CoolCircleImageView;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.live.LiveShowActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.chat.InstantMessageBean;
import com.dorrolix.zhubao.model.chat.InstantMessageBeanMore;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.model.live.LiveInstantDataBean;
import com.dorrolix.zhubao.model.live.LiveOrderBean;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.presenter.OrderPresenter;
import com.dorrolix.zhubao.presenter.PersonalInfoPresenter;
import com.dorrolix.zhubao.ui.dialog.FeedbackDialog;
import com.dorrolix.zhubao.ui.dialog.LiveChatDialog;
import com.dorrolix.zhubao.ui.dialog.MyLiveScoreDialog;
import com.dorrolix.zhubao.ui.dialog.ShareLiveDialog;
import com.dorrolix.zhubao.ui.view.PeriscopeLayout;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the Handler.Callback for room messages, as the keyboard observer that closes the chat
 * dialog, and as the listener of the notice marquee animator, whose end event starts the next
 * queued notice.
 */
public class LiveShowOperationFragment extends BaseFragment implements Handler.Callback, KeyboardHeightObserver, Animator.AnimatorListener {

    /**
     * Filled in initViews; autoPraise compares each sender id with it so the viewer's own likes,
     * already counted on tap, are not counted twice.
     */
    private String userId = "";

    /**
     * Request codes handed to the presenters and returned as the first argument of onResponse,
     * which routes each result by them, so the values must stay distinct.
     */
    private static final int ADD_LIVE = 6;
    private static final int FOLLOW_LIVE = 9;
    private static final int GET_LIVE_DETAIL = 0;
    private static final int GET_PRE_ORDER = 13;
    private static final int GET_LIVE_DETAIL_V2 = 14;
    private static final int DELETE_LIVE = 5;
    private static final int WATCH_LIVE = 7;
    private static final int WATCH_TEN_MINUTE = 10;
    private static final int LIKE_LIVE = 8;
    private static final int SPEAK = 11;
    private static final int GET_USER_INFO = 12;
    private static final int FEEDBACK = 15;

    /**
     * Consecutive poll results reporting the live as not running; any running result resets it.
     * Three in a row close the screen, so with 5-second polling the third such reply arrives about
     * 10 seconds after the first.
     */
    private int finishedCount = 0;

    /**
     * Registered with ChatroomKit in initData and removed in onDestroy; its messages are handled
     * by handleMessage.
     */
    private Handler handler = new Handler(this);

    /**
     * Live id from the host activity's intent, sent with every presenter call. The connect
     * callback's own id parameter shadows it, which is why that callback writes
     * LiveShowOperationFragment.this.id.
     */
    private String id = "";

    private TextView tvPersons;//观众数
    private TextView tvLiveId;//直播ID
    private TextView tvNotice;//通知
    private TextView tvWarn;//提示
    private PeriscopeLayout favor;//点赞
    private RecyclerView recyclerView;//消息
    private TextView tvLikeNum;//点赞数

    private UserInfo currUserInfo;

    /**
     * Current user's profile from GET_USER_INFO; null until that reply arrives, and
     * getCurrUserInfo returns null while it is.
     */
    private UserBean bean;

    private TextView tvScore;//直播分
    private TextView tvAttention;//关注
    private TextView tvWelcome;//欢迎
    private TextView tv_welcome_gif;//欢迎gif
    private RelativeLayout lin_gif;
    private LinearLayout lin_row;
    private CoolCircleImageView imgHead;
    private ImageView ivWelcome;
    private ImageView iv_welcome_gif;
    /**
     * Null until the first successful GET_LIVE_DETAIL; onViewClicked shows a wait toast and
     * autoPraise returns early while it is null.
     */
    private LiveBean liveBean;

    private TextView tvOrderNum;
    private TextView tvMqUnread;
    /**
     * Messages sent before enterTime, held back so recordTask can move them into the list one at a
     * time.
     */
    private List<InstantMessageBean> chatRecords = new ArrayList<>();

    /**
     * Each timer is cancelled and set to null in onDestroy; a java.util.Timer cannot take new
     * tasks after cancel, so these serve one fragment instance only.
     */
    private Timer recordTimer = new Timer();
    private Timer timer = new Timer();
    private Timer watchTenMinuteTimer = new Timer();

    private LiveChatDialog liveChatDialog;
    private MyLiveScoreDialog myLiveScoreDialog;
    private FeedbackDialog feedbackDialog;
    private ShareLiveDialog shareLiveDialog;

    /**
     * Cover image loaded as a 200-pixel bitmap after the live detail arrives; passed to shareLive
     * and still null if the load has not finished.
     */
    private Bitmap shareBitmap;

    private KeyboardHeightProvider keyboardHeightProvider;

    private LivePresenter presenter = new LivePresenter(this);

    /**
     * Static, so one ringtone is shared by every instance; created lazily in playOrderSound.
     */
    private static Ringtone ringtone;


    /**
     * Runs on the Timer's background thread every 5 seconds once the chat connection succeeds; the
     * reply comes back as GET_LIVE_DETAIL_V2.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            presenter.getLiveDetailV2(GET_LIVE_DETAIL_V2, id);
        }
    };

    /**
     * Scheduled once, with no period, for 10 * 60 * 1000 = 600000 ms after initViews; onDestroy
     * cancels it, so it fires only for viewers who stay ten minutes.
     */
    private TimerTask watchTenMinuteTask = new TimerTask() {
        @Override
        public void run() {
            presenter.addWatchTenMinutePoint(WATCH_TEN_MINUTE, id);
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read on every call, even when the root view is reused.
        id = LiveShowActivity.getId(getActivity().getIntent());
        // Views and data are set up only for the first root view; a second setup would schedule
        // the same TimerTask objects again, which Timer rejects with IllegalStateException.
        if (getRootView() == null) {
            setRootView(R.layout.layout_live_operation);
            initViews();
            initData();
        }
        return getRootView();
    }

    private OrderPresenter orderPresenter;

    @Override
    public void initViews() {
        super.initViews();

        userId = HttpUtils.getUserId();
        orderPresenter = new OrderPresenter(this);

        imgHead = findViewById(R.id.img_head);
        tvName = findViewById(R.id.tv_name);
        tvPersons = findViewById(R.id.tv_persons);
        tvAttention = findViewById(R.id.tv_attention);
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


        // Started through post so it runs after the view hierarchy is attached rather than inside
        // onCreateView; onResume attaches the observer and onDestroy closes it.
        keyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });


        layoutManager = new LinearLayoutManager(getContext());
        recyclerView = initRecyclerView(layoutManager, 0, R.color.transparent);

        //看满十分钟加分
        watchTenMinuteTimer.schedule(watchTenMinuteTask, 10 * 60 * 1000);


        // The warning text is shown for 3 seconds after the views are built, then removed from
        // layout.
        tvWarn.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvWarn.setVisibility(View.GONE);
            }
        }, 3 * 1000);
    }

    private LinearLayoutManager layoutManager;

    @Override
    public void initData() {
        super.initData();
        // The order count is requested right away, independent of the chat connection.
        orderPresenter.getPreOrder(GET_PRE_ORDER, id);
        // Registered before connecting, so messages that arrive once the rooms are joined reach
        // handleMessage.
        ChatroomKit.addEventHandler(handler);
        // Boundary used by addMessage to tell live messages from history, and the start of the
        // watch time reported in onDestroy.
        enterTime = System.currentTimeMillis();
        ChatroomKit.connect(HttpUtils.getRongToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtils.i("onTokenIncorrect");
            }

            @Override
            public void onSuccess(String id) {
                // If the personal info reply has not arrived yet, getCurrUserInfo returns null
                // here.
                ChatroomKit.setCurrentUser(getCurrUserInfo(false));
                // Live detail is requested only after the connection succeeds, because its reply
                // joins the chat rooms.
                presenter.getLiveDetail(GET_LIVE_DETAIL, LiveShowOperationFragment.this.id);

                // onDestroy sets timer to null, so this check keeps a late success from scheduling
                // on a null timer; the first poll runs with no delay.
                if (timer != null)
                    timer.schedule(timerTask, 0, 5000);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.i(errorCode.getMessage());
            }
        });

        new PersonalInfoPresenter(this).getPersonalInfo(GET_USER_INFO);

        // Drains the history buffer every 500 ms from the start, whether or not anything has been
        // buffered yet.
        recordTimer.schedule(recordTask, 0, 500);
    }


    /**
     * 加入融云的聊天室
     */
    private void joinChatRoom(String id) {
        // Joins with a count of -1, quits on success, then joins again with a count of 50. Only
        // after that does it join the notify room and send "进入房间" with extra "1" and the
        // grade-prefixed name. liveBean must already be set, which onResponse does before calling
        // this.
        ChatroomKit.joinChatRoom(id, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                ChatroomKit.quitChatRoom(new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        ChatroomKit.joinChatRoom(id, 50, null);

                        // The notify room and the entry announcement are skipped when the live has
                        // no notify room id.
                        if (!UIUtils.isTextEmpty(liveBean.notifyLiveChat.id)) {
                            RongIMClient.getInstance().joinChatRoom(liveBean.notifyLiveChat.id, -1, null);

                            TextMessage textMessage = TextMessage.obtain("进入房间");
                            textMessage.setExtra("1");
                            textMessage.setUserInfo(getCurrUserInfo(true));
                            ChatroomKit.sendMessage(textMessage, liveBean.notifyLiveChat.id);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * A like value of -1 leaves the counter untouched. Otherwise the difference from the last
     * tagged value becomes floating hearts: tag 120 and like 125 give addHeart(5). The first call
     * finds no tag, so it only sets the count.
     */
    private void setData(int like, boolean isLiving, String notice, String point, String ob) {
        if (like != -1) {
            if (tvLikeNum.getTag() != null) {
                int last = (int) tvLikeNum.getTag();
                favor.addHeart(like - last);
            }
            tvLikeNum.setText(String.valueOf(like));
            tvLikeNum.setTag(like);
        }
        // When the activity is already gone, the else branch resets the counter rather than
        // counting.
        if (!isLiving && getActivity() != null) {

            finishedCount++;
            if (finishedCount >= 3) {
                // Cleared before finishing so code reading this public flag sees that the live
                // ended.
                needFloatLive = false;
                Utils.showToast("直播结束啦，谢谢观看", Toast.LENGTH_SHORT);
                getActivity().finish();
            }

        } else {
            finishedCount = 0;
        }
        // Notices are de-duplicated by text, and a notice stays in the list while it scrolls, so
        // the same text returned by repeated polls is queued once. An animation starts only when
        // the queue was empty; otherwise onAnimationEnd chains to the next one.
        if (!Utils.isStringEmpty(notice) && !notices.contains(notice)) {
            if (notices.size() == 0)
                playNoticeAnim(notice);
            notices.add(notice);
        }
        tvScore.setText("直播分：" + point);
        // The score string is kept in the tag so the score dialog can show it later.
        tvScore.setTag(point);
        tvPersons.setText(ob + "人观看");
    }

    /**
     * Slides the notice from the right screen edge to minus (screen width + dip2px(6 per
     * character)), at 14 ms per pixel of that end offset. On a 1080-pixel screen, a 20-character
     * notice with dip2px(120) = 360 gives disTime 1440, a move from 1080 to -1440, and a duration
     * of 20160 ms.
     */
    private void playNoticeAnim(final String notice) {
        if (Utils.isStringEmpty(notice)) {
            tvNotice.setVisibility(View.INVISIBLE);
        } else {
            tvNotice.setVisibility(View.VISIBLE);
            tvNotice.setTag(notice);
            tvNotice.setText(notice);
            tvNotice.setTranslationX(Utils.getScreenWidth());
            int disTime = Utils.dip2px(tvNotice.getText().toString().length() * 6);
            disTime += Utils.getScreenWidth();
            //设置动画，平移动画
            ObjectAnimator animator = ObjectAnimator.ofFloat(tvNotice, "translationX", Utils.getScreenWidth(), disTime * -1);
            animator.setDuration(disTime * 14);
            animator.setInterpolator(new LinearInterpolator());
            // This fragment's onAnimationEnd removes the finished notice and starts the next one.
            animator.addListener(this);
            animator.start();
        }

    }

    @OnClick({R.id.img_like, R.id.tv_attention, R.id.tv_feedback, R.id.tv_reply, R.id.tv_score, R.id.tv_service, R.id.tv_share, R.id.tv_live_id, R.id.tv_people})
    public void onViewClicked(View view) {
        // Every button needs liveBean, because each branch reads it.
        if (liveBean == null) {
            Utils.showToast("请等待直播间初始化", Toast.LENGTH_SHORT);
            return;
        }
        switch (view.getId()) {
            case R.id.tv_people:
                break;
            case R.id.img_like:
                // The like message carries a random number 0 to 16 as text, with extra "6".
                // Receivers' autoPraise matches the single-number form and adds one heart. It goes
                // to the notify room when there is one, else to ChatroomKit's default room.
                TextMessage textMessage = TextMessage.obtain(String.valueOf(secureRandom.nextInt(17)));
                textMessage.setExtra("6");
                textMessage.setUserInfo(getCurrUserInfo(true));

                if (!TextUtils.isEmpty(liveBean.notifyLiveChat.id)) {
                    ChatroomKit.sendMessage(textMessage, liveBean.notifyLiveChat.id);
                } else {
                    ChatroomKit.sendMessage(textMessage);
                }

                // The local count and tag are updated at once; autoPraise skips this user's own
                // message when it comes back.
                tvLikeNum.setText("" + (++liveBean.praise));
                tvLikeNum.setTag(liveBean.praise);

                favor.addHeart();

                break;
            case R.id.tv_attention:
                // The follow state and label flip before the request returns; onResponse does
                // nothing for ADD_LIVE or DELETE_LIVE, so the UI is not changed back.
                if (!liveBean.adminBean.isAttention) {
                    presenter.followLiver(ADD_LIVE, liveBean.adminid);
                    liveBean.adminBean.isAttention = true;
                    tvAttention.setText("已关注");

                    TextMessage textMessage1 = TextMessage.obtain("关注了主播");
                    textMessage1.setExtra("2");
                    // The follow notice uses the plain nickname (false), while chat and like
                    // messages use the grade-prefixed name.
                    textMessage1.setUserInfo(getCurrUserInfo(false));

                    ChatroomKit.sendMessage(textMessage1);

                    SensorReportUtil.follow(liveBean, "直播间", true);
                } else {
                    presenter.unFollowLiver(DELETE_LIVE, liveBean.adminid);
                    liveBean.adminBean.isAttention = false;
                    tvAttention.setText("关注");

                    SensorReportUtil.follow(liveBean, "直播间", false);
                }
                break;
            case R.id.tv_reply:
                if (liveChatDialog == null) {
                    getLiveChatDialog();
                }

                liveChatDialog.show();
                break;
            case R.id.tv_score:
                if (myLiveScoreDialog == null)
                    myLiveScoreDialog = new MyLiveScoreDialog(getContext());
                // The score comes from the tag setData stores, not from the label text.
                myLiveScoreDialog.setScore(String.valueOf(tvScore.getTag()));
                myLiveScoreDialog.show();
                break;
            case R.id.tv_feedback:
                if (feedbackDialog == null) {
                    feedbackDialog = new FeedbackDialog(getContext(), new FeedbackDialog.Callback() {
                        @Override
                        public void onCommit(String content, String phone) {
                            // liveBean.id is read when feedback is committed, not when the dialog
                            // is created.
                            presenter.feedback(FEEDBACK, content, phone, liveBean.id);
                        }
                    });
                }
                feedbackDialog.show();
                break;
            case R.id.tv_service:
                // With no customer or no customer number, only a toast appears; otherwise the host
                // activity, cast to LiveShowActivity, handles the call.
                if (liveBean.customer == null || TextUtils.isEmpty(liveBean.customer.number)) {
                    CoolPublicMethod.Toast(getContext(), "未分配客服");
                } else {
                    if (getActivity() != null) {
                        ((LiveShowActivity) getActivity()).onServiceCall();
                    }
                }
                break;
            case R.id.tv_share:
                if (shareLiveDialog == null)
                    shareLiveDialog = new ShareLiveDialog(getContext(), new ShareLiveDialog.Callback() {
                        @Override
                        public void onShareWayChosen(int way) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("token", HttpUtils.getRongToken());
                            params.put("userid", HttpUtils.getUserId());
                            params.put("liveurl", liveBean.hlspullurl);
                            params.put("liveid", liveBean.id);
                            params.put("chatid", liveBean.liveChatBean.id);
                            params.put("title", liveBean.title);
                            params.put("adminid", liveBean.adminBean.id);

                            ((BaseActivity) getActivity()).shareLive(way, params, shareBitmap, liveBean.title);
                        }
                    });

                shareLiveDialog.show();
                break;
        }


    }

    /**
     * Creates the chat dialog at most once. Each sent line goes out with extra "2" and the
     * grade-prefixed name, is reported to the server with SPEAK, and is logged for analytics.
     */
    private void getLiveChatDialog() {
        if (liveChatDialog != null)
            return;

        liveChatDialog = new LiveChatDialog(getContext(), new LiveChatDialog.Callback() {
            @Override
            public void onSend(String text) {
                TextMessage textMessage1 = TextMessage.obtain(text);
                textMessage1.setExtra("2");
                textMessage1.setUserInfo(getCurrUserInfo(true));

                ChatroomKit.sendMessage(textMessage1);

                presenter.speakInChatroom(SPEAK, id);

                SensorReportUtil.speakInLive(liveBean, 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is attached only while resumed; onPause removes it.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    /**
     * Stops polling, the ten-minute task and the history drain; releases the dialogs; leaves both
     * rooms; reports the time since enterTime in ms; and detaches the handler. The room exit and
     * the report need liveBean, so they are skipped when detail never arrived.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (keyboardHeightProvider != null)
            keyboardHeightProvider.close();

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

        releaseDialog(myLiveScoreDialog);
        releaseDialog(liveChatDialog);
        releaseDialog(feedbackDialog);
        releaseDialog(shareLiveDialog);

        if (liveBean != null) {
            RongIMClient.getInstance().quitChatRoom(liveBean.liveChatBean.id, null);
            RongIMClient.getInstance().quitChatRoom(liveBean.notifyLiveChat.id, null);
            SensorReportUtil.quitWatchingLive(liveBean, (System.currentTimeMillis() - enterTime));
        }

        if (handler != null) {
            ChatroomKit.removeEventHandler(handler);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Routes each reply by request code; codes whose case body is empty have their results
     * ignored.
     */
    @Override
    public void onResponse(int id, HttpResult r) {
        switch (id) {
            case GET_LIVE_DETAIL:
                if (r.status) {
                    // liveBean is set before joinChatRoom because its callbacks read
                    // liveBean.notifyLiveChat.
                    LiveBean tmp = LiveBean.getBean(r.object.optJSONObject("list"));
                    liveBean = tmp;

                    joinChatRoom(liveBean.liveChatBean.id);

                    tvName.setText(liveBean.adminBean.name);
                    ImageUtils.loadImage(liveBean.adminBean.imgurl, imgHead);
                    tvLiveId.setText("ID:" + liveBean.identifier);
                    tvAttention.setText(liveBean.adminBean.isAttention ? "已关注" : "关注");
                    // Detail always passes isLiving true, so only polls add to finishedCount.
                    setData(liveBean.praise, true, liveBean.notice, r.object.optString("point"), liveBean.totalPeople);


                    Glide.with(getContext()).asBitmap()
                            .load(liveBean.coverimg)
                            .apply(new RequestOptions().override(200))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    shareBitmap = resource;
                                }
                            });
                }
                break;
            case GET_LIVE_DETAIL_V2: {
                if (r.status) {
                    LiveInstantDataBean bean = LiveInstantDataBean.getBean(r);
                    // Polls pass -1 so the like counter keeps its locally tracked value.
                    setData(-1, bean.isLiving, bean.notice, bean.point, bean.totalPeople);
                }
            }
            break;
            case WATCH_LIVE:

                break;
            case LIKE_LIVE:

                break;
            case ADD_LIVE:

                break;
            case WATCH_TEN_MINUTE:

                break;
            case DELETE_LIVE:

                break;
            case FOLLOW_LIVE:

                break;
            case GET_PRE_ORDER:
                if (r.status) {
                    // The badge shows the number of pending orders, without the shake used for new
                    // ones.
                    setOrderNum(LiveOrderBean.getBeans(r.object.optJSONArray("list")).size(), false);
                }
                break;
            case SPEAK:

                break;
            case GET_USER_INFO:
                if (r.status) {
                    // Needed by getCurrUserInfo; messages sent before this arrives carry null user
                    // info.
                    bean = UserBean.getBean(r.object.optJSONObject("user"));
                }
                break;
            case FEEDBACK:

                break;
        }
    }


    private BaseRecyclerAdapter<InstantMessageBean> adapter;
    private long enterTime;


    /**
     * Codes 0, 1 and -1 all go to addMessage; other codes are ignored. Returning false lets
     * Handler's own handleMessage run as well, per the Handler.Callback contract.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                addMessage(msg);
                break;
            case 1:


                addMessage(msg);
                break;

            case -1:
                addMessage(msg);

                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Messages with user info must be TextMessages with a non-null extra. Welcome, praise and
     * live-end messages count only if sent after enterTime; other extras fill the chat list at
     * once when newer, or wait in chatRecords when older.
     */
    private void addMessage(Message msg) {
        io.rong.imlib.model.Message msgRC = (io.rong.imlib.model.Message) msg.obj;
        MessageContent messageContent = msgRC.getContent();
        if (messageContent.getUserInfo() != null) {

            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                if (textMessage.getExtra() != null) {
                    final InstantMessageBean bean1 = new InstantMessageBean(textMessage);
                    final InstantMessageBeanMore bean2 = new InstantMessageBeanMore(textMessage);
                    if (bean1.extra.equals(InstantMessageBean.EXTRA_WELCOME)) {
                        if (msgRC.getSentTime() > enterTime) {
                            // Masks nicknames before queuing: "玩家1234567890" becomes
                            // "玩家123***890"; names that do not match stay as they are.
                            bean2.userName = bean2.userName.replaceAll(NICKNAME_REGEX, "$1$2***$4");

                            welcomes.add(bean2);
                            playAnim();
                        }
                    } else if (bean1.extra.equals(InstantMessageBean.EXTRA_PRAISE)) {
                        if (msgRC.getSentTime() > enterTime)
                            autoPraise(textMessage);
                    } else if (bean1.extra.equals(InstantMessageBean.EXTRA_LIVE_END)) {
                        if (msgRC.getSentTime() > enterTime) {
                            needFloatLive = false;
                            if (getActivity() != null) {
                                Utils.showToast("直播结束啦，谢谢观看", Toast.LENGTH_SHORT);
                                getActivity().finish();
                            }
                        }
                    } else {
                        if (msgRC.getSentTime() > enterTime)
                            fillData(bean1);
                        else
                            chatRecords.add(bean1);
                    }
                }
            }

        } else {
            // A TextMessage without user info, sent after entering, is treated as a like.
            if (msgRC.getSentTime() > enterTime) {
                if (messageContent instanceof TextMessage) {
                    autoPraise((TextMessage) messageContent);
                }
            }
        }
    }


    //auto praise
    private void autoPraise(TextMessage message) {
        // Returns early without liveBean, since the count lives in liveBean.praise.
        if (liveBean == null) {
            return;
        }

        if (message.getUserInfo() != null && userId.equals(message.getUserInfo().getUserId())) {
            return;
        }

        // "3 5" matches the paired form and adds 5 hearts and 5 likes; "7" adds one; any other
        // text is ignored.
        String content = message.getContent();
        if (content.matches("\\d+ \\d+")) {
            int time = Integer.parseInt(content.split(DIVIDER)[1]);
            favor.addHeart(time);
            for (int i = 0; i < time; i++) {
                tvLikeNum.setText("" + (++liveBean.praise));
                tvLikeNum.setTag(liveBean.praise);
            }
        } else if (content.matches("\\d+")) {
            favor.addHeart();
            tvLikeNum.setText("" + (++liveBean.praise));
            tvLikeNum.setTag(liveBean.praise);
        }
    }

    //添加数据
    private void fillData(final InstantMessageBean bean) {
        // The first row creates the adapter with that row; later rows are appended, and the list
        // scrolls to the last row in both cases.
        if (adapter == null) {
            List<InstantMessageBean> beans = new ArrayList<>();
            beans.add(bean);
            adapter = new BaseRecyclerAdapter<InstantMessageBean>(R.layout.item_message, beans) {
                @Override
                public void convert(BaseViewHolder holder, InstantMessageBean t) {
                    // Extra "3" rows show a payment line, extra "5" rows a share line, and others
                    // a chat line colored by colors[indexOf(t) % 9], so a value of 10 picks
                    // "#0AC4FB".
                    if ("3".equals(t.extra)) {
                        holder.getView(R.id.ll_item).setBackgroundResource(R.drawable.shape_pay_success);
                        holder.setText(R.id.tv, Html.fromHtml(getPayHtml(t.userName)));
                    } else if ("5".equals(t.extra)) {
                        holder.getView(R.id.ll_item).setBackgroundResource(R.drawable.shape_share_success);
                        holder.setText(R.id.tv, Html.fromHtml(getShareHtml(t.userName)));
                    } else {
                        holder.getView(R.id.ll_item).setBackgroundResource(R.drawable.shape_live_chat_item);
                        if (!t.hasGrade()) {
                            holder.setText(R.id.tv, Html.fromHtml(getMessageHtml(t.userName, t.content, indexOf(t))));
                        } else {
                            holder.setText(R.id.tv, getSpannableMessage(t.gradeIcon, t.userName, t.content, indexOf(t)));
                        }
                    }
                }
            };

            // Item clicks reach onItemClick, which prefills an @mention.
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.append(bean);
        }
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);

    }


    private Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            int id = Integer.parseInt(source);
            drawable = Utils.getBoundedDrawable(id);
            return drawable;
        }
    };


    /**
     * Name and content pass through htmlEncode, so a "<" in a message shows as text instead of
     * becoming markup; String.valueOf turns null into "null".
     */
    private String getMessageHtml(String userName, String content, int index) {
        return String.format("<font color='%s'>%s</font>&nbsp&nbsp&nbsp %s", colors[index % colors.length], TextUtils.htmlEncode(String.valueOf(userName)), TextUtils.htmlEncode(String.valueOf(content)));
    }

    private String getMessageHtml2(int iconId, String userName, String content, int index) {
        return String.format("<img src='%s'/>&nbsp&nbsp<font color='%s'>%s</font>&nbsp&nbsp&nbsp %s", String.valueOf(iconId), colors[index % colors.length], TextUtils.htmlEncode(String.valueOf(userName)), TextUtils.htmlEncode(String.valueOf(content)));
    }

    /**
     * For name "Amy" the text is "   Amy   hi": the icon covers characters 0 to 2, and the color
     * spans 2 to 6, the third space plus "Amy".
     */
    private SpannableString getSpannableMessage(int iconId, String userName, String content, int index) {
        ImageSpan is = new ImageSpan(getContext(), iconId);


        String html = String.format("   %s   %s", userName, content);

        SpannableString spannableString = new SpannableString(html);

        // 开头放等级图标，其后给用户名着色
        spannableString.setSpan(is, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(colors[index % colors.length])), 2, userName.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;

    }


    /**
     * Nine colors, cycled by row index.
     */
    private static String[] colors = new String[]{
            "#E6CC0E", "#0AC4FB", "#631BC0", "#7ED321", "#BD10E0", "#1F8D5E", "#D0021B", "#4A90E2", "#D99B07"
    };

    private String getPayHtml(String userName) {
        return String.format("<font color='#ffffff'>%s 已付款成功！</font>", TextUtils.htmlEncode(String.valueOf(userName)));
    }

    private String getShareHtml(String userName) {
        return String.format("<font color='#ffffff'>感谢 %s 分享了直播！</font>", TextUtils.htmlEncode(String.valueOf(userName)));
    }


    /**
     * Returns null until the profile arrives. It sets ChatroomKit's current user only if none is
     * set, and rebuilds currUserInfo on each call, prefixing the grade title when hasGrant is true
     * and the title is non-empty.
     */
    public UserInfo getCurrUserInfo(boolean hasGrant) {
        if (bean == null)
            return null;
        if (ChatroomKit.getCurrentUser() == null) {
            ChatroomKit.setCurrentUser(new UserInfo(bean.id, bean.petname, Uri.parse(bean.imgurl)));
        }
        currUserInfo = null;
        if (hasGrant && !TextUtils.isEmpty(bean.gradeTitle))
            currUserInfo = new UserInfo(bean.id, bean.gradeTitle + " " + bean.petname, Uri.parse(bean.imgurl));
        else
            currUserInfo = new UserInfo(bean.id, bean.petname, Uri.parse(bean.imgurl));

        return currUserInfo;
    }


    /**
     * Both sets are built on first use and reused; isRunning checks keep a playing set from
     * restarting.
     */
    private AnimatorSet asHideThenShow;
    private AnimatorSet asShow;


    /**
     * An alpha of 1 means a banner is showing: fade it out over 200 ms, swap the text in the
     * fade's end callback, then show it in 10 ms and slide from -200dp to 10dp over 200 ms, 410 ms
     * in all. Otherwise the text is set right away and only the show steps run. New arrivals while
     * a set runs stay queued for welcomeListener.
     */
    private void playAnim() {


        if (llWelcome.getAlpha() == 1) {
            //hide then show
            if (asHideThenShow == null) {

                ObjectAnimator alphaAnim1 = ObjectAnimator.ofFloat(llWelcome, "alpha", 1, 0).setDuration(200);
                alphaAnim1.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setWelcome();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });


                ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(llWelcome, "alpha", 0, 1).setDuration(10);
                ObjectAnimator transAnim = ObjectAnimator.ofFloat(llWelcome, "translationX", Utils.dip2px(-200), Utils.dip2px(10)).setDuration(200);

                asHideThenShow = new AnimatorSet();
                asHideThenShow.playSequentially(alphaAnim1, alphaAnim2, transAnim);
                asHideThenShow.addListener(welcomeListener);
            }

            if (!asHideThenShow.isRunning())
                asHideThenShow.start();
        } else {
            setWelcome();
            //show
            if (asShow == null) {
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(llWelcome, "alpha", 0, 1).setDuration(10);
                ObjectAnimator transAnim = ObjectAnimator.ofFloat(llWelcome, "translationX", Utils.dip2px(-200), Utils.dip2px(10)).setDuration(200);

                asShow = new AnimatorSet();
                asShow.playSequentially(alphaAnim, transAnim);
                asShow.addListener(welcomeListener);
            }

            if (!asShow.isRunning())
                asShow.start();
        }

    }


    /**
     * Queue of pending banners; setWelcome shows and removes the head.
     */
    private List<InstantMessageBeanMore> welcomes = new ArrayList<>();

    /**
     * Plays the next banner while any are queued. When the queue is empty, it stamps waitStartTime
     * and hides the banner 3 s later, unless an animation is running, a banner is queued, or a
     * newer wait began. Endings at t = 0 and t = 1 s: the first check, at 3 s, sees 2 s and skips;
     * the second, at 4 s, hides.
     */
    private Animator.AnimatorListener welcomeListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (welcomes.size() == 0) {
                llWelcome.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (asShow != null && asShow.isRunning())
                            return;

                        if (asHideThenShow != null && asHideThenShow.isRunning())
                            return;

                        if (welcomes.size() > 0)
                            return;

                        if (System.currentTimeMillis() - waitStartTime < 2500)
                            return;

                        llWelcome.setAlpha(0);
                    }
                }, 3 * 1000);
                waitStartTime = System.currentTimeMillis();
            } else {
                playAnim();
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private long waitStartTime;
    private LinearLayout llWelcome;
    private TextView tvName;


    /**
     * Shows the queue head in one of two layouts: a text row, optionally with the grade icon, or
     * an animated icon loaded with Glide.
     */
    private void setWelcome() {
        if (welcomes.size() > 0) {
            InstantMessageBeanMore welcome = welcomes.get(0);
            if (!welcome.hasGrade()) {
                ivWelcome.setVisibility(View.GONE);
                lin_row.setVisibility(View.VISIBLE);
                lin_gif.setVisibility(View.GONE);
                tvWelcome.setText(welcome.userName + "    来了");
            } else {
                if (welcome.hasGrade()) {
                    ivWelcome.setVisibility(View.VISIBLE);
                    // These five titles use the static icon row; any other title uses the gif
                    // container.
                    if (welcome.gradeTitle.equals("玩转新贵")
                            || welcome.gradeTitle.equals("翡翠达人")
                            || welcome.gradeTitle.equals("黄金玩家")
                            || welcome.gradeTitle.equals("资深玩家")
                            || welcome.gradeTitle.equals("百万boss")) {
                        lin_gif.setVisibility(View.GONE);
                        lin_row.setVisibility(View.VISIBLE);
                        ivWelcome.setImageResource(welcome.gradeIcon);
                        tvWelcome.setText(welcome.userName + "    来了");
                    } else {
                        lin_gif.setVisibility(View.VISIBLE);
                        lin_row.setVisibility(View.GONE);
                        Glide.with(this).load(welcome.gradeIcon).into(iv_welcome_gif);
                        tv_welcome_gif.setText(welcome.userName + "    来了");
                    }

                } else
                    ivWelcome.setVisibility(View.GONE);
            }
            // Removes the shown entry, which is the head, so entries show in arrival order.
            welcomes.remove(welcome);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    /**
     * A height of 0 closes an open chat dialog.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (height == 0)
            if (liveChatDialog != null && liveChatDialog.isShowing())
                liveChatDialog.dismiss();
    }

    /**
     * Separates the two numbers in the "count" like form that autoPraise parses.
     */
    private static final String DIVIDER = " ";

    /**
     * Groups: the prefix, the first three digits, the middle, and the last three digits; the
     * replacement keeps groups 1, 2 and 4.
     */
    private static final String NICKNAME_REGEX = "(玩家|Dt)(\\d{3})(.+)(\\d{3})";

    /**
     * Used only for the random number sent in like messages.
     */
    private SecureRandom secureRandom = new SecureRandom();

    /**
     * Shows the unread badge; announces a WeChat share with extra "5" and reports it; or refreshes
     * the order badge.
     */
    @Subscribe
    @Override
    public void onBusEvent(MyBusEvent event) {
        switch (event.event) {
            case MyBusEvent.GET_MQ_MESSAGE:
                setMq(true);
                break;
            case MyBusEvent.LIVE_WECHAT_SHARE_SUCCESS:
                TextMessage textMessage1 = TextMessage.obtain("将直播分享到微信");
                textMessage1.setExtra("5");
                textMessage1.setUserInfo(getCurrUserInfo(false));
                ChatroomKit.sendMessage(textMessage1);

                Map<String, Object> map = new HashMap<>();
                map.put("LIVE_ID", id);
                map.put("USERID", HttpUtils.getUserId());
                ReportActionUtils.reportUmengAction("SHARE", map);

                SensorReportUtil.shareLive(liveBean, "微信");
                break;

            case MyBusEvent.GET_LIVE_ORDER_PAID:
                orderPresenter.getPreOrder(GET_PRE_ORDER, id);
                break;
            case MyBusEvent.GET_LIVE_ORDER:
                // Before the first order count arrives the tag is null, so the count is fetched
                // instead of incremented.
                if (tvOrderNum.getTag() == null) {
                    orderPresenter.getPreOrder(GET_PRE_ORDER, id);
                    break;
                }
                // setOrderNum stores the tag as a String, hence the parse.
                int orderNum = Integer.parseInt(String.valueOf(tvOrderNum.getTag()));
                setOrderNum(orderNum + 1, true);
                break;
        }
    }


    /**
     * Plays the default notification sound, loaded once through the application context.
     */
    private void playOrderSound() {
        if (ringtone == null) {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            ringtone = RingtoneManager.getRingtone(Utils.getContext(), uri);
        }
        ringtone.play();
    }


    @Override
    public void onAnimationStart(Animator animation) {

    }

    private List<String> notices = new ArrayList<>();

    /**
     * Removes the finished notice by the text saved in the tag, then starts the next queued one,
     * so only one notice scrolls at a time.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        notices.remove(String.valueOf(tvNotice.getTag()));
        if (notices.size() > 0) {
            playNoticeAnim(notices.get(0));
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Prefills "@" plus the tapped row's user name and opens the chat dialog, creating it if
     * needed.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        final InstantMessageBean bean = this.adapter.getItem(position);
        if (liveChatDialog == null) {
            getLiveChatDialog();
        }
        liveChatDialog.setContent("@" + bean.userName);
        liveChatDialog.show();
    }


    /**
     * Stores the count as text and tag; zero or less hides the badge with alpha 0, and only a
     * positive count with isSuccess shakes it.
     */
    public void setOrderNum(int n, boolean isSuccess) {
        tvOrderNum.setText(String.valueOf(n));
        tvOrderNum.setTag(String.valueOf(n));
        tvOrderNum.setAlpha(n > 0 ? 1 : 0);
        if (isSuccess && n > 0)
            Utils.shake(tvOrderNum);
    }


    /**
     * Runs on the Timer thread and moves to the UI thread because fillData touches views. Each
     * tick moves one buffered message, so 50 history messages take about 25 s. Returns when the
     * fragment has no activity.
     */
    private TimerTask recordTask = new TimerTask() {
        @Override
        public void run() {
            if (getActivity() == null)
                return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (chatRecords.size() > 0) {
                        InstantMessageBean bean = chatRecords.get(0);
                        fillData(bean);
                        chatRecords.remove(bean);
                    }
                }
            });


        }
    };


    /**
     * Public flag, true by default, cleared just before the screen closes because the live ended.
     */
    public boolean needFloatLive = true;

    /**
     * Checks the view for null, since this public method can run before initViews; true shows the
     * badge and shakes it, false hides it.
     */
    public void setMq(boolean hasUnread) {
        if (tvMqUnread == null)
            return;
        if (hasUnread) {
            tvMqUnread.setAlpha(1);
            Utils.shake(tvMqUnread);
        } else
            tvMqUnread.setAlpha(0);

    }
}

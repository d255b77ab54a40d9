/*
 * Runs the interactive overlay of a live-show viewer screen: the host header, the like counter
 * with floating hearts, scrolling notices, the chatroom message list, the welcome banner and the
 * order and unread badges. onCreateView reads the live id and builds the views once. initData
 * fetches pending orders and the user profile, registers the handler with ChatroomKit and
 * connects. A successful connect fetches the live detail and starts a 5-second poll, and the first
 * detail response stores liveBean and joins the chatroom. Chat messages come in through
 * handleMessage and addMessage, which route them by sent time against enterTime to the list, to a
 * backlog drained every 500 ms, or to the welcome queue. onDestroy cancels every timer, closes the
 * keyboard provider and quits the chatroom.
 */
package com.dorrolix.zhubao.fragement.live;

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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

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
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.chat.InstantMessageBean;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.model.live.LiveInstantDataBean;
import com.dorrolix.zhubao.model.live.LiveOrderBean;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.presenter.OrderPresenter;
import com.dorrolix.zhubao.presenter.PersonalInfoPresenter;
import com.dorrolix.zhubao.ui.dialog.LiveChatDialog;
import com.dorrolix.zhubao.ui.dialog.MyLiveScoreDialog;
import com.dorrolix.zhubao.ui.dialog.ShareLiveDialog;
import com.dorrolix.zhubao.ui.view.PeriscopeLayout;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.LogUtils;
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
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class LiveShowOperation2Fragment extends NoBindFragment implements Handler.Callback, KeyboardHeightObserver, Animator.AnimatorListener {

    /**
     * Request codes passed to the presenters and handed back as `what` in onResponse, whose switch
     * dispatches on them.
     */
    private static final int GET_LIVE_DETAIL = 0;
    private static final int GET_LIVE_DETAIL_V2 = 14;
    private static final int PRAISE_LIVE = 4;
    private static final int DELETE_LIVE = 5;
    private static final int ADD_LIVE = 6;
    private static final int WATCH_LIVE = 7;
    private static final int LIKE_LIVE = 8;
    private static final int FOLLOW_LIVE = 9;
    private static final int ADD_PEOPLE = 9;
    private static final int WATCH_TEN_MINUTE = 10;
    private static final int SPEAK = 11;
    private static final int GET_USER_INFO = 12;
    private static final int GET_PRE_ORDER = 13;
    /**
     * Static, so one notification ringtone is shared by every instance; playOrderSound creates it
     * on first use and reuses it afterwards.
     */
    private static Ringtone ringtone;
    /**
     * Name colours picked by list position modulo the nine entries, so position 10 gets colors[1]
     * again.
     */
    private static String[] colors = {"#E6CC0E", "#0AC4FB", "#631BC0", "#7ED321", "#BD10E0", "#1F8D5E", "#D0021B", "#4A90E2", "#D99B07",};
    /**
     * Single-space padding. getSpannableMessage puts three of these before the name so the grade
     * image span can cover the first two characters.
     */
    private static final String DIVIDER = " ";
    private CoolCircleImageView imgHead;
    private TextView tvName;
    private TextView tvPersons;
    private TextView tvAttention;
    private TextView tvScore;
    private TextView tvLiveId;
    private TextView tvWelcome;
    private LinearLayout llWelcome;
    private ImageView ivWelcome;
    private TextView tvLikeNum;
    private TextView tvNotice;
    private PeriscopeLayout favor;
    /**
     * Uses this fragment as its callback. It is registered with ChatroomKit in initData so
     * chatroom traffic reaches handleMessage, and it is removed again in onDestroy.
     */
    private Handler handler = new Handler(this);
    private String id = "";
    private LivePresenter presenter = new LivePresenter(this);
    /**
     * Re-fetches live detail every 5 s once the chat connection succeeds; each response refreshes
     * likes, viewers, score and notices and can end the screen when the show stops.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            presenter.getLiveDetailV2(GET_LIVE_DETAIL_V2, id);
        }
    };
    /**
     * Set to null in onDestroy; the null check in the connect success callback then keeps a late
     * connect from scheduling onto a cancelled timer.
     */
    private Timer timer = new Timer();
    /**
     * Stays null until the first successful GET_LIVE_DETAIL response; onViewClicked refuses every
     * action until then.
     */
    private LiveBean liveBean;
    private ShareLiveDialog shareLiveDialog;
    /**
     * One-shot timer scheduled in initViews that reports a ten-minute watch point once.
     */
    private Timer watchTenMinuteTimer = new Timer();
    private TimerTask watchTenMinuteTask = new TimerTask() {
        @Override
        public void run() {
            presenter.addWatchTenMinutePoint(WATCH_TEN_MINUTE, id);
        }
    };
    /**
     * Viewer profile from GET_USER_INFO; getCurrUserInfo returns null until this arrives.
     */
    private UserBean bean;
    /**
     * Backlog of chat messages sent before enterTime, consumed from the head by recordTask.
     */
    private List<InstantMessageBean> chatRecords = new ArrayList<>();
    private Timer recordTimer = new Timer();
    /**
     * Timer callbacks run off the main thread, so the work is posted to the UI thread before it
     * touches the list or the adapter. Each tick moves at most one record, so a backlog of 20
     * takes about 10 s to show.
     */
    private TimerTask recordTask = new TimerTask() {
        @Override
        public void run() {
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
    private LiveChatDialog liveChatDialog;
    private LinearLayoutManager layoutManager;
    private BaseRecyclerAdapter<InstantMessageBean> adapter;
    private RecyclerView recyclerView;
    /**
     * Notice queue whose head is the one currently scrolling. The contains check in setData stops
     * the 5 s poll from queuing the same notice again.
     */
    private List<String> notices = new ArrayList<>();
    /**
     * Parses the img source as an int drawable resource id, which matches getMessageHtml2 writing
     * String.valueOf(gradeIcon) as the src; a non-numeric source would throw
     * NumberFormatException.
     */
    private Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            return Utils.getBoundedDrawable(id);
        }
    };
    private MyLiveScoreDialog myLiveScoreDialog;
    /**
     * Pending welcome entries. setWelcome shows the head and removes it.
     */
    private List<InstantMessageBean> welcomes = new ArrayList<>();
    /**
     * Attached to both welcome animator sets. When one ends it either plays the next queued
     * welcome or arranges to hide the banner.
     */
    private Animator.AnimatorListener welcomeListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // When the queue is empty, a hide is scheduled 3 s later and the wait is stamped. The
            // runnable bails if an animation is running, new welcomes are queued, or less than 2.5
            // s have passed since the latest stamp. For example, ends at t=0 and t=1000: the first
            // runnable fires at 3000, sees 2000 ms and skips; the second fires at 4000, sees 3000
            // ms and hides.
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
                        // Alpha 0 makes the next playAnim take the plain show path instead of
                        // hide-then-show.
                        llWelcome.setAlpha(0);
                    }
                }, 3000);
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
    private ImageView imgLike;
    private SecureRandom secureRandom = new SecureRandom();
    private TextView tvMqUnread;
    private TextView tvWarn;
    private TextView tvOrderNum;
    private OrderPresenter orderPresenter;
    /**
     * Time of the last empty-queue end of the welcome animation, checked by the delayed hide
     * runnable.
     */
    private long waitStartTime;
    /**
     * Stamped in initData before connecting. Messages sent later are shown live; earlier ones go
     * to the backlog, or are dropped if they are welcomes.
     */
    private long enterTime;
    private UserInfo currUserInfo;
    private KeyboardHeightProvider keyboardHeightProvider;
    /**
     * The two welcome animator sets are built lazily by playAnim and then reused, so isRunning can
     * stop overlapping starts.
     */
    private AnimatorSet asHideThenShow;
    private AnimatorSet asShow;

    /**
     * Stores the live id under "id", the key onCreateView reads back.
     */
    public static LiveShowOperation2Fragment newInstance(String liveId) {
        LiveShowOperation2Fragment fragment = new LiveShowOperation2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", liveId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so when the view is created again the existing hierarchy is
        // returned and initViews and initData are not run a second time.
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
        orderPresenter = new OrderPresenter(this);
        imgHead = (CoolCircleImageView) findViewById(R.id.img_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPersons = (TextView) findViewById(R.id.tv_persons);
        tvAttention = (TextView) findViewById(R.id.tv_attention);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvLiveId = (TextView) findViewById(R.id.tv_live_id);
        tvWelcome = (TextView) findViewById(R.id.tv_welcome);
        llWelcome = (LinearLayout) findViewById(R.id.ll_welcome);
        ivWelcome = (ImageView) findViewById(R.id.iv_welcome);
        favor = (PeriscopeLayout) findViewById(R.id.favor);
        tvLikeNum = (TextView) findViewById(R.id.tv_like_nums);
        tvNotice = (TextView) findViewById(R.id.tv_notice);
        tvWarn = (TextView) findViewById(R.id.tv_warn);
        imgLike = (ImageView) findViewById(R.id.img_like);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvMqUnread = (TextView) findViewById(R.id.tv_unread_mq);

        keyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        // Starting the keyboard provider is posted to the root view, so it runs on a later
        // main-loop turn rather than inside initViews.
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });
        layoutManager = new LinearLayoutManager(getContext());
        // Transparent list with no divider height; the adapter is attached later, by the first
        // fillData call.
        recyclerView = initRecyclerView(layoutManager, 0, R.color.transparent);
        // 10 * 60 * 1000 = 600000 ms, a single run with no repeat.
        watchTenMinuteTimer.schedule(watchTenMinuteTask, 10 * 60 * 1000);
        // The warning banner is shown for 3 s and then removed from the layout.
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
        orderPresenter.getPreOrder(GET_PRE_ORDER, id);
        // The handler is registered before connecting and joining, so messages delivered by the
        // join reach addMessage.
        ChatroomKit.addEventHandler(handler);
        enterTime = System.currentTimeMillis();
        //连接融云服务器
        ChatroomKit.connect(HttpUtils.getRongToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtils.i("onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userId) {
                // Sets the current chat user from the profile; this is null if GET_USER_INFO has
                // not answered yet, because the two requests race. The detail fetch then joins the
                // room, and polling starts at once with a 5000 ms period.
                ChatroomKit.setCurrentUser(getCurrUserInfo(false));
                presenter.getLiveDetail(GET_LIVE_DETAIL, id);
                if (timer != null) {
                    timer.schedule(timerTask, 0, 5000);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.i(errorCode.getMessage());
            }
        });
        new PersonalInfoPresenter(this).getPersonalInfo(GET_USER_INFO);
        // The backlog drain starts immediately and ticks every 500 ms for the fragment's lifetime.
        recordTimer.schedule(recordTask, 0, 500);
    }

    /**
     * Joins with a message count of -1, quits on success, then rejoins with a count of 50. The
     * messages that rejoin delivers carry sent times before enterTime, so addMessage puts them in
     * the backlog. Callers must set liveBean first, because the inner callback reads it.
     */
    private void joinChatRoom(final String id) {
        ChatroomKit.joinChatRoom(id, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                //退出房间
                ChatroomKit.quitChatRoom(new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        //重新加入房间
                        ChatroomKit.joinChatRoom(id, 50, null);
                        // Entry notice tagged with extra "1" and sent under the grade-prefixed
                        // name from getCurrUserInfo(true).
                        TextMessage textMessage = TextMessage.obtain("进入房间");
                        textMessage.setExtra("1");
                        textMessage.setUserInfo(getCurrUserInfo(true));
                        // The entry notice goes only to the separate notify room, which the client
                        // joins before sending; nothing is sent when that room id is empty.
                        if (!UIUtils.isTextEmpty(liveBean.notifyLiveChat.id)) {
                            RongIMClient.getInstance().joinChatRoom(liveBean.notifyLiveChat.id, -1, null);
                            ChatroomKit.sendMessage(textMessage, liveBean.notifyLiveChat.id);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

        });
    }

    /**
     * The like count's tag holds the last count displayed, so only the difference becomes hearts:
     * tag 120 and new count 125 gives 5 hearts. The first call only sets the tag. A show that is
     * no longer live shows a goodbye toast and closes the activity.
     */
    private void setData(int count, boolean isLiving, String notice, String score, String persons) {
        if (tvLikeNum.getTag() != null) {
            int oldNum = (int) tvLikeNum.getTag();
            favor.addHeart(count - oldNum);
        }
        tvLikeNum.setText(String.valueOf(count));
        tvLikeNum.setTag(count);
        if (!isLiving) {
            if (getActivity() != null) {
                Utils.showToast("直播结束啦，谢谢观看", Toast.LENGTH_SHORT);
                getActivity().finish();
            }
        }
        // A new notice starts scrolling only when the queue was empty; otherwise onAnimationEnd
        // chains to it later.
        if (!Utils.isStringEmpty(notice) && !notices.contains(notice)) {
            if (notices.size() == 0) {
                playNoticeAnim(notice);
            }
            notices.add(notice);
        }
        tvScore.setText("直播分：" + score);
        // The raw score is kept in the tag for the score dialog to read.
        tvScore.setTag(score);
        tvPersons.setText(persons + "人观看");
    }

    /**
     * Scrolls the notice from the right screen edge to fully off the left at a constant speed. toX
     * = dip2px(length * 6) + screen width and duration = toX * 14 ms. For example, 20 characters
     * at density 3 on a 1080 px screen: 360 + 1080 = 1440 px, about 20.2 s. The tag records which
     * notice is showing so onAnimationEnd can remove it.
     */
    private void playNoticeAnim(String notice) {
        if (Utils.isStringEmpty(notice)) {
            tvNotice.setVisibility(View.INVISIBLE);
        } else {
            tvNotice.setVisibility(View.VISIBLE);
            tvNotice.setTag(notice);
            tvNotice.setText(notice);
            tvNotice.setTranslationX(Utils.getScreenWidth());
            int toX = Utils.dip2px(tvNotice.getText().toString().length() * 6) + Utils.getScreenWidth();
            ObjectAnimator scrollAnim = ObjectAnimator.ofFloat(tvNotice, "translationX", Utils.getScreenWidth(), toX * -1);
            scrollAnim.setDuration(toX * 14);
            scrollAnim.setInterpolator(new LinearInterpolator());
            scrollAnim.addListener(this);
            scrollAnim.start();
        }
    }

    /**
     * Every action here needs liveBean, so taps before the first detail response only show a wait
     * toast.
     */
    @OnClick({R.id.tv_share, R.id.tv_score, R.id.tv_reply, R.id.tv_attention, R.id.tv_service, R.id.tv_unread_mq, R.id.tv_order_num, R.id.img_like})
    public void onViewClicked(View view) {
        if (liveBean == null) {
            Utils.showToast("请等待直播间初始化", Toast.LENGTH_SHORT);
            return;
        }
        switch (view.getId()) {
            case R.id.tv_service:
                // The service call needs an assigned customer with a non-empty number.
                if (liveBean.customer == null || TextUtils.isEmpty(liveBean.customer.number)) {
                    CoolPublicMethod.Toast(getContext(), "未分配客服");
                } else {
                    if (getActivity() != null) {
                        ((LiveShowActivity) getActivity()).onServiceCall();
                    }
                }
                break;
            case R.id.tv_share:
                // Built once and reused. The callback reads liveBean when a share way is chosen,
                // so the share payload always uses the current detail.
                if (shareLiveDialog == null) {
                    shareLiveDialog = new ShareLiveDialog(getContext(), new ShareLiveDialog.Callback() {
                        @Override
                        public void onShareWayChosen(int way) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("token", HttpUtils.getRongToken());
                            hashMap.put("userid", HttpUtils.getUserId());
                            hashMap.put("liveurl", liveBean.hlspullurl);
                            hashMap.put("liveid", liveBean.id);
                            hashMap.put("chatid", liveBean.liveChatBean.id);
                            hashMap.put("title", liveBean.title);
                            hashMap.put("adminid", liveBean.adminBean.id);
                            ((BaseActivity) getActivity()).shareLive(way, hashMap);
                        }
                    });
                }
                shareLiveDialog.show();
                break;
            case R.id.img_like:
                favor.addHeart();
                // Raising both the local praise and the tag keeps the next poll's difference in
                // setData from adding hearts for this tap a second time.
                tvLikeNum.setText("" + ++liveBean.praise);
                tvLikeNum.setTag(liveBean.praise);
                presenter.praiseLive(PRAISE_LIVE, id);
                break;
            case R.id.tv_reply:
                if (liveChatDialog == null) {
                    getLiveChatDialog();
                }
                liveChatDialog.show();
                break;
            case R.id.tv_attention:
                // Follow and unfollow update the label and the flag before the request returns.
                // Only a follow also posts a chatroom notice, tagged with extra "2" and the plain
                // name.
                if (!liveBean.adminBean.isAttention) {
                    presenter.followLiver(ADD_LIVE, liveBean.adminid);
                    liveBean.adminBean.isAttention = true;
                    tvAttention.setText("已关注");
                    //关注了主播
                    TextMessage textMessage = TextMessage.obtain("关注了主播");
                    textMessage.setExtra("2");
                    textMessage.setUserInfo(getCurrUserInfo(false));
                    ChatroomKit.sendMessage(textMessage);
                } else {
                    presenter.unFollowLiver(DELETE_LIVE, liveBean.adminid);
                    liveBean.adminBean.isAttention = false;
                    tvAttention.setText("关注");
                }
                break;
            case R.id.tv_score:
                if (myLiveScoreDialog == null) {
                    myLiveScoreDialog = new MyLiveScoreDialog(getContext());
                }
                // The tag is always set by the time this runs, because liveBean and the first
                // setData call happen in the same response branch.
                myLiveScoreDialog.setScore(String.valueOf(tvScore.getTag()));
                myLiveScoreDialog.show();
                break;
        }
    }

    /**
     * Creates the chat dialog once. Sending posts a text tagged with extra "2" under the
     * grade-prefixed name, then reports the speak action to the server.
     */
    private void getLiveChatDialog() {
        if (liveChatDialog != null) {
            return;
        }
        liveChatDialog = new LiveChatDialog(getContext(), new LiveChatDialog.Callback() {
            @Override
            public void onSend(String msg) {
                TextMessage textMessage = TextMessage.obtain(msg);
                textMessage.setExtra("2");
                textMessage.setUserInfo(getCurrUserInfo(true));
                ChatroomKit.sendMessage(textMessage);
                presenter.speakInChatroom(SPEAK, id);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard observer is attached only while the fragment is resumed; onPause detaches
        // it.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onDestroy() {
        // Teardown: stop keyboard tracking, cancel every timer and task, dismiss dialogs, leave
        // the chatroom, and unregister and clear the handler so no queued message reaches a
        // destroyed fragment.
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
        if (myLiveScoreDialog != null) {
            myLiveScoreDialog.dismiss();
            myLiveScoreDialog = null;
        }
        if (liveChatDialog != null) {
            liveChatDialog.dismiss();
            liveChatDialog = null;
        }
        ChatroomKit.quitChatRoom(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        ChatroomKit.removeEventHandler(handler);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Dispatches on the request code given when each call was made; failed results are ignored in
     * every branch.
     */
    @Override
    public void onResponse(int what, HttpResult result) {
        switch (what) {
            case GET_LIVE_DETAIL:
                if (result.status) {
                    LiveBean bean = LiveBean.getBean(result.object.optJSONObject("list"));
                    // liveBean is assigned before joinChatRoom because that method's callbacks
                    // read it. The score comes from the top-level "point" field rather than the
                    // "list" object.
                    liveBean = bean;
                    joinChatRoom(bean.liveChatBean.id);
                    tvName.setText(bean.adminBean.name);
                    ImageUtils.loadImage(bean.adminBean.imgurl, imgHead);
                    tvLiveId.setText("ID:" + id);
                    tvAttention.setText(bean.adminBean.isAttention ? "已关注" : "关注");
                    setData(bean.praise, true, bean.notice, result.object.optString("point"), bean.totalPeople);
                }
                break;
            case GET_LIVE_DETAIL_V2:
                if (result.status) {
                    LiveInstantDataBean bean = LiveInstantDataBean.getBean(result);
                    setData(bean.praise, bean.isLiving, bean.notice, bean.point, bean.totalPeople);
                }
                break;
            case FOLLOW_LIVE:
                if (result.status) {

                }
                break;
            case WATCH_TEN_MINUTE:
                if (result.status) {

                }
                break;
            case SPEAK:
                if (result.status) {

                }
                break;
            case GET_USER_INFO:
                if (result.status) {
                    // Stores the profile used by getCurrUserInfo for all outgoing messages.
                    bean = UserBean.getBean(result.object.optJSONObject("user"));
                }
                break;
            case GET_PRE_ORDER:
                if (result.status) {
                    List<LiveOrderBean> beans = LiveOrderBean.getBeans(result.object.optJSONArray("list"));
                    // The badge shows how many entries are in the returned list, without a shake.
                    int num = beans.size();
                    setOrderNum(num, false);
                }
                break;
        }

    }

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
        }
        return false;
    }

    /**
     * msg.obj carries the chat message. Messages without user info, that are not text, or that
     * have no extra are dropped. Welcome-type entries are kept only when sent after entry, and an
     * older one is discarded rather than backlogged. Other entries are shown at once if newer than
     * enterTime and backlogged otherwise.
     */
    private void addMessage(Message msg) {
        final io.rong.imlib.model.Message message = (io.rong.imlib.model.Message) msg.obj;
        MessageContent messageContent = message.getContent();
        if (messageContent.getUserInfo() == null) {
            return;
        }
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            if (textMessage.getExtra() == null) {
                return;
            }
            InstantMessageBean bean = new InstantMessageBean(textMessage);
            if (bean.extra.equals(InstantMessageBean.EXTRA_WELCOME)) {
                if (message.getSentTime() > enterTime) {
                    welcomes.add(bean);
                    playAnim();
                }
            } else {
                if (message.getSentTime() > enterTime) {
                    fillData(bean);
                } else {
                    chatRecords.add(bean);
                }
            }
        }
    }

    /**
     * The first call creates the adapter with this message as its only item; later calls append.
     * Either way the list scrolls to the last item. Rows with extra "3" render as a payment line;
     * others use HTML or, when the sender has a grade, a spannable with an icon. The name colour
     * comes from the row's list position.
     */
    private void fillData(InstantMessageBean bean) {
        if (adapter == null) {
            List<InstantMessageBean> beans = new ArrayList<>();
            beans.add(bean);
            adapter = new BaseRecyclerAdapter<InstantMessageBean>(R.layout.item_message, beans) {
                @Override
                public void convert(BaseViewHolder helper, InstantMessageBean item) {
                    if ("3".equals(item.extra)) {
                        helper.getView(R.id.ll_item).setBackgroundResource(R.drawable.shape_pay_success);
                        helper.setText(R.id.tv, Html.fromHtml(getPayHtml(item.userName)));
                    } else {
                        helper.getView(R.id.ll_item).setBackgroundResource(R.drawable.shape_live_chat_item);
                        if (!item.hasGrade()) {
                            helper.setText(R.id.tv, Html.fromHtml(getMessageHtml(item.userName, item.content, indexOf(item))));
                        } else {
                            helper.setText(R.id.tv, getSpannableMessage(item.gradeIcon, item.userName, item.content, indexOf(item)));
                        }
                    }
                }
            };
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.append(bean);
        }
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Both user strings are HTML-escaped before formatting, so markup in a name or message shows
     * as text.
     */
    private String getMessageHtml(String userName, String content, int index) {
        //索引过大 则取模
        return String.format("<font color='%s'>%s</font>&nbsp&nbsp&nbsp %s", colors[index % colors.length], htmlText(userName), htmlText(content));
    }

    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    private String getMessageHtml2(int gradeIcon, String userName, String content, int index) {
        //索引过大 则取模
        return String.format("<img src='%s'/>&nbsp&nbsp<font color='%s'>%s</font>&nbsp&nbsp&nbsp %s", String.valueOf(gradeIcon), colors[index % colors.length], htmlText(userName), htmlText(content));
    }

    /**
     * The text is three spaces, the name, three spaces, then the content. The image span replaces
     * characters 0 to 2, and the colour span runs from 2 to 3 + name length. For the name "Amy"
     * that is 2 to 6, covering the third space and "Amy".
     */
    private SpannableString getSpannableMessage(int gradeIcon, String userName, String content, int index) {
        ImageSpan imageSpan = new ImageSpan(getContext(), gradeIcon);
        SpannableString spannableString = new SpannableString(String.format(DIVIDER + DIVIDER + DIVIDER + "%s   %s", userName, content));
        spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(colors[index % colors.length])), 2, 3 + userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private String getPayHtml(String userName) {
        return String.format("<font color='#ffffff'>%s 已付款成功！</font>", htmlText(userName));
    }

    /**
     * Returns null until the profile is loaded. It sets ChatroomKit's current user only if none is
     * set. With isHide true and a non-empty grade title, the name becomes the title, a space and
     * the nickname. A new UserInfo is built on each call and also stored in currUserInfo.
     */
    public UserInfo getCurrUserInfo(boolean isHide) {
        if (bean == null) {
            return null;
        }
        if (ChatroomKit.getCurrentUser() == null) {
            ChatroomKit.setCurrentUser(new UserInfo(bean.id, bean.petname, Uri.parse(bean.imgurl)));
        }
        currUserInfo = null;
        if (isHide && !TextUtils.isEmpty(bean.gradeTitle)) {
            currUserInfo = new UserInfo(bean.id, bean.gradeTitle + " " + bean.petname, Uri.parse(bean.imgurl));
        } else {
            currUserInfo = new UserInfo(bean.id, bean.petname, Uri.parse(bean.imgurl));
        }
        return currUserInfo;
    }


    /**
     * When the banner is visible (alpha 1), it fades out in 200 ms and setWelcome swaps the text
     * while hidden. It then fades in over 10 ms and slides from -200 dp to 10 dp in 200 ms. When
     * hidden, the text is set at once and only the show part plays. A set that is already running
     * is not restarted; welcomeListener picks up what is queued when it ends.
     */
    private void playAnim() {
        if (llWelcome.getAlpha() == 1) {
            if (asHideThenShow == null) {
                ObjectAnimator slideOut = ObjectAnimator.ofFloat(llWelcome, "alpha", 1F, 0F).setDuration(200);
                slideOut.addListener(new Animator.AnimatorListener() {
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
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(llWelcome, "alpha", 0F, 1F).setDuration(10);
                ObjectAnimator slideIn = ObjectAnimator.ofFloat(llWelcome, "translationX", Utils.dip2px(-200), Utils.dip2px(10)).setDuration(200);
                asHideThenShow = new AnimatorSet();
                asHideThenShow.playSequentially(slideOut, fadeIn, slideIn);
                asHideThenShow.addListener(welcomeListener);
            }
            if (!asHideThenShow.isRunning()) {
                asHideThenShow.start();
            }
        } else {
            setWelcome();
            if (asShow == null) {
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(llWelcome, "alpha", 0F, 1F).setDuration(10);
                ObjectAnimator slideIn = ObjectAnimator.ofFloat(llWelcome, "translationX", Utils.dip2px(-200), Utils.dip2px(10)).setDuration(200);
                asShow = new AnimatorSet();
                asShow.playSequentially(fadeIn, slideIn);
                asShow.addListener(welcomeListener);
            }
            if (!asShow.isRunning()) {
                asShow.start();
            }

        }
    }

    /**
     * Shows the queue head with its grade icon, or hides the icon when the sender has none, then
     * removes that entry.
     */
    private void setWelcome() {
        if (welcomes.size() > 0) {
            InstantMessageBean bean = welcomes.get(0);
            if (!bean.hasGrade()) {
                ivWelcome.setVisibility(View.GONE);
                tvWelcome.setText(bean.userName + DIVIDER + DIVIDER + DIVIDER + DIVIDER + "来了");
            } else {
                if (bean.hasGrade()) {
                    ivWelcome.setVisibility(View.VISIBLE);
                    ivWelcome.setImageResource(bean.gradeIcon);
                } else {
                    ivWelcome.setVisibility(View.GONE);
                }
                tvWelcome.setText(bean.userName + DIVIDER + DIVIDER + DIVIDER + DIVIDER + "来了");
            }
            welcomes.remove(bean);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A height of 0 is taken as the keyboard closing, which also closes the chat dialog.
        if (height == 0) {
            if (liveChatDialog != null && liveChatDialog.isShowing()) {
                liveChatDialog.dismiss();
            }
        }
    }

    @Subscribe
    @Override
    public void onBusEvent(MyBusEvent event) {
        switch (event.event) {
            case MyBusEvent.LIVE_WECHAT_SHARE_SUCCESS:
                TextMessage textMessage = TextMessage.obtain("将直播分享到微信");
                textMessage.setExtra("5");
                textMessage.setUserInfo(getCurrUserInfo(false));
                ChatroomKit.sendMessage(textMessage);
                break;
            case MyBusEvent.GET_LIVE_ORDER_PAID:
                orderPresenter.getPreOrder(GET_PRE_ORDER, this.id);
                break;
            case MyBusEvent.GET_LIVE_ORDER:
                // The tag holds the count as a String, written by setOrderNum, so it is parsed
                // back before adding one.
                setOrderNum(Integer.parseInt(String.valueOf(tvOrderNum.getTag())) + 1, true);
                break;
            case MyBusEvent.GET_MQ_MESSAGE:
                setMq(true);
                break;
        }
    }

    private void playOrderSound() {
        // Uses the device's default notification sound, looked up only once.
        if (ringtone == null) {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            ringtone = RingtoneManager.getRingtone(Utils.getContext(), notification);
        }
        ringtone.play();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        notices.remove(String.valueOf(tvNotice.getTag()));
        if (notices.size() > 0) {
            playNoticeAnim(notices.get(0));
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        InstantMessageBean bean = this.adapter.getItem(position);
        if (liveChatDialog == null) {
            getLiveChatDialog();
        }
        liveChatDialog.setContent("@" + bean.userName);
        liveChatDialog.show();
    }

    /**
     * Reschedules itself every 5 to 14 s. Each run adds 0 to 9 hearts and sends one praise request
     * per heart, raising the local count and the tag each time.
     */
    private void autoPraise() {
        imgLike.postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = secureRandom.nextInt(10);
                favor.addHeart(count);
                for (int i = 0; i < count; i++) {
                    tvLikeNum.setText("" + ++liveBean.praise);
                    tvLikeNum.setTag(liveBean.praise);
                    presenter.praiseLive(PRAISE_LIVE, liveBean.id);
                }
                autoPraise();
            }
        }, (secureRandom.nextInt(10) + 5) * 1000);
    }

    /**
     * Writes the count and a matching String tag, which GET_LIVE_ORDER parses. The badge is
     * transparent at zero, and it shakes only when asked to and the count is positive.
     */
    public void setOrderNum(int orderNum, boolean isShake) {
        tvOrderNum.setText(String.valueOf(orderNum));
        tvOrderNum.setTag(String.valueOf(orderNum));
        tvOrderNum.setAlpha(orderNum > 0 ? 1f : 0f);
        if (isShake && orderNum > 0) {
            Utils.shake(tvOrderNum);
        }
    }

    /**
     * The unread badge is shown with a shake or hidden, using alpha rather than visibility.
     */
    public void setMq(boolean isShow) {
        if (isShow) {
            tvMqUnread.setAlpha(1f);
            Utils.shake(tvMqUnread);
        } else {
            tvMqUnread.setAlpha(0f);
        }
    }
}

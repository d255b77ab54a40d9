/*
 * Shows one auction item as a paged detail view: a video page followed by image pages, item text,
 * a like toggle, sharing and a bid-history dialog, all kept current from a STOMP websocket. The
 * item arrives as a JSON string in the arguments; initData parses it, then setData fills the
 * views, builds the pager and calls connectStomp, which subscribes to a public and a per-user bid
 * channel for the item id. Every incoming message goes through ManageMassage, which updates the
 * price, the history list and the dialog, and shows a banner that startTime hides again. A bid is
 * sent when a SEND_VALUE_TUI bus event arrives while this page's bid dialog is showing. The static
 * flags TAG_PLAY, AUTO and ASKED are shared by every instance and decide auto-play and the
 * mobile-data prompt.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.fragement.main.ImageShowFragment;
import com.dorrolix.zhubao.fragement.main.PlayVideoFragment;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.dialog.ShareVideoDialog;
import com.dorrolix.zhubao.ui.view.calendar.Const;
import com.dorrolix.zhubao.ui.view.pager.MyPageChangeListener;
import com.dorrolix.zhubao.util.NetWorkUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import io.reactivex.CompletableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.StompClient;
import ua.naiksoftware.stomp.dto.StompHeader;

//详情页
public class AuctionVideoDetailFragment extends NoBindFragment
{
    /**
     * Parsed in initData and null until then; setData returns early and onCreateView skips
     * reconnecting while it is null.
     */
    private AuctionVideoBean videoBean;
    private FragmentPagerAdapter adapter;
    private ViewPager viewPager;
    private TextView tvIndicator;
    private TextView top_auction;
    private TextView tvName;
    private TextView tv_status;
    private LinearLayout chicun_qiankou;
    private ImageView more_message;
    private ImageView more_message01;
    private ImageView ivLike;
    /**
     * Created lazily by shareVideo; reportSwipe also reports whether it is non-null, i.e. whether
     * the share dialog was ever opened on this page.
     */
    private ShareVideoDialog shareVideoDialog;
    private PlayVideoFragment playVideoFragment;

    private TextView cishu;
    private RelativeLayout rlGoods;
    private TextView tvPrice;
    private TextView tvType;
    private TextView tvPlace;
    private TextView end_time;

    private LivePresenter presenter = new LivePresenter(this);

    /**
     * json is parsed later by AuctionVideoBean.getBean in initData; an action of 0 is the only
     * value under which needAutoPlay and initPager allow auto-play.
     */
    public static AuctionVideoDetailFragment newInstance(String json, int action)
    {
        AuctionVideoDetailFragment fragment = new AuctionVideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        bundle.putInt("action", action);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Static, so it is shared by every page; the PLAY bus event sets it true, and nothing in this
     * class sets it back to false.
     */
    private static boolean TAG_PLAY;//是否自动播放视屏
    /**
     * Static choice to auto-play on mobile data, set by autoPlay and by the two buttons of the
     * WIFI prompt.
     */
    private static boolean AUTO;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Applies the global GSY player show type every time the view is requested, before any
        // video page is built.
        GSYVideoType.setShowType(0);
        // The root view is kept across view recreation, so views are looked up and data is loaded
        // only once per fragment instance; a page re-added after onDestroy reconnects the socket
        // and hides the banner whose countdown onDestroy cancelled.
        if (getRootView() == null)
        {
            setRootView(inflater.inflate(R.layout.fragment_video_detail_auction, null));
            initViews();
            initData();
        } else if (videoBean != null)
        {
            top_auction.setVisibility(View.INVISIBLE);
            connectStomp();
        }
        return getRootView();
    }

    /**
     * Codes passed to presenter.likeVideo for the new like state.
     */
    private static final int DISLIKE = 1;
    private static final int LIKE = 2;
    /**
     * Static, so once any page has shown the WIFI prompt, initPager on later pages no longer shows
     * it.
     */
    private static boolean ASKED;
    private CompositeDisposable compositeDisposable;
    private StompClient mStompClient;
    /**
     * Used only to derive TO_LIVE, which is 109 and is the request code checked in
     * onActivityResult.
     */
    private static final int GET_LIVE_GOOD = 108;
    private static final int TO_LIVE = GET_LIVE_GOOD + 1;
    private CountDownTimer timer;
    private Boolean TAG = false;
    private Gson mGson = new GsonBuilder().create();
    private SetAuctionValueDetailsDialog setAuctionValueDetailsDialog;
    private Boolean TAGAUCTION = true;
    private int auction_type = 1;//1表示出价 2表示下架 3表示出价失败 4表示拍卖胜利者
    /**
     * Set from the newest bid of a type 1 message, and only in the branch where the bid history
     * already had entries.
     */
    private int now_user_id = 0;
    private Double now_price = 0.0d;
    /**
     * Remaining banner time in milliseconds; startTime resets it to 6000 and onTick lowers it.
     */
    private long time_no = 6000;
    private int firstId = 0;


    //注销
    private void resetSubscriptions()
    {
        if (compositeDisposable != null)
        {
            compositeDisposable.dispose();
        }
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Takes a View so it can serve as a click handler; mStompClient must already have been built
     * by initData.
     */
    public void disconnectStomp(View view)
    {
        mStompClient.disconnect();
    }


    //连接socket
    public void connectStomp()
    {
        // Heartbeats of 1000 ms each way are configured before connect so they apply to this
        // connection.
        mStompClient.withClientHeartbeat(1000).withServerHeartbeat(1000);

        // Drops the subscriptions of any earlier connect, so reconnecting from onCreateView does
        // not handle each message twice.
        resetSubscriptions();

        // Lifecycle events are observed on the main thread; OPENED and ERROR are only logged.
        Disposable dispLifecycle = mStompClient.lifecycle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lifecycleEvent ->
                {
                    switch (lifecycleEvent.getType())
                    {
                        case OPENED:
                            Log.e("TAG", "Stomp connection opened", lifecycleEvent.getException());
                            break;
                        case ERROR:
                            Log.e("TAG", "Stomp connection error", lifecycleEvent.getException());
                            break;
                        case CLOSED:
                            // Disposes all subscriptions, including this lifecycle one, and leaves
                            // an empty container; no further messages arrive until connectStomp
                            // runs again.
                            resetSubscriptions();
                            break;
                    }

                });

        compositeDisposable.add(dispLifecycle);

        //公共频道
        Disposable dispTopic = mStompClient.topic("/topic/auction/bid/" + videoBean.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topicMessage ->
                {
                    Log.d("TAG", "Received0 " + topicMessage.getPayload());
                    // A payload that fails to parse throws inside onNext, which RxJava routes to
                    // the error handler below and which ends this subscription.
                    TopicMessageBean topicMessageBean = mGson.fromJson(topicMessage.getPayload(), TopicMessageBean.class);
                    if (topicMessageBean != null)
                    {
                        ManageMassage(topicMessageBean);
                    }

                }, throwable ->
                {
                    Log.e("TAG", "连接错误", throwable);
                });

        compositeDisposable.add(dispTopic);

        //私人频道
        Disposable dispTopic1 = mStompClient.topic("/user/queue/auction/bid/" + videoBean.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topicMessage ->
                {
                    Log.d("TAG", "Received01 " + topicMessage.getPayload());
                    TopicMessageBean topicMessageBean = mGson.fromJson(topicMessage.getPayload(), TopicMessageBean.class);
                    if (topicMessageBean != null)
                    {
                        ManageMassage(topicMessageBean);
                    }

                }, throwable ->
                {
                    Log.e("TAG", "连接错误", throwable);
                });

        compositeDisposable.add(dispTopic1);

        //连接socket  token 参数
        String token = CoolSPUtil.getDataFromLoacl(getContext(), "token2");
        StompHeader s = new StompHeader("token", token);
        List<StompHeader> stompHeaders = new ArrayList<>();
        stompHeaders.add(s);
        mStompClient.connect(stompHeaders);

    }

    /**
     * Stores the message type in auction_type, then reacts to types 1 to 5; any other type is only
     * stored.
     */
    private void ManageMassage(TopicMessageBean topicMessageBean)
    {
        auction_type = topicMessageBean.type;
        switch (topicMessageBean.type)
        {
            //出价
            case 1:
                // A new bid is inserted at index 0, so the list stays newest first for the dialog.
                if (videoBean.bidHistories != null && videoBean.bidHistories.size() > 0)
                {
                    if (topicMessageBean.data.newestBid!=null)
                    {
                        videoBean.bidHistories.add(0, topicMessageBean.data.newestBid);

                        now_price = topicMessageBean.data.newestBid.price;
                        now_user_id = topicMessageBean.data.newestBid.userId;
                    }
                } else
                {
                    // With no history yet, a one-entry list replaces it, but only when the message
                    // carries a newest bid; otherwise the history is left as it was.
                    List<AuctionBidHistoriesBean> auctionBidHistories = new ArrayList<>();
                    if ( topicMessageBean.data.newestBid!=null)
                    {
                        auctionBidHistories.add(topicMessageBean.data.newestBid);
                        videoBean.bidHistories = auctionBidHistories;
                    }

                }

                if (topicMessageBean.data.newestBid!=null)
                    tvPrice.setText("¥" + CoolPublicMethod.getMoney(String.valueOf(topicMessageBean.data.newestBid.price)));

                // The dialog exists only after tv_status has been clicked; it gets the type, the
                // updated list and the newest price and bidder.
                if (setAuctionValueDetailsDialog!=null)
                {
                    setAuctionValueDetailsDialog.setType(1);
                    setAuctionValueDetailsDialog.setDataList(videoBean.bidHistories);
                    if (topicMessageBean.data.newestBid!=null)
                        setAuctionValueDetailsDialog.setTypeValue(topicMessageBean.data.newestBid.price,topicMessageBean.data.newestBid.userId);
                }

                //出价成功 显示超越价格
                String uid = CoolSPUtil.getDataFromLoacl(getContext(), "uid");

                // The outbid banner is shown only when the newest bid belongs to someone else,
                // e.g. stored uid "12" and bid userId 34; Integer.valueOf throws
                // NumberFormatException if the stored uid is missing or not numeric.
                if (topicMessageBean.data.newestBid!=null && topicMessageBean.data.newestBid.userId != Integer.valueOf(uid))
                {
                    top_auction.setVisibility(View.VISIBLE);
                    top_auction.setText("您的出价已被超越");
                    startTime();
                }

                break;
            //下架
            case 2:
                Toast.makeText(getContext(), "拍卖已结束", Toast.LENGTH_SHORT).show();
                if (setAuctionValueDetailsDialog!=null)
                {
                    setAuctionValueDetailsDialog.setType(2);
                }
                break;
            //出价失败
            case 3:
                Toast.makeText(getContext(), "出价失败", Toast.LENGTH_SHORT).show();
                break;
            //恭喜竞拍成功
            case 4:
                // startTime only schedules hiding, so calling it before setText does not change
                // what is shown.
                top_auction.setVisibility(View.VISIBLE);
                startTime();
                top_auction.setText("恭喜您竞拍成功");
                Toast.makeText(getContext(),"竞拍成功",Toast.LENGTH_SHORT).show();
                if (setAuctionValueDetailsDialog!=null)
                {
                    setAuctionValueDetailsDialog.setType(4);
                }
                break;
            //流拍
            case 5:
                top_auction.setVisibility(View.VISIBLE);
                top_auction.setText("此商品遗憾流拍");
                startTime();
                Toast.makeText(getContext(),"流拍",Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * Cancels any running timer first, so each new message restarts the full six-second display.
     */
    public void startTime()
    {
        if (timer != null)
        {
            timer.cancel();
        }
        //每次提示都重新显示完整时长
        time_no = 6000;
        // With a 6000 ms total and a 2000 ms interval, onTick runs about three times and lowers
        // time_no by 1000 each: 5000, 4000, 3000; the banner is hidden by onFinish after about six
        // seconds.
        timer = new CountDownTimer(time_no, 2000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                time_no = time_no - 1 * 1000;
                if (time_no < 0)
                {
                    return;
                } else if (time_no == 0)
                {
                    top_auction.setVisibility(View.INVISIBLE);
                }


            }

            @Override
            public void onFinish()
            {
                top_auction.setVisibility(View.INVISIBLE);
            }
        };
        timer.start();
    }

    /**
     * Runs only when the root view is first created, so the STOMP client and the parsed item exist
     * once per fragment instance.
     */
    @Override
    public void initData()
    {
        super.initData();

        // Builds the client over OkHttp without opening it; the socket opens in connectStomp.
        mStompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, "wss://api.auction-app.example/ws/websocket");
        resetSubscriptions();
        // Without a context the item is not parsed, so videoBean stays null and setData and
        // connectStomp are not reached; a JSONException has the same effect.
        if (getContext() != null)
        {
            try
            {
                videoBean = AuctionVideoBean.getBean(new JSONObject(getArguments().getString("json")));
                setData();
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initViews()
    {
        super.initViews();
        tvName = findViewById(R.id.tv_name);
        top_auction = findViewById(R.id.top_auction);
        tv_status = findViewById(R.id.tv_status);
        chicun_qiankou = findViewById(R.id.chicun_qiankou);
        cishu = findViewById(R.id.cishu);
        ivLike = findViewById(R.id.iv_like);
        more_message = findViewById(R.id.more_message);
        more_message01 = findViewById(R.id.more_message01);
        rlGoods = findViewById(R.id.rl_goods);
        tvIndicator = (TextView) findViewById(R.id.tv_indicator);
        tvPrice = findViewById(R.id.tv_price);
        tvType = findViewById(R.id.tv_type);
        tvPlace = findViewById(R.id.tv_place);
        end_time = findViewById(R.id.end_time);
        viewPager = (ViewPager) findViewById(R.id.vp);

        findViewById(R.id.rl_detail).setOnClickListener(this);

        // The like AnimatorSet is kept in the image view's tag and is cast back and started by the
        // like click handler.
        ivLike.setTag(BaseActivity.getLoveAnim(ivLike));
    }

    /**
     * Every view that routes to onClick is given a non-null tag here, because onClick ignores
     * views whose tag is null.
     */
    private void setData()
    {
        if (videoBean == null)
        {
            return;
        }
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.chakangengduo).setTag(videoBean.id);
        findViewById(R.id.more_message).setTag(videoBean.id);
        findViewById(R.id.more_message01).setTag(videoBean.id);
        findViewById(R.id.tv_status).setTag(videoBean.id);
        findViewById(R.id.chakangengduo).setOnClickListener(this);
        findViewById(R.id.more_message).setOnClickListener(this);
        findViewById(R.id.more_message01).setOnClickListener(this);
        findViewById(R.id.tv_status).setOnClickListener(this);
        // The share button's tag is the whole bean; onClick only needs it to be non-null.
        findViewById(R.id.tv_share).setTag(videoBean);
        ivLike.setTag(BaseActivity.getLoveAnim(ivLike));
        findViewById(R.id.iv_like).setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view)
            {
                // The like state flips locally and the icon changes at once, before and regardless
                // of the presenter's request.
                videoBean.like = !videoBean.like;
                presenter.likeVideo(videoBean.like ? LIKE : DISLIKE, videoBean.id);
                ivLike.setImageResource(videoBean.like ? R.drawable.icon_recommend_like_sel : R.drawable.icon_recommend_like_nor);
                ((AnimatorSet) ivLike.getTag()).start();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The goods panel is shown only when the item has an id; without one it is hidden, yet the
        // pager and the socket are still set up.
        if (videoBean.id != null)
        {

            SpannableString spannableString = getSpannableMessage(Utils.getDrawableResourceIdByName("huozhuzhipai"), videoBean.name);
            if (spannableString!=null)
            {
                tvName.setText(spannableString);
            }

            String time_end = "";
            // For an endTime shaped like Y-MM-DD hh:mm:ss the splits give "MM月DD hh:mm:ss", then
            // "MM月DD hh:mm结束", then "MM月DD日 hh:mm结束"; a value missing a dash, colon or space
            // throws ArrayIndexOutOfBoundsException.
            if (videoBean.endTime != null && !videoBean.endTime.equals(""))
            {
                String time = videoBean.endTime.split("-")[1];
                String time01 = time + "月" + videoBean.endTime.split("-")[2];
                String time02 = time01.split(":")[0] + ":" + time01.split(":")[1] + "结束";
                String time03 = time02.split(" ")[0] + "日 " + time02.split(" ")[1];
                time_end = time03;

                end_time.setText(time_end);

            }

            cishu.setText("出价次数：" + videoBean.bids);

            tvPrice.setText("¥" + CoolPublicMethod.getMoney(String.valueOf(videoBean.currentPrice)));
            if (videoBean.smallTypeName != null)
            {
                tvType.setText("款式：" + videoBean.smallTypeName);
            }

            if (videoBean.size != null)
            {
                tvPlace.setText("尺寸：" + videoBean.size);
            }

            if (videoBean.circle != null)
            {
                // Appended to whatever tvPlace already shows, so with both set it reads 尺寸：X
                // 圈口：Y.
                tvPlace.setText(tvPlace.getText() + "   圈口：" + videoBean.circle);
            }

            rlGoods.setVisibility(View.VISIBLE);
        } else
        {
            rlGoods.setVisibility(View.GONE);
        }

        ivLike.setImageResource(videoBean.like ? R.drawable.icon_recommend_like_sel : R.drawable.icon_recommend_like_nor);


        // The pager is built before connecting, and connectStomp needs videoBean.id for its
        // channel names.
        initPager();

        connectStomp();
    }

    /**
     * The text gets four leading spaces and the ImageSpan covers characters 0 to 2, so the icon
     * replaces the first two spaces and two spaces remain before the name.
     */
    private SpannableString getSpannableMessage(int resuse, String message)
    {
        ImageSpan imageSpan = new ImageSpan(getContext(), resuse);
        SpannableString spannableString = new SpannableString(String.format("    %s", message));
        spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns true only when action is 0, TAG_PLAY is set and the gesture guide is not showing,
     * and then only on WIFI, or on mobile data when AUTO is set; any other network type gives
     * false.
     */
    private boolean needAutoPlay()
    {
        int action = getArguments().getInt("action");
        if (action == 0 && TAG_PLAY)
        {
            //这个界面要显示引导页，不能播放视屏
            if (Const.IS_GESTURE_SHOWN)
            {
                return false;
            } else
            {
                //如果是WIFI环境会自动播放
                int netType = NetWorkUtils.getNetworkType(getContext());
                if (netType == NetWorkUtils.NETWORK_WIFI)
                {
                    return true;
                } else if (netType == NetWorkUtils.NETWORK_MOBILE)  //非WIFI需要看提示弹窗
                {
                    if (AUTO)
                    {
                        return true;
                    } else
                    {
                        return false;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Page 0 is always the video, using image 0 as its cover; images 1 onward become image pages,
     * e.g. 3 images give 3 pages and an indicator from 1/3 to 3/3.
     */
    private void initPager()
    {
        final List<Fragment> fragments = new ArrayList<>();

        boolean autoPlay = needAutoPlay();

        //视屏
        if (videoBean.images.size() > 0)
        {
            playVideoFragment = PlayVideoFragment.newInstance(videoBean.link, videoBean.images.get(0), autoPlay);
        } else
        {
            playVideoFragment = PlayVideoFragment.newInstance(videoBean.link, "", autoPlay);
        }
        fragments.add(playVideoFragment);

        //图片
        for (int i = 1; i < videoBean.images.size(); ++i)
        {
            fragments.add(ImageShowFragment.newInstance(videoBean.images.get(i)));
        }

        // Uses the child fragment manager so the pages belong to this fragment; the list is fixed
        // once built.
        adapter = new FragmentPagerAdapter(getChildFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                return fragments.get(position);
            }

            @Override
            public int getCount()
            {
                return fragments.size();
            }
        };

        // The listener is added once, since initPager runs only through setData from initData.
        viewPager.addOnPageChangeListener(new MyPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                //第一个界面是视屏，需要操作视屏
                if (position == 0)
                {
                    if (playVideoFragment != null)
                    {
                        playVideoFragment.play();
                    }
                } else
                {
                    if (playVideoFragment != null)
                    {
                        playVideoFragment.pause();
                    }
                }

                tvIndicator.setText(String.format("%d/%d", position + 1, videoBean.images.size()));
            }
        });

        tvIndicator.setText(String.format("%d/%d", 1, videoBean.images.size()));
        viewPager.setAdapter(adapter);

        //如果需要自动播放，需要判断网络环境是否WIFI,是否需要自动播放,是否已经询问过（为了防止重复询问）
        if (getArguments().getInt("action") == 0 && !Const.IS_GESTURE_SHOWN && NetWorkUtils.getNetworkType(getContext()) != NetWorkUtils.NETWORK_WIFI && AUTO && !ASKED && TAG_PLAY)
        {
            showWifiDialog();
        }
    }

    /**
     * The tracking call runs before each early return as well, so every click is recorded; views
     * without a tag are otherwise ignored.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        if (getContext() == null)
        {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v.getTag() == null)
        {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId())
        {
            case R.id.chakangengduo:
                // The share dialog is closed before the product page opens so it is not left over
                // this screen.
                if (shareVideoDialog != null)
                {
                    shareVideoDialog.dismiss();
                }
                Intent intent = new Intent(getContext(), AuctionProductDetailsActivity.class);
                intent.putExtra("id", videoBean.id);

                startActivity(intent);

                break;

            // Expands the extra item details and swaps to the collapse button; more_message01
            // reverses this.
            case R.id.more_message:
                more_message.setVisibility(View.GONE);
                more_message01.setVisibility(View.VISIBLE);
                tvType.setVisibility(View.VISIBLE);
                tvPlace.setVisibility(View.VISIBLE);
                cishu.setVisibility(View.VISIBLE);
                chicun_qiankou.setVisibility(View.VISIBLE);
                break;
            case R.id.more_message01:
                more_message.setVisibility(View.VISIBLE);
                more_message01.setVisibility(View.GONE);
                tvType.setVisibility(View.GONE);
                tvPlace.setVisibility(View.GONE);
                cishu.setVisibility(View.GONE);
                chicun_qiankou.setVisibility(View.GONE);

                break;
            case R.id.tv_share:
                shareVideo();
                break;
            //竞拍列表
            case R.id.tv_status:
                // The dialog is created once with the item and reused; ManageMassage keeps it
                // updated, and bids are only sent while it is showing.
                if (setAuctionValueDetailsDialog == null)
                {
                    setAuctionValueDetailsDialog = new SetAuctionValueDetailsDialog(getContext(), videoBean);
                    setAuctionValueDetailsDialog.show();

                } else
                {
                    setAuctionValueDetailsDialog.show();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void play()
    {
        if (playVideoFragment != null)
        {
            playVideoFragment.play();
        }
    }

    /**
     * Pauses the video whenever the fragment pauses; nothing here resumes it automatically.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (playVideoFragment != null)
        {
            playVideoFragment.pause();
        }
    }

    /**
     * AUTO is set true first, so on mobile data the outcome depends only on ASKED; on WIFI the
     * video plays at once, and other network types or a showing gesture guide do nothing.
     */
    public void autoPlay()
    {
        AUTO = true;
        if (Const.IS_GESTURE_SHOWN)
        {
            return;
        } else
        {
            if (getContext() != null)
            {
                //检查网络
                int netType = NetWorkUtils.getNetworkType(getContext());
                switch (netType)
                {
                    case NetWorkUtils.NETWORK_MOBILE: //非WIFI
                        if (AUTO && ASKED)  //之前询问过
                        {
                            if (AUTO)
                            {
                                play();
                            }
                        } else
                        {
                            showWifiDialog(); //之前没有询问过
                        }
                        break;
                    case NetWorkUtils.NETWORK_WIFI: //本来就是WIFI
                        play();
                        break;
                }
            }
        }
    }

    /**
     * Built once per instance in showWifiDialog and reused for later prompts.
     */
    private MyAlertDialog wifiDialog;

    //WIFI询问对话框
    private void showWifiDialog()
    {
        // Marked as asked before showing, and the flag is static, so other pages will not prompt
        // again even if this one is dismissed.
        ASKED = true; //询问过了
        if (wifiDialog == null)
        {
            wifiDialog = new MyAlertDialog(getContext());
            wifiDialog.setMessage("当前为非WIFI环境，请您根据流量情况选择播放模式");
            wifiDialog.setOnPositiveButton("继续自动播放", new View.OnClickListener()
            {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v)
                {
                    AUTO = true;
                    wifiDialog.dismiss();
                    play();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Choosing manual play sets the static AUTO false, which makes needAutoPlay return
            // false on mobile data for later pages.
            wifiDialog.setOnNegativeButton("手动播放", new View.OnClickListener()
            {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v)
                {
                    AUTO = false;
                    wifiDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        wifiDialog.show();
    }

    /**
     * The share callback builds a share URL from the item id and the current user id and passes it
     * to the host activity, which must be a BaseActivity for the cast to succeed.
     */
    private void shareVideo()
    {
        if (shareVideoDialog == null)
        {
            shareVideoDialog = new ShareVideoDialog(getContext(), new ShareVideoDialog.Callback()
            {
                @Override
                public void onShareWayChosen(int shareTo)
                {
                    String shareUrl = String.format("https://www.auction-app.example/share/video.html?shareId=%s&type=1&userId=%s", videoBean.id, HttpUtils.getUserId());

                    ((BaseActivity) getActivity()).shareUrlToWechat(shareTo,
                            shareUrl,
                            "玩转翡翠",
                            videoBean.name);
                }
            });
        }
        // The video link is set on each call, so the dialog shown reflects the current item.
        shareVideoDialog.setShareUrl(videoBean.link);
        shareVideoDialog.show();
    }

    /**
     * Reports whether the video played for five seconds, whether it finished and whether the share
     * dialog was ever created; nothing is sent when there is no video page.
     */
    public void reportSwipe()
    {
        if (playVideoFragment != null)
        {
            presenter.reportWatchVideo(videoBean.id, playVideoFragment.isVideoPlayForFiveSeconds, playVideoFragment.isVideoFinished, shareVideoDialog != null);
        }
    }

    @Override
    public void onResponse(int method, HttpResult result)
    {
        super.onResponse(method, result);
    }


    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Subscriptions, socket and banner timer are stopped before super.onDestroy; the root view is
     * kept, so onCreateView reconnects if the page is shown again.
     */
    @Override
    public void onDestroy()
    {
        if (compositeDisposable != null)
        {
            compositeDisposable.dispose();
        }
        if (mStompClient != null)
        {
            mStompClient.disconnect();
        }
        if (timer != null)
        {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * On return from the TO_LIVE request the video resumes and the live dialog is told to stop
     * through the event bus.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_LIVE)
        {
            play();
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_LIVE_DIALOG, ""));
        }
    }

    @Override
    public void onBusEvent(MyBusEvent myBusEvent)
    {
        super.onBusEvent(myBusEvent);
        switch (myBusEvent.event)
        {
            // Pause requests from elsewhere in the app stop this page's video.
            case MyBusEvent.STOP_PALY:
                if (playVideoFragment != null)
                {
                    playVideoFragment.pause();
                }
                break;
            case MyBusEvent.PLAY:
                // Sets the static flag, so this affects auto-play for every page that builds its
                // pager afterwards.
                TAG_PLAY = true;
                break;
            case MyBusEvent.SEND_VALUE_TUI:  //点击出价的，
                // Every page of the feed gets the event; only the page whose bid sheet is open bids.
                if (setAuctionValueDetailsDialog != null && setAuctionValueDetailsDialog.isShowing())
                    sendEchoViaStomp((ViewPageEventAuction) myBusEvent.action);

                break;
        }
    }


    /**
     * Builds a one-field map so the body is {"price":"..."}, with the price as a JSON string
     * rather than a number, and sends it to the item's bid destination.
     */
    public void sendEchoViaStomp(ViewPageEventAuction myBusEvent)
    {
        Map<String, String> stringStringMap = new ArrayMap();
        stringStringMap.put("price", String.valueOf(myBusEvent.value));
        String toJson = mGson.toJson(stringStringMap);
        Log.i("TAG", "出价JSON数据" + toJson);
        // The subscription is added to compositeDisposable so a reset or onDestroy cancels a
        // pending send; the success toast only reports that the send completed, while bid outcomes
        // come back through ManageMassage.
        compositeDisposable.add(mStompClient.send("/app/auction/bid/" + videoBean.id, mGson.toJson(stringStringMap))
                .compose(applySchedulers())
                .subscribe(() ->
                {
                    Toast.makeText(getContext(), "出价成功", Toast.LENGTH_SHORT).show();
                    Log.d("TAG", "STOMP echo send successfully");
                }, throwable ->
                {
                    Log.e("TAG", "Error send STOMP echo", throwable);
                }));
    }


    /**
     * Sends on the io scheduler, delivers the result on the main thread for the toast, and
     * unsubscribes on a new thread.
     */
    protected CompletableTransformer applySchedulers()
    {
        return upstream -> upstream
                .unsubscribeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}

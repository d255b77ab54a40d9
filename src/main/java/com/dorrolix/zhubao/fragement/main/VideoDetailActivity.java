/*
 * Shows a video detail screen: it parses a VideoBean from the "json" intent extra, fills the goods
 * panel and like icon, and builds a pager whose first page plays the video and whose other pages
 * show the remaining images. Playback starts by itself on Wi-Fi, while on mobile data a dialog
 * asks the user once per process, because the AUTO and ASKED flags are static and shared by all
 * instances. Taps open product details, order confirmation, sharing or a like request through the
 * LivePresenter. The tv_indicator_live_find button asks for a live stream matching the goods'
 * firstId, and onResponse opens it when an id comes back. onCreate must run initViews before
 * initData, since setData writes into the views that initViews looks up.
 */
package com.dorrolix.zhubao.fragement.main;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.utils.ToastUtils;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.order.ConfirmOrderActivity;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.model.main.VideoBean;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.dialog.ShareVideoDialog;
import com.dorrolix.zhubao.ui.view.calendar.Const;
import com.dorrolix.zhubao.ui.view.pager.MyPageChangeListener;
import com.dorrolix.zhubao.util.NetWorkUtils;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情页面
 */
public class VideoDetailActivity extends BaseActivity {

    /**
     * Static, so the user's mobile-data choice lasts for the whole process and is shared by every
     * instance: once ASKED is true the dialog is not shown again, and AUTO decides whether mobile
     * playback starts by itself.
     */
    private static boolean
            AUTO = true, //是否自动播放
            ASKED = false;//弹出询问框

    /**
     * Action codes passed to presenter.likeVideo: 2 adds a like and 1 removes it.
     */
    private static final int LIKE = 2, DISLIKE = 1;

    /**
     * Request code that onResponse uses to recognise the live-stream lookup reply.
     */
    private static final int GET_LIVE_GOOD = 108;

    private ViewPager viewPager;
    private VideoBean videoBean;
    private PlayVideoFragment playVideoFragment;
    private FragmentPagerAdapter adapter;
    private LivePresenter presenter;

    private TextView tvName, tvPrice, tvPlace, tvType, tvPurchase, tvIndicator;
    private ImageView ivLike;
    private RelativeLayout rlGoods;
    private ShareVideoDialog shareVideoDialog;
    private MyAlertDialog wifiDialog;

    private LinearLayout tv_indicator_live_find;
    /**
     * Stays 0 when the video has no goods, and the live button then shows a toast instead of
     * sending a request.
     */
    private int firstId = 0;
    /**
     * Set to true only when the user taps the live button, so onResponse opens the live screen
     * only after a tap and otherwise just shows or hides the button.
     */
    private Boolean TAG=false;

    public VideoDetailActivity() {
        // Created in the constructor, so the presenter exists before any lifecycle method can use
        // it.
        presenter = new LivePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video_detail);
        // Set before initData, which creates the player fragment in initPager.
        GSYVideoType.setShowType(0);
        initViews();
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        // Guards against running after the activity has lost its context.
        if (getContext() == null) return;
        try {
            // Requires a "json" extra. A JSONException is only printed, and then setData never
            // runs, so the views stay empty.
            videoBean = VideoBean.getBean(new JSONObject(getIntent().getExtras().getString("json")));

            if (videoBean!=null&&videoBean.goods!=null){
               firstId = videoBean.goods.firstId;
            }

            setData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        tv_indicator_live_find = (LinearLayout) findViewById(R.id.tv_indicator_live_find);

        tvName = (TextView) findViewById(R.id.tv_name);
        ivLike = (ImageView) findViewById(R.id.iv_like);
        rlGoods = (RelativeLayout) findViewById(R.id.rl_goods);
        tvIndicator = (TextView) findViewById(R.id.tv_indicator);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvPlace = (TextView) findViewById(R.id.tv_place);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPurchase = (TextView) findViewById(R.id.tv_purchase);
        viewPager = (ViewPager) findViewById(R.id.vp);
        findViewById(R.id.rl_detail).setOnClickListener(this);
        findViewById(R.id.tv_purchase).setOnClickListener(this);
        findViewById(R.id.ll_like).setOnClickListener(this);
        // The tag holds the AnimatorSet that the like click starts. setData replaces it with a new
        // one.
        ivLike.setTag(getLoveAnim(ivLike));
    }

    private void setData() {
        if (videoBean == null) return;


        // The listener set here on ll_like is overwritten a few lines below by the anonymous like
        // toggle, so the shared onClick never receives ll_like clicks.
        findViewById(R.id.tv_purchase).setOnClickListener(this);
        findViewById(R.id.ll_like).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);

        ImageView imageView = (ImageView)findViewById(R.id.iv_status);
        Glide.with(getContext()).load(R.drawable.anim_live_living).into(imageView);


        // These three views carry the goods id as their tag, or null when there are no goods, and
        // onClick ignores views whose tag is null.
        findViewById(R.id.tv_name).setTag(videoBean.goods == null ? videoBean.goods : videoBean.goods.id);
        findViewById(R.id.tv_place).setTag(videoBean.goods == null ? videoBean.goods : videoBean.goods.id);
        findViewById(R.id.tv_type).setTag(videoBean.goods == null ? videoBean.goods : videoBean.goods.id);

        findViewById(R.id.tv_name).setOnClickListener(this);
        findViewById(R.id.tv_place).setOnClickListener(this);
        findViewById(R.id.tv_type).setOnClickListener(this);
        // onClick reads this GoodsBean back from the tag and puts it into the order intent.
        findViewById(R.id.tv_purchase).setTag(videoBean.goods);

        findViewById(R.id.tv_share).setTag(videoBean);
        ivLike.setTag(getLoveAnim(ivLike));
        findViewById(R.id.ll_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the flag and the icon at once, before the presenter's request returns.
                // Tapping twice sends LIKE and then DISLIKE.
                if (videoBean.like) {//取消赞
                    videoBean.like = false;
                    presenter.likeVideo(DISLIKE, videoBean.id);
                    ivLike.setImageResource(R.drawable.icon_recommend_like_nor);
                } else {//赞
                    videoBean.like = true;
                    presenter.likeVideo(LIKE, videoBean.id);
                    ivLike.setImageResource(R.drawable.icon_recommend_like_sel);
                }
                ((AnimatorSet) ivLike.getTag()).start();
            }
        });

        if (videoBean.goods != null) {
            tvName.setText(videoBean.goods.name);
            // The price shown is pricenews formatted by CoolPublicMethod.getMoney, with a yuan
            // sign in front.
            tvPrice.setText("¥" + CoolPublicMethod.getMoney(videoBean.goods.pricenews));

            tvPlace.setText("产地：" + videoBean.goods.place);
            // An empty introduce clears the type line instead of showing the "款式：" label on its
            // own.
            if (UIUtils.isTextEmpty(videoBean.goods.introduce)) tvType.setText("");//没有款式简介
            else tvType.setText("款式：" + videoBean.goods.introduce);

            rlGoods.setVisibility(View.VISIBLE);
            // The purchase button is shown only while goods.status is true.
            tvPurchase.setVisibility(videoBean.goods.status ? View.VISIBLE : View.GONE);
        }
        else rlGoods.setVisibility(View.GONE);


        ivLike.setImageResource(videoBean.like ? R.drawable.icon_recommend_like_sel : R.drawable.icon_recommend_like_nor);


        initPager();

        tv_indicator_live_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstId!=0){
                    showProgressDialog();
                    TAG = true;
                    presenter.getProductDetailLive(GET_LIVE_GOOD, String.valueOf(firstId));
                }else{
                    ToastUtils.makeText(getContext(),"不能找到直播",0);
                }

            }
        });
    }

    //是否应该自动播放
    private boolean needAutoPlay() {
        // The "action" extra must be 0 for autoplay. getInt returns 0 when the extra is absent.
        int action = getIntent().getExtras().getInt("action");
        if (action != 0) return false;
        if (Const.IS_GESTURE_SHOWN) return false;//滑动引导页正在显示
        int networkType = NetWorkUtils.getNetworkType(getContext());
        // On Wi-Fi this returns true. On mobile data it returns true only after the user has been
        // asked and chose autoplay, and with no network it returns false.
        return networkType == NetWorkUtils.NETWORK_WIFI || (networkType == NetWorkUtils.NETWORK_MOBILE && AUTO && ASKED);//wifi环境或则用户设置为自动播放
    }

    private void initPager() {
        final List<Fragment> fragments = new ArrayList<>();

        boolean needAutoPlay = needAutoPlay();

        // The first image becomes the video cover, or an empty string when there are no images, so
        // images.get(0) never gets a page of its own.
        playVideoFragment = videoBean.images.size() > 0 ? PlayVideoFragment.newInstance(videoBean.link, videoBean.images.get(0), needAutoPlay)
                : PlayVideoFragment.newInstance(videoBean.link, "", needAutoPlay);
        fragments.add(playVideoFragment);

        // Starts at 1 because image 0 is already used as the cover. For example, 3 images give 3
        // pages: the video plus images 1 and 2.
        for (int i = 1; i < videoBean.images.size(); i++) {
            ImageShowFragment imageShowFragment = ImageShowFragment.newInstance(videoBean.images.get(i));
            fragments.add(imageShowFragment);
        }

        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };


        viewPager.addOnPageChangeListener(new MyPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tvIndicator.setText(String.format("%d/%d", position + 1, videoBean.images.size()));
            }
        });
        // Shows the starting position, e.g. "1/3" for three pages.
        tvIndicator.setText(String.format("%d/%d", 1, fragments.size()));

        viewPager.setAdapter(adapter);

        // Repeats the needAutoPlay conditions, but shows the dialog on any connection that is not
        // Wi-Fi (including none) if the user has not been asked yet. showWifiDialog then sets
        // ASKED.
        if (getIntent().getExtras().getInt("action") == 0 && !Const.IS_GESTURE_SHOWN && NetWorkUtils.getNetworkType(getContext()) != NetWorkUtils.NETWORK_WIFI && !ASKED)
            showWifiDialog();
    }

    @Override
    public void onClick(View v) {
        if (getContext() == null) return;
        // Views without a tag, such as goods fields when the video has no goods, do nothing.
        if (v.getTag() == null) return;
        switch (v.getId()) {
            case R.id.tv_name:
            case R.id.tv_place:
            case R.id.tv_type:
                Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
                // The tag holds the goods id, which is passed on as a string.
                intent.putExtra("id", String.valueOf(v.getTag()));
                startActivity(intent);
                break;
            case R.id.tv_purchase:
                Intent intent1 = new Intent(getContext(), ConfirmOrderActivity.class);
                intent1.putExtra("goods", (GoodsBean) v.getTag());
                startActivity(intent1);
                break;
            case R.id.tv_share:
                shareVideo();
                break;

        }
    }

    private void play() {
        if (playVideoFragment != null) playVideoFragment.play();
    }

    /**
     * Unlike needAutoPlay, this ignores the "action" extra and does nothing when there is no
     * network. On mobile data it either asks the user first or follows the stored AUTO choice.
     */
    public void autoPlay() {
        if (Const.IS_GESTURE_SHOWN) return;
        if (getContext() == null) return;
        switch (NetWorkUtils.getNetworkType(getContext())) {
            case NetWorkUtils.NETWORK_WIFI://wifi环境自动播放
                play();
                break;
            case NetWorkUtils.NETWORK_MOBILE://流量环境
                if (!ASKED) showWifiDialog();
                else if (AUTO) play();
                break;
        }
    }

    private void showWifiDialog() {
        // Set before the dialog appears, so closing it without pressing a button still counts as
        // having asked.
        ASKED = true;
        // The dialog is built once per activity and reused. Only its show call repeats.
        if (wifiDialog == null) {
            wifiDialog = new MyAlertDialog(getContext());
            wifiDialog.setMessage("当前为非WIFI环境，请您根据流量情况选择播放模式");
            wifiDialog.setOnPositiveButton("继续自动播放", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AUTO = true;
                    wifiDialog.dismiss();
                    VideoDetailActivity.this.play();
                }
            });
            wifiDialog.setOnNegativeButton("手动播放", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AUTO = false;
                    wifiDialog.dismiss();
                }
            });
        }
        wifiDialog.show();
    }

    private void shareVideo(){
        if (shareVideoDialog == null)
        shareVideoDialog = new ShareVideoDialog(getContext(), new ShareVideoDialog.Callback() {
            @Override
            public void onShareWayChosen(int action) {
                // The link carries the video id, type=1 and the current user id from HttpUtils.
                // The share description is the goods name, or empty when the video has no goods.
                String url = String.format("https://www.jade-shop.example/share/video.html?shareId=%s&type=1&userId=%s", videoBean.id, HttpUtils.getUserId());
                shareUrlToWechat(action, url, "玩转翡翠", videoBean.goods == null ? "" : videoBean.goods.name);
            }
        });
        shareVideoDialog.setShareUrl(videoBean.link);
        shareVideoDialog.show();
    }

    public void reportSwipe(){
        if (playVideoFragment != null) {
            // The last argument is true once the share dialog has been opened at least once in
            // this activity.
            presenter.reportWatchVideo(videoBean.id, playVideoFragment.isVideoPlayForFiveSeconds, playVideoFragment.isVideoFinished,
                    shareVideoDialog != null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback when the activity leaves the foreground.
        if (playVideoFragment != null)
            playVideoFragment.pause();
    }

    @Override
    public void onResponse(int action, HttpResult result) {
        super.onResponse(action, result);
        if (action == GET_LIVE_GOOD){// 首饰直播商品详情
            dismissProgressDialog();
            // A failed request only dismisses the progress dialog and leaves the button's
            // visibility as it was.
            if (result.status){
                LiveBean bean = LiveBean.getBean(result.object.optJSONObject("data"));
                // A reply without an id hides the live button. A reply with an id keeps it
                // visible, and opens the live screen only if the user tapped.
                if (bean.id!=null){
                    tv_indicator_live_find.setVisibility(View.VISIBLE);
                    if (!TAG)return;

                    // NewLiveActivity receives one-element lists of ids and covers, starting at
                    // index 0.
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(bean.id);
                    ArrayList<String> coverimgs = new ArrayList<>();
                    coverimgs.add(bean.coverimg);
                    Intent intent = new Intent(getContext(), NewLiveActivity.class);
                    intent.putExtra("ids",ids);
                    intent.putExtra("covers",coverimgs);
                    intent.putExtra("index", 0);
                    intent.putExtra("entrance", "精选直播");
                    startActivity(intent);
                }else {
                    tv_indicator_live_find.setVisibility(View.GONE);
                }
            }

        }
    }
}

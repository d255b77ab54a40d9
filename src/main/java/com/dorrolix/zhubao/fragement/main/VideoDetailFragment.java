/*
 * Shows one video post: the "json" argument is parsed into a VideoBean, which fills the goods
 * panel and a pager whose first page plays the video and whose later pages show images. Autoplay
 * depends on three static flags that every instance shares (AUTO, ASKED, TAG_PLAY), the network
 * type and the gesture guide, and a mobile-data prompt can set them. A live-stream lookup for the
 * goods' firstId runs when data loads and again on tapping the live indicator; its response shows
 * or hides that indicator, and after a tap it opens the live screen. Playback resumes when the
 * live screen returns.
 */
package com.dorrolix.zhubao.fragement.main;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.order.ConfirmOrderActivity;
import com.dorrolix.zhubao.base.NoBindFragment;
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
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailFragment extends NoBindFragment {

    /**
     * Static, so shared by every instance in the process; true allows autoplay on mobile data.
     * autoPlay and the prompt's positive button set it, and the negative button clears it.
     */
    private static boolean AUTO;
    /**
     * Set as soon as the data-usage prompt is shown, before it is answered; nothing in this class
     * clears it, so the prompt appears at most once per process through initPager.
     */
    private static boolean ASKED;
    /**
     * Set only by the PLAY bus event and never cleared in this class.
     */
    private static boolean TAG_PLAY;

    private TextView tvName;
    private TextView tvIndicator;
    private TextView tvType;
    private TextView tvPlace;
    private TextView tvPrice;
    private TextView tvPurchase;
    private ViewPager viewPager;
    private FragmentPagerAdapter adapter;
    private LinearLayout tv_indicator_live_find;
    private VideoBean videoBean;
    private ImageView ivLike;
    private RelativeLayout rlGoods;
    private ShareVideoDialog shareVideoDialog;
    private MyAlertDialog wifiDialog;
    private PlayVideoFragment playVideoFragment;

    /**
     * Replies come back through onResponse, keyed by the request code passed in.
     */
    private LivePresenter presenter = new LivePresenter(this);
    /**
     * LIKE and DISLIKE are the first argument to likeVideo, sent for the new state after a tap.
     */
    private static final int LIKE = 2;
    private static final int DISLIKE = 1;
    /**
     * The same code serves the load-time lookup and the tap lookup; TAG tells them apart in
     * onResponse.
     */
    private static final int GET_LIVE_GOOD = 108;
    /**
     * Stays 0 when the post has no goods, which makes the live indicator tap hide itself and show
     * a toast instead of querying.
     */
    private int firstId = 0;
    private static final int TO_LIVE = 109;
    /**
     * Becomes true on the first indicator tap and is not reset, so each later successful lookup
     * response also opens the live screen.
     */
    private Boolean TAG = false;

    /**
     * Only action 0 can lead to autoplay or the data-usage prompt.
     */
    public static VideoDetailFragment newInstance(String json, int action) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        bundle.putInt("action", action);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // Runs on every call, including when the cached root view is reused.
        GSYVideoType.setShowType(0);
        // The root is built only once, so the views and their state survive later onCreateView
        // calls.
        if (getRootView() == null) {
            setRootView(inflater.inflate(R.layout.fragment_video_detail, null));
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initData() {
        super.initData();
        if (getContext() != null) {
            try {
                // Malformed JSON throws and is caught below, leaving videoBean null; setData is
                // then skipped and the view stays unfilled.
                videoBean = VideoBean.getBean(new JSONObject(getArguments().getString("json")));
                if (videoBean != null && videoBean.goods != null) {
                    firstId = videoBean.goods.firstId;
                    // With TAG still false, this response only decides whether the live indicator
                    // is visible.
                    presenter.getProductDetailLive(GET_LIVE_GOOD, String.valueOf(firstId));
                }
                setData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        tv_indicator_live_find = findViewById(R.id.tv_indicator_live_find);
        tvName = findViewById(R.id.tv_name);
        ivLike = findViewById(R.id.iv_like);
        rlGoods = findViewById(R.id.rl_goods);
        tvIndicator = findViewById(R.id.tv_indicator);
        tvType = findViewById(R.id.tv_type);
        tvPlace = findViewById(R.id.tv_place);
        tvPrice = findViewById(R.id.tv_price);
        tvPurchase = findViewById(R.id.tv_purchase);
        viewPager = findViewById(R.id.vp);

        findViewById(R.id.rl_detail).setOnClickListener(this);
        findViewById(R.id.tv_purchase).setOnClickListener(this);
        findViewById(R.id.ll_like).setOnClickListener(this);
        // The tag holds the AnimatorSet that the like handler later casts and starts.
        ivLike.setTag(BaseActivity.getLoveAnim(ivLike));
    }

    private void setData() {
        if (videoBean == null) {
            return;
        }
        findViewById(R.id.tv_purchase).setOnClickListener(this);
        findViewById(R.id.ll_like).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        ImageView imageView = findViewById(R.id.iv_status);
        Glide.with(getContext()).load(R.drawable.anim_live_living).into(imageView);
        // The tag is the goods id, or null when there are no goods; a null tag makes onClick
        // return early, so these labels then do nothing.
        findViewById(R.id.tv_name).setTag(videoBean.goods == null ? videoBean.goods : videoBean.goods.id);
        findViewById(R.id.tv_place).setTag(videoBean.goods == null ? videoBean.goods : videoBean.goods.id);
        findViewById(R.id.tv_type).setTag(videoBean.goods == null ? videoBean.goods : videoBean.goods.id);
        findViewById(R.id.tv_name).setOnClickListener(this);
        findViewById(R.id.tv_place).setOnClickListener(this);
        findViewById(R.id.tv_type).setOnClickListener(this);
        findViewById(R.id.tv_purchase).setTag(videoBean.goods);
        // Tagged with the bean so the share tap gets past onClick's null-tag check.
        findViewById(R.id.tv_share).setTag(videoBean);
        ivLike.setTag(BaseActivity.getLoveAnim(ivLike));

        // Replaces the fragment-wide listener set on ll_like earlier, so like taps never reach
        // onClick.
        findViewById(R.id.ll_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local flag and icon flip at once, without waiting for the server reply.
                if (videoBean.like) {
                    videoBean.like = false;
                    presenter.likeVideo(DISLIKE, videoBean.id);
                    ivLike.setImageResource(R.drawable.icon_recommend_like_nor);
                } else {
                    videoBean.like = true;
                    presenter.likeVideo(LIKE, videoBean.id);
                    ivLike.setImageResource(R.drawable.icon_recommend_like_sel);
                }
                ((AnimatorSet) ivLike.getTag()).start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        if (videoBean.goods != null) {
            tvName.setText(videoBean.goods.name);
            tvPrice.setText("¥" + CoolPublicMethod.getMoney(videoBean.goods.pricenews));
            tvPlace.setText("产地：" + videoBean.goods.place);
            // An empty introduce clears the field rather than showing the label with nothing after
            // it.
            if (UIUtils.isTextEmpty(videoBean.goods.introduce)) {
                tvType.setText("");
            } else {
                tvType.setText("款式：" + videoBean.goods.introduce);
            }
            rlGoods.setVisibility(View.VISIBLE);
            // The purchase button appears only when goods.status is true.
            tvPurchase.setVisibility(videoBean.goods.status ? View.VISIBLE : View.GONE);
        } else {
            rlGoods.setVisibility(View.GONE);
        }
        ivLike.setImageResource(videoBean.like ? R.drawable.icon_recommend_like_sel : R.drawable.icon_recommend_like_nor);
        // initPager reads videoBean.images, so the bean must be loaded first.
        initPager();
        tv_indicator_live_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the request so that the response launches the live screen.
                TAG = true;
                if (firstId != 0) {
                    showProgressDialog();
                    presenter.getProductDetailLive(GET_LIVE_GOOD, String.valueOf(firstId));
                } else {
                    tv_indicator_live_find.setVisibility(View.GONE);
                    ToastUtils.makeText(getContext(), "不能找到直播", Toast.LENGTH_SHORT);

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Only action 0 may auto-play, and only after bus event 40 has set TAG_PLAY and while the
     * gesture guide is hidden. Network type 1 always plays; type 0 plays only while AUTO is on and
     * the data-usage prompt has been answered.
     */
    private boolean needAutoPlay() {
        int action = getArguments().getInt("action");
        if (action == 0 && TAG_PLAY) {
            if (Const.IS_GESTURE_SHOWN) {
                return false;
            }
            int networkType = NetWorkUtils.getNetworkType(getContext());
            if (networkType == NetWorkUtils.NETWORK_WIFI || (networkType == NetWorkUtils.NETWORK_MOBILE && AUTO && ASKED)) {
                return true;
            }
        }
        return false;
    }

    private void initPager() {
        final List<Fragment> fragments = new ArrayList<>();
        boolean needAutoPlay = needAutoPlay();
        // Page 0 is always the video, using images[0] as its cover; each later image gets its own
        // page. For example, 3 images give 3 pages and the indicator reads "1/3". With no images
        // there is still one page and the indicator reads "1/1".
        if (videoBean.images.size() > 0) {
            playVideoFragment = PlayVideoFragment.newInstance(videoBean.link, videoBean.images.get(0), needAutoPlay);
        } else {
            playVideoFragment = PlayVideoFragment.newInstance(videoBean.link, "", needAutoPlay);
        }
        fragments.add(playVideoFragment);
        for (int i = 1; i < videoBean.images.size(); i++) {
            fragments.add(ImageShowFragment.newInstance(videoBean.images.get(i)));
        }
        // The adapter uses the child fragment manager and the final list built above.
        adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        // Added once per view, because setData runs only on the first onCreateView.
        viewPager.addOnPageChangeListener(new MyPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                // Returning to page 0 restarts playback even when autoplay was off; any other page
                // pauses it.
                if (i == 0) {
                    if (playVideoFragment != null) {
                        playVideoFragment.play();
                    }
                } else {
                    if (playVideoFragment != null) {
                        playVideoFragment.pause();
                    }
                }
                // Converts the zero-based index to one-based, e.g. i = 2 with 3 pages gives "3/3".
                tvIndicator.setText(String.format("%d/%d", i + 1, fragments.size()));
            }
        });
        tvIndicator.setText(String.format("%d/%d", 1, fragments.size()));
        viewPager.setAdapter(adapter);

        // Unlike needAutoPlay, this checks for anything other than Wi-Fi, so any non-Wi-Fi type
        // counts. It needs AUTO already on and ASKED still off, and showWifiDialog then sets
        // ASKED.
        if ((getArguments().getInt("action") == 0) && (!Const.IS_GESTURE_SHOWN) && NetWorkUtils.getNetworkType(getContext()) != NetWorkUtils.NETWORK_WIFI && AUTO && !ASKED
                && TAG_PLAY) {
            showWifiDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // The click is still tracked on every early return.
        if (getContext() == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Labels whose tag is null (no goods) stop here, before the switch.
        if (v.getTag() == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_purchase:
                intent = new Intent(getContext(), ConfirmOrderActivity.class);
                intent.putExtra("goods", (GoodsBean) v.getTag());
                startActivity(intent);
                break;
            case R.id.tv_share:
                shareVideo();
                break;
            case R.id.tv_name:
            case R.id.tv_place:
            case R.id.tv_type:
                intent = new Intent(getContext(), ProductDetailsActivity.class);
                // The tag is the goods id, passed on as a string.
                intent.putExtra("id", String.valueOf(v.getTag()));
                startActivity(intent);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The video fragment exists only after initPager has run, so calls before that are ignored.
     */
    private void play() {
        if (playVideoFragment != null) {
            playVideoFragment.play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playVideoFragment != null) {
            playVideoFragment.pause();
        }
    }

    /**
     * AUTO is set before any check, so it stays on even when the gesture guide blocks playback
     * here. On mobile it plays if the prompt was already shown, and shows the prompt otherwise. On
     * Wi-Fi it plays, and other network types do nothing.
     */
    public void autoPlay() {
        AUTO = true;
        if (Const.IS_GESTURE_SHOWN) {
            return;
        }
        if (getContext() != null) {
            switch (NetWorkUtils.getNetworkType(getContext())) {
                case NetWorkUtils.NETWORK_MOBILE:
                    if (AUTO && ASKED) {
                        // 如果仍然处在自动播放阶段，那应该默认播放
                        // 如果是非自动，那就不要管了
                        if (AUTO) {
                            play();
                        }
                    } else {
                        showWifiDialog();
                    }
                    break;
                case NetWorkUtils.NETWORK_WIFI:
                    play();
                    break;
            }
        }
    }

    private void showWifiDialog() {
        // Set before the dialog appears, so later checks treat the user as asked whatever they
        // pick.
        ASKED = true;
        // Built once per fragment and reused on later calls.
        if (wifiDialog == null) {
            wifiDialog = new MyAlertDialog(getContext());
            wifiDialog.setMessage("当前为非WIFI环境，请您根据流量情况选择播放模式");
            wifiDialog.setOnPositiveButton("继续自动播放", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The positive answer turns autoplay on for every instance and starts this
                    // video.
                    AUTO = true;
                    wifiDialog.dismiss();
                    play();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            wifiDialog.setOnNegativeButton("手动播放", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The negative answer turns autoplay off for every instance, so needAutoPlay
                    // on mobile returns false from then on.
                    AUTO = false;
                    wifiDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        wifiDialog.show();
    }

    private void shareVideo() {
        // Built once; its callback builds a share link from the video id and user id, and passes
        // the goods name or an empty string.
        if (shareVideoDialog == null) {
            shareVideoDialog = new ShareVideoDialog(getContext(), new ShareVideoDialog.Callback() {
                @Override
                public void onShareWayChosen(int action_type) {
                    String shareLink = String.format("https://www.share.example/share/video.html?shareId=%s&type=1&userId=%s",
                            videoBean.id, HttpUtils.getUserId());
                    ((BaseActivity) getActivity()).shareUrlToWechat(action_type, shareLink, "玩转翡翠",
                            videoBean.goods == null ? "" : videoBean.goods.name);
                }
            });
        }
        // The share URL is reset to the video link each time the dialog is shown.
        shareVideoDialog.setShareUrl(videoBean.link);
        shareVideoDialog.show();
    }

    /**
     * Sends the video id, whether five seconds were played, whether it finished, and whether the
     * share dialog was ever opened. It sends nothing before the pager exists.
     */
    public void reportSwipe() {
        if (playVideoFragment != null) {
            presenter.reportWatchVideo(videoBean.id, playVideoFragment.isVideoPlayForFiveSeconds
                    , playVideoFragment.isVideoFinished, shareVideoDialog != null);
        }
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        if (what == GET_LIVE_GOOD) {
            // The progress dialog is dismissed even for the load-time lookup, which never showed
            // it.
            dismissProgressDialog();
            if (result.status) {
                LiveBean bean = LiveBean.getBean(result.object.optJSONObject("data"));
                // A null id means no live stream was found, so the indicator is hidden.
                if (bean.id != null) {
                    tv_indicator_live_find.setVisibility(View.VISIBLE);
                    // After a tap, the video is paused and the live screen opens with one-element
                    // id and cover lists, starting at index 0.
                    if (TAG) {
                        if (playVideoFragment != null) {
                            playVideoFragment.pause();
                        }
                        ArrayList<String> id_list = new ArrayList<>();
                        id_list.add(bean.id);
                        ArrayList<String> cover_list = new ArrayList<>();
                        cover_list.add(bean.coverimg);
                        Intent intent1 = new Intent(getContext(), NewLiveActivity.class);
                        intent1.putExtra("ids", id_list);
                        intent1.putExtra("covers", cover_list);
                        intent1.putExtra("index", 0);
                        intent1.putExtra("entrance", "发现");
                        startActivityForResult(intent1, TO_LIVE);
                    }
                } else {
                    tv_indicator_live_find.setVisibility(View.GONE);
                }
            } else {
                tv_indicator_live_find.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Playback resumes whatever the result code, and open live dialogs are told to close.
        if (requestCode == TO_LIVE) {
            play();
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_LIVE_DIALOG, ""));
        }
    }

    @Override
    public void onBusEvent(MyBusEvent event) {
        super.onBusEvent(event);
        switch (event.event) {
            case MyBusEvent.STOP_PALY:
                if (playVideoFragment != null) {
                    playVideoFragment.pause();
                }
                break;
            case MyBusEvent.PLAY:
                // Only sets the flag and starts nothing; it is read by needAutoPlay and the prompt
                // check in initPager, which run when a view is first built.
                TAG_PLAY = true;
                break;
        }

    }
}

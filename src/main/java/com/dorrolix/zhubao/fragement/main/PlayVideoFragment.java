package com.dorrolix.zhubao.fragement.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.njcool.lzccommon.photo.nineoldandroids.animation.ObjectAnimator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.wang.avi.AVLoadingIndicatorView;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.util.MyVideoCallback;
import com.dorrolix.zhubao.util.event.MyBusEvent;

public class PlayVideoFragment extends NoBindFragment {
    private StandardGSYVideoPlayer player;
    private ImageView ivThumb;
    private AVLoadingIndicatorView loading;
    private ImageButton imbStart;
    public boolean isVideoFinished = false;//视频是否已经播放完毕
    //视频是否播放超过5s
    public boolean isVideoPlayForFiveSeconds = false;
    public static PlayVideoFragment newInstance(String url, String cover, boolean autoPlay) {
        PlayVideoFragment fragment = new PlayVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("cover", cover);
        bundle.putBoolean("auto", autoPlay);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_video_play);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        player = (StandardGSYVideoPlayer) findViewById(R.id.player);
        ivThumb = (ImageView) findViewById(R.id.iv_thumb);
        loading = (AVLoadingIndicatorView) findViewById(R.id.my_loading);
        imbStart = (ImageButton) findViewById(R.id.imb_start);
        if (GSYVideoType.getShowType() == 4) {
            ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public void initData() {
        super.initData();
        String url = getArguments().getString("url");
        String cover = getArguments().getString("cover");

        player.setUp(url, false, "");

        player.setVideoAllCallBack(new MyVideoCallback() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                ObjectAnimator.ofFloat(ivThumb, "alpha", 1f, 0f).setDuration(300).start();
                imbStart.setVisibility(View.GONE);
                loading.hide();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                ivThumb.setAlpha(1f);
                imbStart.setVisibility(View.VISIBLE);
                loading.hide();
                isVideoFinished = true;
            }

            @Override
            public void onStartPrepared(String url, Object... objects) {
                super.onStartPrepared(url, objects);
                ivThumb.setAlpha(1f);
                imbStart.setVisibility(View.GONE);
                loading.show();
                isVideoPlayForFiveSeconds = false;
                isVideoFinished=false;
            }
        });
        player.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                if (currentPosition > 5000) {
                    isVideoPlayForFiveSeconds = true;
                }
            }
        });
        player.setDismissControlTime(1000);
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(ivThumb).load(cover).into(ivThumb);
            player.setThumbImageView(ivThumb);
        } else {
            Glide.with(ivThumb).load(url).apply(new RequestOptions().frame(0)).into(ivThumb);
        }
        if (getArguments().getBoolean("auto")) play();


        imbStart.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                play();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 播放视频
     */
    public void play() {
        if (player != null) player.startPlayLogic();
    }

    /**
     * 暂停视频
     */
    public void pause() {
        if (player != null) player.onVideoPause();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) player.onVideoPause();
    }

    @Override
    public void onBusEvent(MyBusEvent event) {
        super.onBusEvent(event);
        switch (event.event) {
        }
    }
}

/*
 * Full-screen player for the video URL passed as the "url" intent extra. The player is set up and
 * started in onCreate, with its title and back button hidden. Close is handled through the
 * imb_close view, and all GSY videos are released when the activity is destroyed.
 */
package com.dorrolix.zhubao.activity.goods;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;

public class PlayVideoActivity extends BaseActivity {

    private StandardGSYVideoPlayer videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        videoPlayer=(StandardGSYVideoPlayer)findViewById(R.id.detail_player);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // Controls hide after 1000 ms, and the stream is played without caching.
        new GSYVideoOptionBuilder()
                .setDismissControlTime(1000)
                .setUrl(getIntent().getStringExtra("url"))
                .setCacheWithPlay(false)
                .build(videoPlayer);
        videoPlayer.startPlayLogic();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId()==R.id.imb_close){
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The release goes through the library's global manager, so it stops every GSY video in
        // the process, not only this player's.
        GSYVideoManager.releaseAllVideos();
    }
}

/*
 * Plays the recorded videos of one live stream in a vertically swiping pager. initData requests
 * the record list for the id in the launching intent; on a successful reply each entry of
 * data.list becomes a ReplayVideoFragment built from its origUrl and position, all backed by one
 * pager adapter. The pager's scroller is then replaced through reflection to fix the page-change
 * speed. GSYVideoManager calls in onBackPressed and onDestroy tie full-screen exit and video
 * release to the activity's lifecycle.
 */
package com.dorrolix.zhubao.activity.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.live.ReplayVideoFragment;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.ui.view.pager.VerticalViewPager;
import com.dorrolix.zhubao.util.FixedSpeedScroller;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 回看直播
 */

public class RePlayLiveActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    /**
     * Request code for the record list, matched as num in onResponse.
     */
    private static final int GET_LIVE_VIDEO = 0;

    private LivePresenter presenter = new LivePresenter(this);

    private VerticalViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay_live);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        viewPager = (VerticalViewPager) findViewById(R.id.vp);
    }

    @Override
    public void initData() {
        super.initData();
        String liveId = getIntent().getStringExtra("id");
        presenter.getLiveRecord(GET_LIVE_VIDEO, liveId);
    }

    @Override
    public void onResponse(int num, HttpResult result) {
        super.onResponse(num, result);
        switch (num){
            case GET_LIVE_VIDEO:
                if (result.status){
                    JSONObject obj = result.object.optJSONObject("data");
                    JSONArray array = obj.optJSONArray("list");
                    // Without a list, the pager gets no adapter and stays empty.
                    if (array != null){
                        List<Fragment> fragments = new ArrayList<>();
                        List<String> titles = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            String url = object.optString("origUrl");
                            // Each fragment gets its video URL and its page index.
                            fragments.add(ReplayVideoFragment.newInstance(url, i));
                            // Every page gets the same title text.
                            titles.add("玩转直播");
                        }
                        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
                        viewPager.setOnPageChangeListener(this);
                        // swap in a scroller with a fixed page-change speed
                        try{
                            // mScroller is a private ViewPager field, so it is reached through
                            // reflection; any failure is caught and printed, leaving the default
                            // scroller in place.
                            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                            mScroller.setAccessible(true);
                            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
                            mScroller.set(viewPager, scroller);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // The close button ends the screen; onDestroy then releases the players.
        if (v.getId() == R.id.img_close){
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // When the player is in full screen, this back press only leaves full screen and keeps the
        // activity open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing every player here stops playback once the screen is gone.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

/*
 * Hosts three tabs in a ViewPager under a SlidingTabLayout: a LiveFragment and two
 * FollowedLiveFragment pages. onCreate sets the layout, then initViews finds the views and
 * initData builds the pages. The fragments list and the titles array must line up by index.
 * onDestroy clears the list and nulls the fragment fields.
 */
package com.dorrolix.zhubao.activity.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.live.FollowedLiveFragment;
import com.dorrolix.zhubao.fragement.live.LiveFragment;

import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    private FollowedLiveFragment followedLiveFragment01;
    private FollowedLiveFragment followedLiveFragment02;

    List<Fragment> fragments = new ArrayList<>();
    /**
     * Three titles for the three fragments added in initData, in the same order.
     */
    private  String[] titles = {"精选直播","推荐主播","我的关注"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tl);
    }

    @Override
    public void initData() {
        super.initData();
        // The fragment built with true is stored in followedLiveFragment01, but it is added last.
        // So with titles {"精选直播","推荐主播","我的关注"}, index 1 gets the false fragment and index 2 gets
        // the true one.
        followedLiveFragment01 = FollowedLiveFragment.newInstance(true);
        followedLiveFragment02 = FollowedLiveFragment.newInstance(false);

        fragments.add(new LiveFragment());
        fragments.add(followedLiveFragment02);
        fragments.add(followedLiveFragment01);


        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(),fragments,titles));
        // Runs after setAdapter so the tabs can be built from the adapter's pages.
        tabLayout.setViewPager(viewPager);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragments!=null){
            fragments.clear();
        }

        followedLiveFragment01 = null;
        followedLiveFragment02 = null;

    }

}

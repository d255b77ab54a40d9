/*
 * Shows two FollowedLiveFragment pages in a ViewPager with sliding tabs on top. onCreate sets the
 * layout, then initViews finds the pager and tab strip, then initData builds both fragments, wraps
 * them in a CommonFragmentPagerAdapter and links the tabs. The fragments list and titles array
 * pair up by index, and onDestroy empties the list and drops the fragment references.
 */
package com.dorrolix.zhubao.activity.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.live.FollowedLiveFragment;

import java.util.ArrayList;
import java.util.List;

public class ForecastAndFollowActivity extends BaseActivity {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    private FollowedLiveFragment followedLiveFragment01;
    private FollowedLiveFragment followedLiveFragment02;

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Titles match fragments by position, so this array needs one entry per fragment, in order:
     * two here for two pages.
     */
    private  String[] titles = {"我的关注","主播推荐"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forecast_follow);

        // initViews must come first, because initData calls methods on viewPager and tabLayout,
        // which would still be null otherwise.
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
        // The first tab gets the flag true and the second false; what the flag changes is decided
        // inside FollowedLiveFragment.
        followedLiveFragment01 = FollowedLiveFragment.newInstance(true);
        followedLiveFragment02 = FollowedLiveFragment.newInstance(false);

         fragments.add(followedLiveFragment01);
         fragments.add(followedLiveFragment02);

        FragmentManager manager = getSupportFragmentManager();
        viewPager.setAdapter( new CommonFragmentPagerAdapter(manager,fragments,titles));
        // The tab strip is built from the pager's adapter, so the adapter has to be attached
        // before this call.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        fragments.clear();
        followedLiveFragment01 = null;
        followedLiveFragment02 = null;
    }

}

/*
 * Shows message categories as three swipeable tabs: a service fragment and two notification
 * fragments created with arguments 1 and 2, labelled by titles in the same order. The views and
 * fragments are built once because the root view is kept, and the pager uses the child fragment
 * manager, so its pages belong to this fragment.
 */
package com.dorrolix.zhubao.fragement.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeMessageFragment extends NoBindFragment {
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    /**
     * Tab labels, matched by position to the fragment list built in initData.
     */
    private String[] titles = new String[]{"客服", "交易", "通知"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_home_message);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        viewPager = (ViewPager) findViewById(R.id.vp);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tl);

    }

    @Override
    public void initData() {
        super.initData();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeMessageServiceFragment());
        fragments.add(HomeMessageNotificationFragment.newInstance(1));
        fragments.add(HomeMessageNotificationFragment.newInstance(2));
        CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // Bound after the adapter is set, since the tab strip takes its page count and titles from
        // that adapter.
        slidingTabLayout.setViewPager(viewPager);
    }
}

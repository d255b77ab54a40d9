/*
 * Shows coupons in three swipeable tabs, each a CouponListFragment for one state code, with a
 * SlidingTabLayout on top of a ViewPager. onCreate sets the layout and then calls initViews and
 * initData in that order, because initData uses the views that initViews finds.
 */
package com.dorrolix.zhubao.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.order.CouponListFragment;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends BaseActivity {
    /**
     * titles and states are paired by index: the tab labelled titles[i] shows the fragment built
     * for states[i], so tab 0 shows state 2.
     */
    private String[] titles = new String[]{"已使用", "未使用", "已过期"};
    private int[] states = new int[]{2, 1, 3};
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        initViews();
        initData();
    }

    @Override public void initViews() {
        super.initViews();
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl);
    }

    @Override public void initData() {
        super.initData();
        setMyTitle("优惠券");

        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < states.length; i++) {
            fragments.add(CouponListFragment.newInstance(states[i]));
        }
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // Linked after the adapter is set, so the tabs can take their titles from it.
        tabLayout.setViewPager(viewPager);
        // Opens on index 1, the tab paired with state 1.
        viewPager.setCurrentItem(1);
    }
}

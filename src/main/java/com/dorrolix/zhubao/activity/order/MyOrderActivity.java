package com.dorrolix.zhubao.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.order.FragmentOrderList;

import java.util.ArrayList;
import java.util.List;

/**
 * My orders, one tab per order state. The "position" extra picks the tab it opens on (the
 * order shortcuts of the Me page: 0 all, 1 unpaid, 2 to receive, 3 finished, 4 refunds).
 */
public class MyOrderActivity extends BaseActivity {

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tl)
    SlidingTabLayout tabLayout;

    /**
     * titles and states go by index: tab i lists the orders of states[i] ("0" = all; the order
     * states are 1 unpaid, 3 shipped, 4 received, 6 refund).
     */
    private final String[] titles = {"全部", "待付款", "待收货", "已完成", "退款"};
    private final String[] states = {"0", "1", "3", "4", "6"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initViews();
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("我的订单");
        List<Fragment> fragments = new ArrayList<>();
        for (String state : states) {
            fragments.add(FragmentOrderList.newInstance(state));
        }
        pager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        pager.setOffscreenPageLimit(1);
        tabLayout.setViewPager(pager);
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(Math.max(0, Math.min(position, titles.length - 1)));
    }
}

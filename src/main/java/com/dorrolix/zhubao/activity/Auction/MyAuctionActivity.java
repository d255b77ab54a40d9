/*
 * Shows a tabbed "my auctions" screen: after inflating the layout it wires the back button, builds
 * one MyAuctionFragment per tab title, and hands the fragments and titles to a pager adapter bound
 * to the sliding tab strip. Each fragment receives its tab position, which it uses as its status
 * filter, so the order of titles must match the filter values the fragment sends.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyAuctionActivity extends BaseActivity {

    private static final int GET_AUCATION_LIST = 200;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab labels are all, awaiting start, bidding, won and ended. Index 0 means no filter, and
     * indexes 1 to 4 are sent as status filters.
     */
    private String[] titles = {"全部", "待开拍", "竞价中", "已拍下", "已结束"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_auction);
        // Views must be found before initData runs, because initData dereferences viewPager and
        // tabLayout.
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        findViewById(R.id.imb_back).setOnClickListener(this);
        tabLayout = findViewById(R.id.tl);
        viewPager = findViewById(R.id.vp);
    }

    @Override
    public void initData() {
        super.initData();

        // The loop bound comes from titles, so the fragment list matches the titles one to one
        // when both reach the pager adapter.
        for (int i = 0; i < titles.length; i++) {
            MyAuctionFragment myAuctionFragment = MyAuctionFragment.newInstance(i);
            fragments.add(myAuctionFragment);
        }

        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // The tab strip reads page count and titles from the pager, so the adapter has to be set
        // first.
        tabLayout.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
    }

    private void fillData(List<AuctionTypeBean> obj) {


    }


}

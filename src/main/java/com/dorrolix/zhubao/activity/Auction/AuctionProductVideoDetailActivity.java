/*
 * Full-screen pager for an auction item's media: the item's video first, then its images, with a
 * "current/total" indicator. initData reads the bean and the start index from the intent, builds
 * one fragment per page, wires the indicator listener and adapter, then jumps to the requested
 * page. onDestroy empties and drops the page list, then releases the players held by
 * GSYVideoManager.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.fragement.main.ImageShowFragment;
import com.dorrolix.zhubao.fragement.main.PlayVideoFragment;
import com.dorrolix.zhubao.ui.view.pager.MyPageChangeListener;
import com.dorrolix.zhubao.util.event.MyBusEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuctionProductVideoDetailActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView tvIndicator;
    private AuctionGoodsDetailsBean goodsBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_play_video);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        viewPager = (ViewPager) findViewById(R.id.vp);
        tvIndicator = (TextView) findViewById(R.id.tv_indicator);
    }

    @Override
    public void initData() {
        super.initData();
        goodsBean = (AuctionGoodsDetailsBean) getIntent().getSerializableExtra("bean");
        fragments = new ArrayList<>();
        fragments.add(PlayVideoFragment.newInstance(goodsBean.video, "", true));
        // Starts at 1, so images.get(0) gets no page and the video fills position 0; with 4 images
        // the pages are the video plus images 1 to 3, four in all.
        for (int i = 1; i < goodsBean.images.size(); i++) {
            String img = goodsBean.images.get(i);
            fragments.add(ImageShowFragment.newInstance(img));
        }
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        // The total shown equals the page count whenever the list holds at least one image, e.g.
        // "2/4" on the second of the four pages above.
        final int size = goodsBean.images.size();
        viewPager.addOnPageChangeListener(new MyPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tvIndicator.setText(String.format("%d/%d", position + 1, size));

            }
        });
        tvIndicator.setText(String.format("%d/%d", 1, size));
        viewPager.setAdapter(adapter);

        tvIndicator.setText(String.format("%d/%d", 1, size));
        // Opens on the video page when no "index" extra is given.
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);
        // The STOP_LIVE_DIALOG event is posted only when the video page is the one opened.
        if (index == 0) {
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_LIVE_DIALOG, null));
        }
    }

    List<Fragment> fragments;

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragments.clear();
        fragments = null;//把引用置空
        GSYVideoManager.releaseAllVideos();


    }
}

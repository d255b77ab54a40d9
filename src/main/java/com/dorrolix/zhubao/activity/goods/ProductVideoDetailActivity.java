/*
 * Shows a product's video and images in a horizontal pager with a "current/total" page counter.
 * The video page stands in for the first image, so the total shown is the image count. The start
 * page comes from the "index" extra. Starting on the first page also posts a STOP_LIVE_DIALOG
 * event, and destroying the activity releases all GSY videos.
 */
package com.dorrolix.zhubao.activity.goods;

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
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.ui.view.pager.MyPageChangeListener;
import com.dorrolix.zhubao.util.event.MyBusEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProductVideoDetailActivity extends BaseActivity {

    private GoodsBean goodsBean;
    private TextView tvIndicator;
    private ViewPager viewPager;
    List<Fragment> fragments;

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
        viewPager=(ViewPager)findViewById(R.id.vp);
        tvIndicator=(TextView)findViewById(R.id.tv_indicator);
    }

    @Override
    public void initData() {
        super.initData();
        goodsBean= (GoodsBean) getIntent().getSerializableExtra("bean");
        fragments=new ArrayList<>();
        // the video takes the place of the first image
        fragments.add(PlayVideoFragment.newInstance(goodsBean.video,"",true));
        // Starts at 1 because the video fragment already fills the slot of image 0. With 4 images,
        // the pages are video, image 1, image 2 and image 3.
        for (int i = 1; i < goodsBean.images.size(); i++) {
            String url=goodsBean.images.get(i);
            fragments.add(ImageShowFragment.newInstance(url));
        }
        FragmentPagerAdapter pagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        // The counter total is the image count, which equals the number of pages when there is at
        // least one image. With 4 images it reads "1/4" through "4/4".
        final int size = goodsBean.images.size();

        viewPager.addOnPageChangeListener(new MyPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tvIndicator.setText(String.format("%d/%d", position + 1, size));

            }
        });

        tvIndicator.setText(String.format("%d/%d", 1, size));

        viewPager.setAdapter(pagerAdapter);
        tvIndicator.setText(String.format("%d/%d", 1, size));
        // Defaults to the first page, the video, when no index is given.
        int index=getIntent().getIntExtra("index",0);
        viewPager.setCurrentItem(index);
        if (index==0){
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_LIVE_DIALOG,null));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown; the list is emptied and dropped before all videos are
        // released.
        fragments.clear();
        fragments=null;
        GSYVideoManager.releaseAllVideos();
    }
}

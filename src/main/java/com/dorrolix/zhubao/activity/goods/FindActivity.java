/*
 * Hosts two pages, favorites and browsing records, in a ViewPager with a sliding tab strip. A
 * manage button, shown only while the first page is selected, toggles an edit flag. Each toggle
 * posts a FavoriteManagerVO on the default EventBus, telling subscribers whether edit mode is on,
 * and switches the label between "管理" and "完成". The message button opens the message center.
 */
package com.dorrolix.zhubao.activity.goods;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.chat.MessageCenterActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.main.FragmentFindFavorite;
import com.dorrolix.zhubao.fragement.main.FragmentFindRecords;
import com.dorrolix.zhubao.model.vo.FavoriteManagerVO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FindActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private TextView tvManager;
    private ViewPager pager;
    private SlidingTabLayout tabLayout;
    /**
     * Tab titles, in the same order as the fragments added in initData.
     */
    private String[] titles = {"收藏", "足迹"};
    /**
     * Edit mode flag; flipped on each tap of the manage button and matched by the label and the
     * posted value.
     */
    private boolean edit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl);
        tvManager = (TextView) findViewById(R.id.tv_manage);
        pager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    public void initData() {
        super.initData();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FragmentFindFavorite());
        fragments.add(new FragmentFindRecords());
        // Fragments and titles are paired by index, so both lists must keep the same length and
        // order.
        pager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setViewPager(pager);
        // onPageSelected uses this listener to hide the manage button on any page but the first.
        pager.setOnPageChangeListener(this);
    }

    @OnClick({R.id.tv_manage, R.id.imb_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_manage:
                // Both branches flip edit first; the label then names the next action, and the
                // event carries the new state.
                if (edit) {
                    edit = !edit;
                    tvManager.setText("管理");
                    EventBus.getDefault().post(new FavoriteManagerVO(false));
                } else {
                    edit = !edit;
                    tvManager.setText("完成");
                    EventBus.getDefault().post(new FavoriteManagerVO(true));
                }

                break;
            case R.id.imb_message:
                startActivity(MessageCenterActivity.class);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Leaving the first page only hides the button; edit keeps its value, so coming back shows
        // the same label.
        tvManager.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

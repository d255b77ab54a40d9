/*
 * Hosts two child pages, favourites and footprints, in a ViewPager with a sliding tab strip, and
 * owns the manage controls for the favourites page. Each time the fragment becomes visible or
 * resumes, it asks every attached child page to request its data again. The manage text and image
 * buttons swap visibility, and each click posts a FavoriteManagerVO on the EventBus, sending true
 * from the image button and false from the text. The edit flag records the mode, so returning to
 * the first page restores the right control.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.model.vo.FavoriteManagerVO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FindFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private SlidingTabLayout tabLayout;
    private ViewPager pager;
    private List<Fragment> fragments;
    /**
     * Tab titles, in the same order as the fragments added in initData.
     */
    private String[] titles = new String[]{"收藏", "足迹"};
    private ImageButton imbManage;
    private TextView tvManage;

    /**
     * Flipped on each manage click; onPageSelected uses it to choose which control to show on the
     * first page.
     */
    private boolean edit = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.activity_find);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl);
        pager = (ViewPager) findViewById(R.id.pager);
        imbManage = (ImageButton) findViewById(R.id.imb_manage);
        tvManage = (TextView) findViewById(R.id.tv_manage);
    }

    @Override
    public void initData() {
        super.initData();
        fragments = new ArrayList<>();
        fragments.add(new FragmentFindFavorite());
        fragments.add(new FragmentFindRecords());
        pager.setAdapter(new CommonFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
        tabLayout.setViewPager(pager);
        pager.setOnPageChangeListener(this);

        tvManage.setOnClickListener(this);
        imbManage.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before initData has created the fragments; refreshData's null check
        // makes that call do nothing.
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    private void refreshData() {
        // Only refreshes while this fragment is the visible one, and only child pages that are
        // attached, since an unattached page has no views to fill.
        if (getUserVisibleHint() && fragments != null) {
            for (Fragment mFragment : fragments) {
                if (mFragment.isAdded()) {
                    ((BaseFragment) mFragment).requestData();
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_manage:
                // Each button hides itself and shows the other, so exactly one of the two is
                // visible after a click on the favourites page.
                edit = !edit;
                tvManage.setVisibility(View.GONE);
                imbManage.setVisibility(View.VISIBLE);

                // Subscribers learn the new mode from the flag: false from this text button, true
                // from the image button below.
                EventBus.getDefault().post(new FavoriteManagerVO(false));
                break;
            case R.id.imb_manage:
                edit = !edit;
                tvManage.setVisibility(View.VISIBLE);
                imbManage.setVisibility(View.GONE);

                EventBus.getDefault().post(new FavoriteManagerVO(true));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // The second page (footprints) shows neither control; on the first page, edit true shows
        // the text button and false the image button.
        if (position == 1) {
            imbManage.setVisibility(View.GONE);
            tvManage.setVisibility(View.GONE);
        } else {
            tvManage.setVisibility(edit ? View.VISIBLE : View.GONE);
            imbManage.setVisibility(edit ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}

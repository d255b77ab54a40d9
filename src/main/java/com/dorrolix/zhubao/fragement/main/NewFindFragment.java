package com.dorrolix.zhubao.fragement.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.ui.view.calendar.Const;
import com.dorrolix.zhubao.ui.view.pager.MyPageChangeListener;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewFindFragment extends NoBindFragment implements RadioGroup.OnCheckedChangeListener {
    private String[] titles = {"集市", "推荐"};
    private RadioGroup radioGroup;
    public ViewPager viewPager;
    private ImageView ivGuide;//手势引导imgaeview

    private int[] guideRes = {R.drawable.gesture_guide_01, R.drawable.gesture_guide_02, R.drawable.gesture_guide_03};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_new_find);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_LIVE_DIALOG, null));
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        viewPager = (ViewPager) findViewById(R.id.vp);
        ivGuide = (ImageView) findViewById(R.id.iv_guide);
        ivGuide.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        List<Fragment> list = new ArrayList<>();
        list.add(new FindMarketFragment());//集市

        list.add(new FindRecommendFragment());//推荐
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getChildFragmentManager(), list, titles));
        viewPager.setOffscreenPageLimit(list.size());
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(new MyPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                radioGroup.check(radioGroup.findViewWithTag(String.valueOf(position)).getId());
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.CHANGE_TAB_COLOR_FILTER, null));
                if (position == 0) {

                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_PALY, null));
                }
            }
        });
        radioGroup.check(R.id.rb_find_recommend);
        if (!HttpUtils.isGestureShown()) {//显示手势引导
            ivGuide.setVisibility(View.VISIBLE);
            Const.IS_GESTURE_SHOWN = true;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int position = Integer.parseInt(String.valueOf(group.findViewById(checkedId).getTag()));
        viewPager.setCurrentItem(position);

        for (int j = 0; j < group.getChildCount(); j++) {
            RadioButton rb = ((RadioButton) group.getChildAt(j));
            rb.getPaint().setFakeBoldText(rb.getId() == checkedId);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, rb.getId() == checkedId ? 18 : 15);

            if (position == 1) {//改为白色字体

                rb.setTextColor(Color.WHITE);
            } else {

                rb.setTextColor(Utils.getColorState(R.color.sel_home_tab));
            }
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    @Override
    public void onBusEvent(MyBusEvent event) {
        super.onBusEvent(event);

        switch (event.event) {

            case MyBusEvent.GOTO_FIND:
                int p = (int) event.action;
                viewPager.setCurrentItem(p);
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        //隐藏或显示引导
        if (v.getId() == R.id.iv_guide) {
            int i = Integer.parseInt(String.valueOf(ivGuide.getTag()));
            if (i < guideRes.length - 1) {

                ivGuide.setImageResource(guideRes[++i]);
                ivGuide.setTag(String.valueOf(i));
            } else {

                ivGuide.setVisibility(View.GONE);
                Const.IS_GESTURE_SHOWN = false;
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.AUTO_PLAY, null));
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

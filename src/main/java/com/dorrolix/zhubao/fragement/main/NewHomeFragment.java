package com.dorrolix.zhubao.fragement.main;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.presenter.HomePresenter;
import com.dorrolix.zhubao.ui.view.pager.MyPageChangeListener;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

public class NewHomeFragment extends NoBindFragment implements RadioGroup.OnCheckedChangeListener {
    private static final int GET_MESSAGE_COUNT = 0;
    private String[] titles = {"推荐", "找货", "消息"};
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private HomePresenter presenter = new HomePresenter(this);
    private QBadgeView badgeView;
    private RelativeLayout rlTop;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_new_home);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setOffscreenPageLimit(1);
        rlTop = (RelativeLayout) findViewById(R.id.rl_top);
    }

    @Override
    public void initData() {
        super.initData();
        List<Fragment> list = new ArrayList<>();
        list.add(new HomeRecommendFragment());//推荐
        list.add(new HomeFindFragment());/*找货*/
        list.add(new HomeMessageFragment());//消息
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getChildFragmentManager(), list, titles));
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(new MyPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                radioGroup.check(radioGroup.findViewWithTag(String.valueOf(position)).getId());
                //发消息 显示self
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SHOW_HOME_TAB, null));
            }
        });

        radioGroup.check(R.id.rb_home_recommend);

        badgeView = new QBadgeView(getContext());
        badgeView.bindTarget(findViewById(R.id.v_message));
        badgeView.setBadgeNumber(-1);
        badgeView.setBadgePadding(2, true);
        badgeView.setGravityOffset(Utils.dip2px(6), true);
        //属性动画隐藏显示对应的布局
        hideAnimator = ValueAnimator.ofFloat(Utils.dip2px(30), 0);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取动画过渡值
                float currentValue = (float) animation.getAnimatedValue();
                rlTop.getLayoutParams().height = (int) currentValue;
                rlTop.requestLayout();
            }
        });
        hideAnimator.setDuration(300);
        //显示动画
        showAnimator = ValueAnimator.ofFloat(0, Utils.dip2px(30));
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取动画过渡值
                float currentValue = (float) animation.getAnimatedValue();
                rlTop.getLayoutParams().height = (int) currentValue;
                rlTop.requestLayout();
            }
        });
        showAnimator.setDuration(300);
    }

    @Override
    public void onResume() {
        super.onResume();
        getMessage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) getMessage();
    }

    /**
     * 获取消息数量
     */
    private void getMessage() {
        presenter.getMessageCount(GET_MESSAGE_COUNT);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        if (what == GET_MESSAGE_COUNT && result.status) {
            JSONObject jsonObject = result.object.optJSONObject("data");
            /**
             * orderMessage 订单提醒
             * activityMessage 市场动态
             * noticeMessage 系统公告
             */
            final int messageCount = jsonObject.optInt("activityMessage") + jsonObject.optInt("noticeMessage") + jsonObject.optInt("orderMessage");
            //加在融云上的消息
            RongIM.getInstance().getUnreadCount(new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE}, new RongIMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    Integer result = (integer + messageCount) * (-1);
                    badgeView.setBadgeNumber(result);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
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
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, rb.getId() == checkedId ? 17 : 13);
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    @Override
    public void onBusEvent(MyBusEvent event) {
        super.onBusEvent(event);
        switch (event.event) {
            case MyBusEvent.GOTO_HOME:
                int p = (int) event.action;
                viewPager.setCurrentItem(p);
                break;
            //滑动topview
            case MyBusEvent.SHOW_HOME_TAB:
                if (rlTop.getMeasuredHeight() == 0) {
                    showAnimator.start();
                }
                break;
            case MyBusEvent.HIDE_HOME_TAB:
                if (rlTop.getMeasuredHeight() == Utils.dip2px(30)) {
                    hideAnimator.start();
                }
                break;
        }
    }
}

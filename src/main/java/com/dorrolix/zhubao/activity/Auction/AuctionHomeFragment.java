/*
 * Shows a two-page ViewPager, with the auction recommendations first and the find recommendations
 * second, and keeps it in step with a RadioGroup whose buttons carry their page index as a tag. A
 * page swipe checks the matching button, and a button check moves the pager and restyles every
 * button. Bus events collapse or expand the top bar between 30dp and 0 through two animators, or
 * jump to a given page. On resume and whenever the fragment becomes visible, the presenter is
 * asked for message counts, and the response sums three server counts and then queries the RongIM
 * unread count for private chats.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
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
import com.dorrolix.zhubao.activity.goods.NewSearchActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.fragement.main.FindRecommendFragment;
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

public class AuctionHomeFragment extends NoBindFragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    private RelativeLayout rlTop;
    private ViewPager viewPager;
    /**
     * Page titles handed to the adapter, in the same order as the fragment list built in initData.
     */
    private String[] titles = new String[]{"拍卖", "推荐"};

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;


    /**
     * Request flag passed to the presenter and echoed back as the flag argument of onResponse.
     */
    private static final int GET_MESSAGE_COUNT = 0;
    private HomePresenter presenter = new HomePresenter(this);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so initViews and initData run only once
        // per fragment instance and later calls return the same view.
        if (getRootView() == null) {
            setRootView(R.layout.fragment_auction_home);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.tv_message).setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        viewPager = (ViewPager) findViewById(R.id.vp);
        // A limit of 1 keeps the neighbouring page alive, so with two pages both fragments stay
        // created.
        viewPager.setOffscreenPageLimit(1);
        rlTop = (RelativeLayout) findViewById(R.id.rl_top);
    }

    @Override
    public void initData() {
        super.initData();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new AuctionRecommendFragment());


        fragments.add(new FindRecommendFragment());


        viewPager.setAdapter(new CommonFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
        radioGroup.setOnCheckedChangeListener(this);

        viewPager.addOnPageChangeListener(new MyPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Finds the button whose tag is the page index as a string, so each RadioButton in
                // rg must carry tag "0" or "1". Checking a button that is already checked does
                // nothing, which ends the round trip with onCheckedChanged.
                radioGroup.check(radioGroup.findViewWithTag(String.valueOf(position)).getId());
                // Each page change re-shows the top bar and posts the colour filter event; only
                // page 0 also posts STOP_PALY.
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SHOW_HOME_TAB, null));
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.CHANGE_TAB_COLOR_FILTER, null));
                if (position==0){
                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_PALY, null));
                }
            }
        });

        // This check fires onCheckedChanged, which moves the pager to that button's tag position
        // and applies the bold and size styling.
        radioGroup.check(R.id.rb_home_recommend);

        // Shrinks the top bar from 30dp (in px) to 0 over 300 ms by writing the layout height
        // directly; requestLayout is needed for each new height to take effect.
        hideAnimator = ValueAnimator.ofFloat(Utils.dip2px(30), 0);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fl = (float) animation.getAnimatedValue();
                rlTop.getLayoutParams().height = (int) fl;
                rlTop.requestLayout();
            }
        });
        hideAnimator.setDuration(300);


        // Mirror of hideAnimator, growing the top bar from 0 back to 30dp.
        showAnimator = ValueAnimator.ofFloat(0f, Utils.dip2px(30));
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fl = (float) animation.getAnimatedValue();
                rlTop.getLayoutParams().height = (int) fl;
                rlTop.requestLayout();
            }
        });
        showAnimator.setDuration(300);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_search:
                startActivity(new Intent(getContext(), NewSearchActivity.class));
                break;
            case R.id.tv_message:
                startActivity(new Intent(getContext(), NewSearchActivity.class));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Refreshes the message count each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        getMessage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Also refreshes when a pager or parent makes this fragment visible; getMessage only calls
        // the presenter, so it touches no views.
        if (isVisibleToUser) {
            getMessage();
        }
    }

    private void getMessage() {
        presenter.getMessageCount(GET_MESSAGE_COUNT);
    }

    @Override
    public void onResponse(int flag, HttpResult result) {
        super.onResponse(flag, result);
        switch (flag) {
            case GET_MESSAGE_COUNT:
                if (result.status) {
                    // Reads the "data" object and adds up its three counts, for example
                    // activityMessage 2, noticeMessage 1 and orderMessage 3 give message 6; optInt
                    // yields 0 for a missing key.
                    JSONObject data = result.object.optJSONObject("data");


                    int vipMessage = data.optInt("activityMessage");
                    int newFans = data.optInt("noticeMessage");
                    int comment = data.optInt("orderMessage");
                    int message = vipMessage + newFans + comment ;


                    // The unread count arrives asynchronously in onSuccess, which adds it to
                    // message; errors are ignored.
                    RongIM.getInstance().getUnreadCount(new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE}, new RongIMClient.ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer integer) {
                            Integer ii = -(integer + message);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
                break;
        }
    }


    @SensorsDataInstrumented
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The checked button's tag is parsed as the page index, so every tag must be a numeric
        // string.
        int position = Integer.parseInt(String.valueOf(group.findViewById(checkedId).getTag()));
        viewPager.setCurrentItem(position);

        // Every child of the group is cast to RadioButton, so the group must hold only
        // RadioButtons; the checked one becomes bold at 17sp and the rest plain at 13sp.
        for (int i = 0; i < group.getChildCount(); i++) {

            RadioButton radioButton = (RadioButton) group.getChildAt(i);
            radioButton.getPaint().setFakeBoldText(radioButton.getId() == checkedId);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,radioButton.getId() == checkedId ? 17 : 13);
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    @Override
    public void onBusEvent(MyBusEvent busEvent) {
        super.onBusEvent(busEvent);
        switch (busEvent.event) {

            // Starts only when the bar is fully expanded (measured height exactly 30dp in px), so
            // a hidden or half-animated bar is not restarted.
            case MyBusEvent.HIDE_HOME_TAB:
                if (rlTop.getMeasuredHeight() == Utils.dip2px(30))
                    hideAnimator.start();
                break;
            case MyBusEvent.SHOW_HOME_TAB:
                // Starts only when the bar is fully collapsed to 0.
                if (rlTop.getMeasuredHeight() == 0)
                    showAnimator.start();
                break;
            case MyBusEvent.GOTO_HOME:
                // The action must be an Integer page index or the cast throws; onPageSelected then
                // checks the matching radio button.
                int page = (int) busEvent.action;
                viewPager.setCurrentItem(page);
                break;
        }
    }
}

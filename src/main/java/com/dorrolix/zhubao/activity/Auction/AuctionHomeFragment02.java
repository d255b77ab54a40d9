/*
 * Variant of the auction home screen whose two pages are auction recommendations and an auction
 * video list, synced with a tagged RadioGroup in the same way. Selecting a page swaps the search
 * and message icons, shows or hides bottom_tab, makes the tab_title background opaque or
 * transparent, and posts HOME_TAB_INDEX with the index. Checking a button restyles the buttons and
 * draws an underline drawable under the checked one, white on page 1. initData also asks the
 * presenter once for the most-types list, which onResponse parses into mostTypesBeans.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.goods.NewSearchActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.ui.view.pager.MyPageChangeListener;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuctionHomeFragment02 extends NoBindFragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    public ViewPager viewPager;
    private RelativeLayout rl_top;
    private String[] titles = new String[]{"拍卖", "推荐"};
    private int[] guideRes = {R.drawable.gesture_guide_01, R.drawable.gesture_guide_02, R.drawable.gesture_guide_03};
    private LinearLayout tab_title;

    private ImageView tv_message;
    private TextView bottom_tab;
    private AuctionPresenter presenter = new AuctionPresenter(this);
    /**
     * Request flag for getMostTypes, matched in onResponse.
     */
    private static final int GET_MOST_TYPES = 501;
    private ImageView tv_search;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        // Posted only on the first view creation, because onCreateView skips initViews once the
        // root view exists.
        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_LIVE_DIALOG, null));
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        bottom_tab = (TextView) findViewById(R.id.bottom_tab);
        tv_search = (ImageView) findViewById(R.id.tv_search);
        tv_message = (ImageView) findViewById(R.id.tv_message);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        tab_title = (LinearLayout) findViewById(R.id.tab_title);
        viewPager = (ViewPager) findViewById(R.id.vp);
        // Only the search icon gets a click listener here; tv_message is only re-themed on page
        // changes.
        tv_search.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new AuctionRecommendFragment());
        fragments.add(new AuctionVideoListFragment());

        viewPager.setAdapter(new CommonFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
        radioGroup.setOnCheckedChangeListener(this);

        viewPager.addOnPageChangeListener(new MyPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Same tag lookup as the radio sync: each button's tag must be the page index as a
                // string.
                radioGroup.check(radioGroup.findViewWithTag(String.valueOf(position)).getId());
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.GOTO_AUCTION, null));
                // Page 0 shows the dark icons, bottom_tab and an opaque title background (alpha
                // 255) and posts STOP_PALY; page 1 hides bottom_tab, makes the background fully
                // transparent (alpha 0) and uses the other icon set.
                if (position == 0) {
                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.HOME_TAB_INDEX, 0));
                    bottom_tab.setVisibility(View.VISIBLE);
                    tv_search.setImageResource(R.drawable.icon_home_find_search);
                    tv_message.setImageResource(R.drawable.auction_message);

                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_PALY, null));
                    tab_title.getBackground().setAlpha(255);
                } else {
                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.HOME_TAB_INDEX, 1));
                    bottom_tab.setVisibility(View.GONE);
                    tab_title.getBackground().setAlpha(0);
                    tv_search.setImageResource(R.drawable.sousuo01);
                    tv_message.setImageResource(R.drawable.tixing01);
                }
            }
        });

        // Fires onCheckedChanged, which moves the pager to rb_find_market's tag position and
        // applies the button styling.
        radioGroup.check(R.id.rb_find_market);

        presenter.getMostTypes(GET_MOST_TYPES);
    }

    /**
     * Stays null until a successful GET_MOST_TYPES response; a failed response leaves the previous
     * value.
     */
    private List<MostTypesBean> mostTypesBeans;

    @Override
    public void onResponse(int flag, HttpResult result) {
        super.onResponse(flag, result);
        switch (flag) {
            case GET_MOST_TYPES:
                if (result.status) {
                    mostTypesBeans = MostTypesBean.getBeans(result.object.optJSONArray("data"));
                }
                break;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        int position = Integer.parseInt(String.valueOf(group.findViewById(checkedId).getTag()));
        viewPager.setCurrentItem(position);

        for (int i = 0; i < group.getChildCount(); i++) {

            RadioButton radioButton = (RadioButton) group.getChildAt(i);
            radioButton.getPaint().setFakeBoldText(radioButton.getId() == checkedId);
            // The checked button is bold at 18sp, the others plain at 15sp.
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, radioButton.getId() == checkedId ? 18 : 15);

            // The checked button gets a bottom drawable, tab_home on page 0 or tab_home_white on
            // page 1; setBounds is required because setCompoundDrawables draws with the bounds
            // already set, not the intrinsic size. Unchecked buttons have theirs cleared.
            if (radioButton.isChecked()) {
                if (position == 0) {
                    Drawable drawable = getResources().getDrawable(R.drawable.tab_home);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    radioButton.setCompoundDrawables(null, null, null, drawable);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.tab_home_white);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    radioButton.setCompoundDrawables(null, null, null, drawable);
                }

            } else {
                radioButton.setCompoundDrawables(null, null, null, null);
            }

            // Tab text is white while the second page is selected.
            if (position == 1) {
                radioButton.setTextColor(Color.WHITE);
            } else {
                radioButton.setTextColor(Utils.getColorState(R.color.sel_home_tab));
            }
        }
        // Event 45 is posted once when the second page is selected.
        if (position == 1) {
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.AUCTAION_TAB, 1));
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    @Override
    public void onBusEvent(MyBusEvent busEvent) {
        super.onBusEvent(busEvent);
        switch (busEvent.event) {

            case MyBusEvent.AUCTAION_TAB_TOP:
                // The action must be an Integer or this cast throws.
                int addPosition = (int) busEvent.action;

                break;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_search:
                startActivity(new Intent(getContext(), NewSearchActivity.class));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

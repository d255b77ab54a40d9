/*
 * Builds a vertical category browser: it fetches the big product types, then makes one radio
 * button and one SmallTypeFragment page per type, with the button's tag holding the page index.
 * onCheckedChanged moves the VerticalViewPager and restyles the buttons, and onPageSelected checks
 * the matching button, which keeps the two in step. The pager's scroller is swapped by reflection
 * to change its switching speed. switchTab, driven by bus events, steps through tabs by checking
 * buttons, so styling and paging follow the same path as a tap.
 */
package com.dorrolix.zhubao.fragement.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.goods.BigType;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.ui.view.pager.VerticalViewPager;
import com.dorrolix.zhubao.util.FixedSpeedScroller;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FilterFragment extends NoBindFragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    /**
     * Request code passed to the presenter and matched in onResponse to recognise the filter list
     * reply.
     */
    private static final int FILTERS = 0;
    private static final int ADV = 1;

    private RadioGroup radioGroup;
    private VerticalViewPager viewPager;

    private ProductPresenter presenter = new ProductPresenter(this);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so views are found and data requested only
        // on the first call.
        if (getRootView() == null) {
            setRootView(R.layout.activity_filter);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        viewPager = (VerticalViewPager) findViewById(R.id.vp);
        // The listener is set here, before any buttons exist, so the first check in fillFilters
        // already runs onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        presenter.getFilters(FILTERS);
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        // Failed replies are ignored and the existing tabs stay as they are.
        if (requestCode == FILTERS && result.status) {
            fillFilters(BigType.getBeans(result.object.optJSONArray("list")));
        }
    }

    private void fillFilters(final List<BigType> types) {
        // Guards against a reply that arrives before initViews has found the group.
        if (radioGroup == null) return;

        // Clears the buttons from any earlier reply, so a repeated response rebuilds the tabs
        // instead of appending to them.
        radioGroup.removeAllViews();
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.dip2px(40.0F));

        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        for (int i = 0; i < types.size(); i++) {
            BigType bean = types.get(i);
            RadioButton radioButton = (RadioButton) inflate(R.layout.radiobutton_filter);
            radioButton.setText(bean.name);
            // The tag is the index in types, which is also the page index, so button i maps to
            // fragment i.
            radioButton.setTag(i);
            radioGroup.addView(radioButton, params);

            fragments.add(SmallTypeFragment.getInstance(bean));
            titles.add(bean.name);
        }
        // With an empty type list nothing is checked and the pager gets an adapter with no pages.
        if (radioGroup.getChildCount() > 0) {
            radioGroup.check(radioGroup.getChildAt(0).getId());
        }

        viewPager.setAdapter(new CommonFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
        viewPager.setOnPageChangeListener(this);
        // Replace the pager's scroller to control the page switch speed
        try {
            Field mField;
            // Reads the ViewPager superclass's private scroller field; if the lookup or the set
            // throws, the stack trace is printed and the pager keeps its default scroller.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
            mField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View view = group.findViewById(checkedId);
        if (view != null && view.getTag() != null) {
            // The tag is the index set in fillFilters; buttons without a tag are skipped by the
            // check above.
            int position = (int) group.findViewById(checkedId).getTag();
            viewPager.setCurrentItem(position);
            // Only the checked button is shown at 16sp in fake bold; every other one is reset to
            // 14sp and normal weight.
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton rb = (RadioButton) group.getChildAt(i);
                if (rb.getId() == checkedId) {
                    rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    rb.getPaint().setFakeBoldText(true);
                } else {
                    rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    rb.getPaint().setFakeBoldText(false);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group,checkedId);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking a button that is already checked does not fire the listener again, so this and
        // onCheckedChanged do not loop.
        radioGroup.check(radioGroup.getChildAt(position).getId());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void switchTab(int step) {
        if (viewPager.getAdapter() == null)
            return;
        // Example: with 4 pages, current 2 and step +1 gives 3 and is applied; from 3, step +1
        // gives 4, which is out of range and ignored, as is any result below 0.
        int nextPosition = viewPager.getCurrentItem() + step;
        if (nextPosition < 0 || nextPosition >= viewPager.getAdapter().getCount())
            return;
        // Moves by checking the button rather than the pager, so the text styling and the page
        // both follow through onCheckedChanged.
        radioGroup.check(radioGroup.getChildAt(nextPosition).getId());
    }

    @Override
    @Subscribe
    public void onBusEvent(MyBusEvent event) {
        super.onBusEvent(event);
        if (event.event == MyBusEvent.SWITCH_FILTER_FRAGMENT) {
            // The event's action carries the signed step for switchTab.
            switchTab((int) event.action);
        }
    }
}

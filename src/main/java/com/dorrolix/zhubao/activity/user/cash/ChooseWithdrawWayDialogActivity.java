/*
 * Shows a bottom-anchored dialog-style activity with two pages, ChooseAliAccountFragment at index
 * 0 and ChooseBankAccountFragment at index 1. The caller picks the first page with the "index"
 * extra. The tv_hint view toggles between the pages, and its text follows the selected page.
 * onAliChosen and onBankChosen return the chosen bean, with type 0 or 1, as RESULT_OK and close
 * the dialog.
 */
package com.dorrolix.zhubao.activity.user.cash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.me.withdraw.ChooseAliAccountFragment;
import com.dorrolix.zhubao.fragement.me.withdraw.ChooseBankAccountFragment;
import com.dorrolix.zhubao.model.commission.MyCardListBean;
import com.dorrolix.zhubao.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:　提现账户选择
 */
public class ChooseWithdrawWayDialogActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Indexed by page position in onPageSelected and also used as the adapter's page titles, so
     * each entry names the page the user would switch to.
     */
    private String[] titles = new String[] {"切换到银行卡", "切换到支付宝"};
    private TextView tvHint;
    /**
     * Same values as the literal "type" extras 0 and 1 written in onAliChosen and onBankChosen.
     */
    public static final int TYPE_ALI = 0;
    public static final int TYPE_BANK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_choose_withdraw_way);
        // Touching outside closes the activity without calling setResult, so the caller gets the
        // default cancelled result.
        setFinishOnTouchOutside(true);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        viewPager = findViewById(R.id.vp);
        tvHint = findViewById(R.id.tv_hint);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ChooseAliAccountFragment());
        fragments.add(new ChooseBankAccountFragment());
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // The listener is set before setCurrentItem, so a non-zero starting index also updates
        // tvHint through onPageSelected.
        viewPager.setOnPageChangeListener(this);
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);
    }

    @Override
    public void initData() {
        super.initData();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth=Utils.getScreenWidth();
        getWindow().setWindowAnimations(R.style.dialog_anim_bottom);
        // Full screen width and half the display height, so a 1920-pixel-high display gives a
        // 960-pixel window.
        getWindow().setLayout(screenWidth,(int)(0.5*(double)display.getHeight()));
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void onAliChosen(MyCardListBean bean) {
        // Puts the chosen bean in the "bean" extra and the type code 0 in "type", then closes the
        // dialog with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("bean", bean);
        intent.putExtra("type", 0);
        setResult(RESULT_OK, intent);
        finish();
    }
    public void onBankChosen(MyCardListBean bean) {
        Intent intent = new Intent();
        intent.putExtra("bean", bean);
        intent.putExtra("type", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_hint:
                // With exactly two pages, this flips 0 to 1 and 1 to 0.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(0);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the hint text in step with the page, whether the user swiped or tapped tv_hint.
        tvHint.setText(titles[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

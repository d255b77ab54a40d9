/*
 * Runs a two-page withdrawal-method flow in a ViewPager. The first fragment reports the chosen
 * type through its callback, which passes the type to the second fragment and moves to page 1. The
 * second fragment's callbacks open AliDetailActivity or BankDetailActivity for the chosen account.
 * The pager's scroller is replaced by reflection so page changes animate over 300 ms. The back
 * button steps back a page or closes the screen, and activity results are forwarded to both
 * fragments.
 */
package com.dorrolix.zhubao.activity.user.cash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.me.withdraw.WithdrawStep01Fragment;
import com.dorrolix.zhubao.fragement.me.withdraw.WithdrawWayStep03Fragment;
import com.dorrolix.zhubao.model.commission.MyCardListBean;
import com.dorrolix.zhubao.util.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 提现方式
 */
public class WithdrawWayActivity extends BaseActivity {
    private WithdrawStep01Fragment chooseTypeFragment;
    private WithdrawWayStep03Fragment chooseAccountFragment;

    private CommonFragmentPagerAdapter adapter;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    public static final int WITHDRAW_TYPE_ALI = 0;
    public static final int WITHDRAW_TYPE_BANK = 1;
    private static final int SET_PWD = 10012;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_way);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        viewPager = (ViewPager) findViewById(R.id.vp);
    }

    @Override
    public void initData() {
        super.initData();

        // Clearing first keeps the page list at exactly two fragments even if initData runs again.
        fragments.clear();
        chooseTypeFragment = new WithdrawStep01Fragment();
        chooseAccountFragment = new WithdrawWayStep03Fragment();
        fragments.add(chooseTypeFragment);
        fragments.add(chooseAccountFragment);
        adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments
                , new String[]{"方式", "账号", "金额"});
        viewPager.setAdapter(adapter);


        chooseTypeFragment.setCallback(new WithdrawStep01Fragment.Callback() {
            @Override
            public void onComplete(int type) {
                // The type reaches the account fragment before page 1 is selected.
                chooseAccountFragment.setType(type);
                viewPager.setCurrentItem(1);
            }
        });

        chooseAccountFragment.setCallback(new WithdrawWayStep03Fragment.Callback() {
            @Override
            public void onAliAccountChosen(MyCardListBean myCardListBean) {
                Intent intent = new Intent();
                intent.setClass(WithdrawWayActivity.this, AliDetailActivity.class);
                // Each account kind uses its own extra key, "MyCardListBean_Ali" here and
                // "MyCardListBean_Bank" for the bank screen.
                intent.putExtra("MyCardListBean_Ali", myCardListBean);
                startActivity(intent);
            }

            @Override
            public void onBankAccountChosen(MyCardListBean myCardListBean) {
                Intent intent = new Intent();
                intent.setClass(WithdrawWayActivity.this, BankDetailActivity.class);
                intent.putExtra("MyCardListBean_Bank", myCardListBean);
                startActivity(intent);
            }
        });

        // 速度处理
        try {
            // Replaces ViewPager's private mScroller field with a FixedSpeedScroller that uses a
            // linear-out-slow-in interpolator. Any exception, such as a missing field, is only
            // logged, and the pager keeps its own scroller.
            Field field = Class.forName("android.support.v4.view.ViewPager").getDeclaredField("mScroller");
            FixedSpeedScroller scroller = new FixedSpeedScroller(this, new LinearOutSlowInInterpolator());
            scroller.setmDuration(300); // 300ms
            field.setAccessible(true);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.imb_prev:
                // On page 1 the back button returns to page 0; on page 0 it closes the activity.
                if (viewPager.getCurrentItem() > 0)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                else finish();
                break;
            default:

                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both fragments receive every result, whatever its request code, before the SET_PWD
        // check.
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        // A SET_PWD result other than RESULT_OK, such as a cancel, closes this screen.
        if (requestCode == SET_PWD) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }
}

/*
 * Runs a three-page withdrawal flow: choose the withdrawal type, choose an account of that type,
 * then enter the amount. If WithdrawConst.pwd is "false", it first starts SetPasswordActivity for
 * a result, and closes itself unless that activity returns RESULT_OK. Step callbacks pass the
 * chosen type or account bean forward and then move the pager. Every activity result is also
 * handed to all three fragments.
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
import com.dorrolix.zhubao.activity.user.SetPasswordActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.me.withdraw.WithdrawStep01Fragment;
import com.dorrolix.zhubao.fragement.me.withdraw.WithdrawStep02Fragment;
import com.dorrolix.zhubao.fragement.me.withdraw.WithdrawWayStep03Fragment;
import com.dorrolix.zhubao.model.commission.MyCardListBean;
import com.dorrolix.zhubao.model.me.WithdrawConst;
import com.dorrolix.zhubao.util.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 佣金提现
 */

public class WithdrawActivity extends BaseActivity {

    public static final int WITHDRAW_TYPE_ALI = 0;
    public static final int WITHDRAW_TYPE_BANK = 1;
    /**
     * Request code for SetPasswordActivity; onActivityResult closes this activity when that
     * request does not end in RESULT_OK.
     */
    private static final int SET_PWD =10012 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_way);
        initViews();
        initData();
    }

    private ViewPager viewPager;

    @Override
    public void initViews() {
        super.initViews();
        // The password activity is started but setup goes on, so the pager is still built
        // underneath and the result is handled later in onActivityResult.
        if(WithdrawConst.pwd.equals("false")){

            Intent intent = new Intent();
            intent.setClass(this, SetPasswordActivity.class);
            intent.putExtra("TAG_TOP", true);
            startActivityForResult(intent, SET_PWD);

        }
        viewPager = findViewById(R.id.vp);
        // Writes mode 1 into this activity's own intent, so any later getIntent() read sees it.
        getIntent().putExtra("mode",1);

        setMyTitle("提现方式");
        initAction("提现方式");

    }
    /**
     * Held as a field so onActivityResult can reach the fragments; initData clears it first so a
     * repeated call does not add duplicate pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private WithdrawStep01Fragment chooseTypeFragment;
    private WithdrawWayStep03Fragment chooseAccountFragment;
    private WithdrawStep02Fragment inputMoneyFragment;
    private CommonFragmentPagerAdapter adapter;

    @Override
    public void initData() {
        super.initData();
        fragments.clear();
        chooseTypeFragment = new WithdrawStep01Fragment();
        chooseAccountFragment = new WithdrawWayStep03Fragment();
        inputMoneyFragment = new WithdrawStep02Fragment();
        fragments.add(chooseTypeFragment);
        fragments.add(chooseAccountFragment);
        fragments.add(inputMoneyFragment);
        // List order fixes the page indices 0 to 2 that the callbacks below pass to
        // setCurrentItem, and the title array follows the same order.
        adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(),
                fragments,
                new String[] {"方式", "账号", "金额"});
        viewPager.setAdapter(adapter);
        chooseTypeFragment.setCallback(new WithdrawStep01Fragment.Callback() {
            @Override
            public void onComplete(int type) {
                // The chosen type is passed to the account page before it is shown.
                chooseAccountFragment.setType(type);
                viewPager.setCurrentItem(1);
            }
        });
        chooseAccountFragment.setCallback(new WithdrawWayStep03Fragment.Callback() {
            @Override
            public void onAliAccountChosen(MyCardListBean bean) {
                // The amount page gets the chosen account bean through the setter that matches the
                // account's kind.
                inputMoneyFragment.setAliBean(bean);
                viewPager.setCurrentItem(2);
            }

            @Override
            public void onBankAccountChosen(MyCardListBean bean) {
                inputMoneyFragment.setBankBean(bean);
                viewPager.setCurrentItem(2);
            }
        });
        try {
            // Swap in a scroller with a fixed page-change duration
            Class<?> cla = Class.forName("android.support.v4.view.ViewPager");
            // Reflection on the private scroller field; if it fails, the exception is printed and
            // page changes keep their default speed.
            Field field = cla.getDeclaredField("mScroller");
            FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(this,new LinearOutSlowInInterpolator());
            fixedSpeedScroller.setmDuration(300);
            field.setAccessible(true);
            field.set(viewPager, fixedSpeedScroller);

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
                // Back on the amount page returns to account choice, and so on; on the first page
                // it closes the flow.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                } else {
                    finish();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including SET_PWD, reaches each of the three fragments before this
        // activity's own handling.
        for(Fragment f : fragments) {
            f.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode){
            case (SET_PWD):{
                // Any result other than RESULT_OK, such as backing out of SetPasswordActivity,
                // closes the withdrawal flow.
                if(resultCode!=RESULT_OK){
                    finish();
                }
            }
        }
    }
}

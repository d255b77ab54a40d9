/*
 * Runs a four-page flow in a ViewPager for changing the payment password. Page 0 asks whether the
 * user remembers the password, page 1 verifies the user, page 2 takes the new password and page 3
 * confirms it. Each fragment callback moves the pager forward. Only the confirm callback sends a
 * request, through CommissionPresenter with code SET_PAS, and onResponse handles that code by
 * saving the password to WithdrawConst.pwd and opening PwdSettleActivity. The back button steps
 * the pager back one page, or closes the activity on page 0.
 */
package com.dorrolix.zhubao.activity.user.cash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.user.PwdSettleActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.me.withdraw.ChangPwdStep02Fragment;
import com.dorrolix.zhubao.fragement.me.withdraw.ChangePwdStep01Fragment;
import com.dorrolix.zhubao.fragement.me.withdraw.SetPwdStep02Fragment;
import com.dorrolix.zhubao.fragement.me.withdraw.SetPwdStep03Fragment;
import com.dorrolix.zhubao.model.me.WithdrawConst;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.util.FixedSpeedScroller;
import com.dorrolix.zhubao.util.RSAUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付密码页面
 */

public class ChangePwdActivity extends BaseActivity {
    private ViewPager viewPager;

    public static final int VERIFY_BY_MOBILE = 0;
    public static final int VERIFY_BY_PWD = 1;
    /**
     * Request code for the save call; onResponse ignores any response that carries another code.
     */
    private static final int SET_PAS = 33;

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
        setMyTitle("修改支付密码");
        viewPager = findViewById(R.id.vp);
        changePwdStep01Fragment = new ChangePwdStep01Fragment();
        changePwdStep02Fragment = new ChangPwdStep02Fragment();
        changePwdStep03Fragment = new SetPwdStep02Fragment();
        changePwdStep03Fragment.setTop(false);
        changePwdStep04Fragment = new SetPwdStep03Fragment();
        changePwdStep01Fragment.setCallback(new ChangePwdStep01Fragment.Callback() {
            @Override
            public void onComplete(int type) {
                // The type chosen on page 0 is handed to the verify fragment before the pager
                // moves, so page 1 already holds it when it is shown.
                changePwdStep02Fragment.setType(type);
                viewPager.setCurrentItem(1);
            }
        });
        changePwdStep02Fragment.setCallback(new ChangPwdStep02Fragment.Callback() {
            @Override
            public void onComplete() {
                viewPager.setCurrentItem(2);
            }
        });
        changePwdStep03Fragment.setCallback(new SetPwdStep02Fragment.Callback() {
            @Override
            public void onComplete(String password) {
                // Kept so page 3 can compare the second entry against it, and so onResponse can
                // store it once the server accepts.
                firstPassword = password;
                viewPager.setCurrentItem(3);
            }
        });
        changePwdStep04Fragment.setCallback(new SetPwdStep03Fragment.Callback() {
            @Override
            public void onVerify(String pwd) {

                // If the two entries differ (for example "123456" then "123465"), only a toast is
                // shown; no request is sent and the user stays on page 3.
                if (!firstPassword.equals(pwd)) {
                    Utils.showToast("两次输入密码不一致", Toast.LENGTH_SHORT);
                } else {
                    // The new password is sent RSA-encrypted, the same cipher text in both fields;
                    // onResponse goes on to PwdSettleActivity once the server has stored it.
                    try {
                        String cipher = RSAUtils.encryptByPublicKey(pwd);
                        // Reads the user JSON saved locally under key "user" and uses only its id;
                        // any failure in encryption or parsing lands in the catch below, which
                        // only prints it.
                        UserInfoVO user = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);
                        new CommissionPresenter(ChangePwdActivity.this).setCashOutforget(SET_PAS, cipher, cipher, user.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // List order fixes the page indices 0 to 3 that the callbacks pass to setCurrentItem, and
        // the title array follows the same order.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(changePwdStep01Fragment);
        fragments.add(changePwdStep02Fragment);
        fragments.add(changePwdStep03Fragment);
        fragments.add(changePwdStep04Fragment);
        viewPager.setAdapter(new CommonFragmentPagerAdapter(
                getSupportFragmentManager(),
                fragments,
                new String[] {"是否记得密码", "验证", "第一次输入密码", "确认密码"}));
        try {
            // Swap in a scroller with a fixed page-change duration
            Class<?> cla = Class.forName("android.support.v4.view.ViewPager");
            // The private field is reached by reflection; if it cannot be found or set, the
            // exception is printed and the pager keeps its default scroller.
            Field field = cla.getDeclaredField("mScroller");
            FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(this,new LinearOutSlowInInterpolator());
            fixedSpeedScroller.setmDuration(300);
            field.setAccessible(true);
            field.set(viewPager, fixedSpeedScroller);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These are assigned in initViews; the anonymous callbacks read them when events fire, not
     * when the callbacks are created.
     */
    private ChangePwdStep01Fragment changePwdStep01Fragment;
    private ChangPwdStep02Fragment changePwdStep02Fragment;
    private SetPwdStep02Fragment changePwdStep03Fragment;
    private SetPwdStep03Fragment changePwdStep04Fragment;
    private String firstPassword;

    @Override
    public void onResponse(int what, HttpResult result) {
        if (what != SET_PAS) return;
        if (result.status) {
            // The new password goes into the shared WithdrawConst.pwd, which WithdrawActivity
            // checks against "false" to decide whether a password must first be set.
            WithdrawConst.pwd = firstPassword;
            startActivity(new Intent(ChangePwdActivity.this, PwdSettleActivity.class));
            finish();
        } else {
            // On failure the server message is shown and the user stays on the confirm page to try
            // again.
            Utils.showToast(result.message, Toast.LENGTH_SHORT);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.imb_prev:
                // Back on page 2 goes to page 1, and so on; on page 0 it closes the flow. The
                // click is passed to the tracking helper after the switch for every view.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                } else {
                    finish();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


}

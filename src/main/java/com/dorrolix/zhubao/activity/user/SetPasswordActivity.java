/*
 * Runs a three-page ViewPager flow for setting a withdrawal password: a verification page, a
 * first-entry page and a confirmation page, each of which moves the pager forward through its
 * callback. The confirmed password is RSA-encrypted and sent through CommissionPresenter under one
 * of two request codes, chosen by the static WithdrawConst.PWD_STATE flag. The outcome arrives in
 * onResponse. On success it stores the plain password in WithdrawConst.pwd, marks PAY_PAS_STATE as
 * TRUE in local storage and finishes with RESULT_OK.
 */
package com.dorrolix.zhubao.activity.user;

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
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.me.withdraw.SetPwdStep01Fragment;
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

public class SetPasswordActivity extends BaseActivity {

	private CommonFragmentPagerAdapter adapter;
	private ViewPager viewPager;
	private SetPwdStep01Fragment verifyFragment;
	private SetPwdStep02Fragment setPwdStep02Fragment;
	private SetPwdStep03Fragment setPwdStep03Fragment;
	/**
	 * Holds the password from the second page until the third page compares against it; it is
	 * assigned only inside that page's callback.
	 */
	private String firstPassword;
	/**
	 * Read from the launching intent's TAG_TOP extra, defaulting to false, and handed to the first
	 * page when it is created.
	 */
	private Boolean TAG_TOP = false;
	/**
	 * These request codes are passed to the presenter and matched in onResponse to tell the two
	 * password calls apart.
	 */
	private static final int GET_PAS = 18;
	private static final int SET_PAS = 33;
	private CommissionPresenter presenter;
	private UserInfoVO userInfoVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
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
		Gson gson = new Gson();
		// The user record is kept locally as JSON under the key "user" and parsed here so its id
		// can be sent with the password request.
		userInfoVO =gson.fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);
		Intent intent = getIntent();
		if (intent != null) {
			TAG_TOP = getIntent().getBooleanExtra("TAG_TOP", false);
		}

		presenter = new CommissionPresenter(this);
		// 控制fragment的视图变化
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		// Page 0 is verification; completing it moves the pager to page 1.
		verifyFragment = SetPwdStep01Fragment.newInstace(TAG_TOP);
		verifyFragment.setCallback(new SetPwdStep01Fragment.Callback() {
			@Override
			public void onComplete() {
				viewPager.setCurrentItem(1);
			}
		});
		fragmentList.add(verifyFragment);

		setPwdStep02Fragment = new SetPwdStep02Fragment();
		setPwdStep02Fragment.setCallback(new SetPwdStep02Fragment.Callback() {
			@Override
			public void onComplete(String password) {
				// Page 1 remembers the entered password and moves to the confirmation page.
				viewPager.setCurrentItem(2);
				firstPassword = password;
			}
		});
		fragmentList.add(setPwdStep02Fragment);

		setPwdStep03Fragment = new SetPwdStep03Fragment();
		setPwdStep03Fragment.setCallback(new SetPwdStep03Fragment.Callback() {
			@Override
			public void onVerify(String password) {
				// 比较两次输入的密码是否一致
				if (!firstPassword.equals(password)) {
					Utils.showToast("两次输入密码不一致", Toast.LENGTH_SHORT);
				} else {
					try {
						String pwd = RSAUtils.encryptByPublicKey(password);
						// PWD_STATE is shared static state: when it is set, it is cleared before
						// the SET_PAS call, so a later confirmation in the same process takes the
						// GET_PAS path unless something sets the flag again.
						if (WithdrawConst.PWD_STATE) {
							WithdrawConst.PWD_STATE = false;
							presenter.setCashOutforget(SET_PAS, pwd, pwd, userInfoVO.getId());
						} else if(!pwd.equals("")){
							presenter.setCashOutPas(GET_PAS, pwd, pwd, userInfoVO.getId());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
		fragmentList.add(setPwdStep03Fragment);

		// 控制fragment的标题
		List<String> titleList = new ArrayList<String>();
		// The adapter needs one title per fragment, so the titles are just the page indices "0",
		// "1" and "2".
		for (int i = 0; i < fragmentList.size(); i++) {
			titleList.add(String.valueOf(i));
		}
		adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList, titleList);
		viewPager.setAdapter(adapter);
		try {
			Field mField;
			// Swaps the ViewPager's private mScroller field by reflection for a
			// FixedSpeedScroller, so page changes animate over 300 ms. If the field lookup fails,
			// the default scroller stays and the error is only logged.
			mField = Class.forName("android.support.v4.view.ViewPager").getDeclaredField("mScroller");
			FixedSpeedScroller mScroller=new FixedSpeedScroller(this, new LinearOutSlowInInterpolator());
			mScroller.setmDuration(300);
			mField.setAccessible(true);
			mField.set(viewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When no PAY_PAS_STATE is stored, the flow starts at page 1 and skips verification. The
		// key is written as TRUE only after a successful response in onResponse.
		if(Utils.isStringEmpty(CoolSPUtil.getDataFromLoacl(
				SetPasswordActivity.this,"PAY_PAS_STATE",""))){
			viewPager.setCurrentItem(1);
		}

	}
	@Override
	public void onResponse(int what, HttpResult result) {
		switch (what) {
			// Both request codes are handled the same way: success saves the password state and
			// closes with RESULT_OK, while failure shows the server message and leaves the user on
			// the current page.
			case SET_PAS:
				if(result.status){
					WithdrawConst.pwd = firstPassword;
					CoolSPUtil.insertDataToLoacl(SetPasswordActivity.this,"PAY_PAS_STATE","TRUE");
					Utils.showToast("设置成功", Toast.LENGTH_SHORT);
					setResult(RESULT_OK);
					finish();
				}else {
					Utils.showToast(result.message, Toast.LENGTH_SHORT);
				}
				break;
			case GET_PAS:
				if(result.status){
					WithdrawConst.pwd = firstPassword;
					CoolSPUtil.insertDataToLoacl(SetPasswordActivity.this,"PAY_PAS_STATE","TRUE");
					Utils.showToast("设置成功", Toast.LENGTH_SHORT);
					setResult(RESULT_OK);
					finish();
				}else {
					Utils.showToast(result.message, Toast.LENGTH_SHORT);
				}
				break;
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.imb_prev:
				// The back button steps back one page; on page 0 it closes the activity without
				// setting a result.
				if (viewPager.getCurrentItem() > 0) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				} else {
					finish();
				}

				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}

/*
 * Settings screen that shows the user's avatar and nickname, the app version, the cache size and a
 * live-float switch, with entries for profile, addresses, cache clearing, customer chat and
 * logout. User data is first filled from the JSON stored under "user". It is then refreshed on
 * every onResume through UserPresenter, whose reply arrives in onResponse. The logout and cache
 * confirmation dialogs are built on first use, reused afterwards, and released in onDestroy.
 */
package com.dorrolix.zhubao.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.suke.widget.SwitchButton;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.order.MyAddressListActivity;
import com.dorrolix.zhubao.activity.user.login.LoginActivity;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.presenter.UserPresenter;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.view.calendar.Const;
import com.dorrolix.zhubao.util.DataCleanManager;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    /**
     * Request code for getUserInfo, checked in onResponse.
     */
    private static final int GET_USER_INFO = 0;
    private TextView tvStorage;
    private MyAlertDialog cacheDialog;
    private MyAlertDialog logoutDialog;
    private ImageView imgHead;
    private TextView tvNickname;
    private TextView tvVersion;
    private SwitchButton swLive;

    /**
     * Created during field initialisation with this activity as its target, so replies come back
     * through onResponse.
     */
    private UserPresenter presenter=new UserPresenter(this);
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initData();
        setMyTitle("设置");
        tvStorage = (TextView) findViewById(R.id.tv_storage);
        tvNickname = (TextView) findViewById(R.id.tv_nick_name);
        imgHead = (ImageView) findViewById(R.id.img_head);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        swLive = (SwitchButton) findViewById(R.id.sw_live);
    }

    @Override
    public void initData() {
        super.initData();
        tvVersion.setText(Utils.getVersionName());
        try {
            // The size text comes from DataCleanManager; if it throws, the view keeps its layout
            // text and the error is only logged.
            tvStorage.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Shows the locally cached user at once, until the server copy requested in onResume
            // replaces it. A malformed stored string is logged and the header stays unfilled.
            userBean=UserBean.getBean(new JSONObject(CoolSPUtil.getDataFromLoacl(this, "user")));
            fillData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The logout dialog is built on the first tap and reused on later taps.
                if (logoutDialog == null) {
                    logoutDialog = new MyAlertDialog(SettingActivity.this);
                    logoutDialog.setMessage("确定退出登录吗？");
                    logoutDialog.setOnPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            logoutDialog.dismiss();
                            // Logout wipes all local preferences. It first reads login_mobile and
                            // SWITCH_INDEX and writes them back after the clear, along with
                            // firstin set to "true", so those three keys survive.
                            String phone = CoolSPUtil.getDataFromLoacl(SettingActivity.this, "login_mobile");
                            String isInvest = CoolSPUtil.getDataFromLoacl(SettingActivity.this, "SWITCH_INDEX");
                            CoolSPUtil.clearDataFromLoacl(SettingActivity.this);
                            CoolSPUtil.insertDataToLoacl(SettingActivity.this, "firstin", "true");
                            CoolSPUtil.insertDataToLoacl(SettingActivity.this, "login_mobile", phone);
                            CoolSPUtil.insertDataToLoacl(SettingActivity.this, "SWITCH_INDEX", isInvest);
                            HttpUtils.setIsGuideShown();
                            // NEW_TASK together with CLEAR_TASK starts LoginActivity in a fresh
                            // task, removing this screen and everything beneath it from the back
                            // stack.
                            startActivity(new Intent(SettingActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    logoutDialog.setOnNegativeButton("取消");
                }
                logoutDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The switch starts from HttpUtils.isLiveFloat(), and each toggle only writes "true" or
        // "false" locally under is_live_float.
        swLive.setChecked(HttpUtils.isLiveFloat());
        swLive.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                CoolSPUtil.insertDataToLoacl(SettingActivity.this,"is_live_float", String.valueOf(isChecked));
            }
        });
    }

    /**
     * Reads userBean, so it runs only after userBean is assigned; both callers assign it
     * immediately before.
     */
    private void fillData() {
        ImageUtils.loadImageBlack(userBean.imgurl, imgHead);
        tvNickname.setText("昵称：" + userBean.petname);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so profile changes made in screens
        // opened from here show up on return.
        String userId=HttpUtils.getUserId();
        presenter.getUserInfo(GET_USER_INFO, userId);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_info:
                startActivity(PersonalInfoActivity.class);
                break;
            case R.id.rl_cache:
                if (cacheDialog == null) {
                    cacheDialog = new MyAlertDialog(this);
                    cacheDialog.setMessage("确定要清除缓存吗？");
                    cacheDialog.setOnPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            cacheDialog.dismiss();
                            showProgressDialog();
                            // The clearing runs 2000 ms later through a runnable posted on the
                            // nickname view while a progress dialog is shown. The size label is
                            // then set to the fixed text "0.00MB" instead of being recomputed.
                            tvNickname.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    DataCleanManager.clearAllCache(SettingActivity.this);
                                    CoolPublicMethod.Toast(SettingActivity.this, "清除成功");
                                    tvStorage.setText("0.00MB");
                                }
                            }, 2000);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    cacheDialog.setOnNegativeButton("取消");
                }
                cacheDialog.show();
                break;
            case R.id.tv_address:
                startActivity(MyAddressListActivity.class);
                break;
            case R.id.tv_advice:
                startChat(Const.MEIQIA_SERVICE_AGENT_ID, "玩转客服");
                break;
        }
        // Every click reaching this handler is tracked, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        // Only a successful GET_USER_INFO reply is used: its "user" object replaces the locally
        // loaded bean. A failed reply leaves the earlier data on screen.
        if (what==GET_USER_INFO && result.status){
            userBean=UserBean.getBean(result.object.optJSONObject("user"));
            fillData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either dialog is still null here if it was never opened.
        releaseDialog(logoutDialog);
        releaseDialog(cacheDialog);
    }
}

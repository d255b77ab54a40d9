/*
 * Drives the Me tab: profile header, points, coupons, grade badge and order-count badges, plus
 * links to favorites, browsing history and an in-app web page. initData fills the avatar and name
 * from the cached "user" JSON, and every onResume requests fresh user info and order counts.
 * onResponse splits the two replies by request id. The user reply rewrites the cache, toggles the
 * bonus views by showTitle and calls setData, while the count reply sets each badge. Clicks open
 * the matching activity and are then reported to the SensorsData tracker.
 */
package com.dorrolix.zhubao.fragement.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.fragement.main.ActivityFindFavorite;
import com.dorrolix.zhubao.fragement.main.ActivityFindRecords;
import com.dorrolix.zhubao.model.chat.InstantMessageBean;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.UserPresenter;
import com.dorrolix.zhubao.ui.view.TopDrawableCenterTextView;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

/**
 * 首页-我的
 */

public class MeFragment extends BaseFragment {

    /**
     * Built with this fragment, whose onResponse receives the replies, so it is ready before
     * onResume sends the first requests.
     */
    private UserPresenter presenter = new UserPresenter(this);
    private TopDrawableCenterTextView tv_my_collection,tv_my_browse;
    private LinearLayout to_goods;
    private ImageButton imbSetting;
    private ImageView ivAvatar,ivTag,iv_bonus,avr_image;
    private TextView tvUnpaidCount, tvUnReceiveCount, tvFinishCount, tvRefundCount,tvName,tvScore,tvScores,tvCoupon;
    private UserBean userBean;
    /**
     * Last showTitle flag from a user reply; false until one arrives.
     */
    private Boolean showTitle = false;

    /**
     * Request ids that onResponse switches on.
     */
    private static final int GET = 0;
    private static final int GET_ORDER_COUNT = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.activity_me);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        ivTag = (ImageView) findViewById(R.id.iv_tag);
        iv_bonus = (ImageView) findViewById(R.id.iv_bonus);
        avr_image = (ImageView) findViewById(R.id.avr_image);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvScores = (TextView) findViewById(R.id.tv_scores);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon_num);
        imbSetting = (ImageButton) findViewById(R.id.imb_setting);
        to_goods = (LinearLayout) findViewById(R.id.to_goods);
        tv_my_collection = (TopDrawableCenterTextView) findViewById(R.id.tv_my_collection);
        tv_my_browse = (TopDrawableCenterTextView) findViewById(R.id.tv_my_browse);
        to_goods.setOnClickListener(this);
        tv_my_collection.setOnClickListener(this);
        tv_my_browse.setOnClickListener(this);

        tvUnpaidCount = (TextView) findViewById(R.id.tv_unpaid_count);
        tvUnReceiveCount = (TextView) findViewById(R.id.tv_unreceive_count);
        tvFinishCount = (TextView) findViewById(R.id.tv_finish_count);
        tvRefundCount = (TextView) findViewById(R.id.tv_refund_count);
    }

    @Override
    public void initData() {
        super.initData();
        // Tints the settings icon white.
        imbSetting.setColorFilter(Color.WHITE);

        // Cached copy from the last user reply, so the header is filled before the network reply
        // arrives; points, coupons and grade wait for setData.
        UserInfoVO userInfoVO = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);

        if (userInfoVO != null) {
            ImageUtils.loadImage(userInfoVO.getImgurl(), ivAvatar);
            tvName.setText(userInfoVO.getPetname());
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_my_collection:
                startActivity(new Intent(getContext(), ActivityFindFavorite.class));
                break;

            case R.id.tv_my_browse:
                startActivity(new Intent(getContext(), ActivityFindRecords.class));
                break;
            case R.id.to_goods:
                Intent intent = new Intent(getContext(), HtmlActivity.class);
                // Opens the in-app web page activity with a fixed shop address as the url extra.
                intent.putExtra("url","https://www.shop.example/tenants/index.html");
                startActivity(intent);
                break;
            default:
                break;
        }
        // Reports every click to SensorsData after handling, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Needs userBean to be set; it is only called from onResponse after a successful user reply.
     */
    private void setData() {

        ImageUtils.loadImage(userBean.imgurl, ivAvatar);
        tvName.setText(userBean.petname);
        // The integral value shows twice, once with a points label and once bare.
        tvScore.setText("积分："+userBean.integral);
        tvScores.setText(userBean.integral);
        tvCoupon.setText(userBean.coupons);
        // -1 means no icon matches the grade title, and the current badge image is left as it is.
        int resourceId = InstantMessageBean.getGradeIcon(userBean.gradeTitle);
        if (resourceId !=  - 1) {
            ivTag.setImageResource( resourceId );
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the header and badges refresh each time the tab comes back.
        presenter.getUserInfo(GET, HttpUtils.getUserId());
        presenter.getOrderCount(GET_ORDER_COUNT);

    }

    @Override
    public void onResponse(int requestId, HttpResult result) {
        super.onResponse(requestId, result);

        switch (requestId) {
            case GET:
                if (result.status) {
                    userBean = UserBean.getBean(result.object.optJSONObject("user"));

                    // Stores the raw user JSON under "user", the key read by initData here and by
                    // the invite fragments.
                    CoolSPUtil.insertDataToLoacl(getContext(),"user",result.object.optString("user"));

                    // A missing flag reads as false, which hides both bonus views.
                    showTitle = result.object.optBoolean("showTitle");
                    if (showTitle) {
                        iv_bonus.setVisibility(View.VISIBLE);
                        avr_image.setVisibility(View.VISIBLE);
                    }else {
                        iv_bonus.setVisibility(View.GONE);
                        avr_image.setVisibility(View.GONE);
                    }
                    setData();
                }
                break;
            case GET_ORDER_COUNT:
                if (result.status) {
                    // optInt yields 0 for a missing key, which hides that badge.
                    setOrderCount( result.object.optInt("pendingPayment"), tvUnpaidCount);
                    setOrderCount( result.object.optInt("pendingReceipt"),  tvUnReceiveCount);
                    setOrderCount( result.object.optInt("completed"),   tvFinishCount);
                    setOrderCount( result.object.optInt("refund"),  tvRefundCount);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Writes the count and shows the badge only when it is above zero: 0 hides it, 3 shows "3".
     */
    private void setOrderCount(int number, TextView tv) {
        tv.setText(String.valueOf(number));
        tv.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
    }
}

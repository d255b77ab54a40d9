/*
 * Lists three ways to earn points under a header with the current user's avatar, level icon, grade
 * title and point total. initViews finds the header views and at once asks UserPresenter for the
 * user's info under GET_USER_INFO. The answer arrives in onResponse, which fills the header only
 * when the result reports success. initData adds one clickable row per way, tagged 0, 1 or 2.
 * onClick switches on that tag to open the matching screen and then finishes the host activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.goods.SearchResultActivity;
import com.dorrolix.zhubao.activity.user.InviteFriendsActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.presenter.UserPresenter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

/**
 * 如何获取积分
 */

public class IntegralGainFragment extends BaseFragment {
    /**
     * Request code that onResponse matches to pick out the user-info answer.
     */
    private static final int GET_USER_INFO = 1;
    private LinearLayout llContent;
    private UserPresenter presenter;
    private ImageView ivAvatar, ivLevel;
    private TextView tvIntegral, tvDistance;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_integral_right);
            initViews();
            initData();
        }

        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        ivLevel = (ImageView) findViewById(R.id.iv_level);
        tvIntegral = (TextView) findViewById(R.id.tv_integral);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        presenter = new UserPresenter(this);
        // The request goes out before initData builds the rows, and its answer only touches the
        // header views found just above.
        presenter.getUserInfo(GET_USER_INFO, HttpUtils.getUserId());
    }

    @Override
    public void initData() {
        super.initData();
        // Clears earlier rows so that a second initData call does not add the three rows twice.
        llContent.removeAllViews();
        addItems("直播积分", "观看直播+互动+关注", "立即观看直播", 0);
        addItems("邀请积分", "邀请好友注册玩转翡翠", "立即邀请", 1);
        addItems("购买送积分", "赠送积分数等于支付金额", "立即选购", 2);
    }

    /**
     * Adds one row and a divider below it. The third argument goes into the row's tv_integral
     * view, e.g. "立即邀请", and the tag decides which screen onClick opens. The local tvIntegral here
     * belongs to the row, not to the header field of the same name.
     */
    private void addItems(String name, String rightName, String integral, int tag) {
        View view = inflate(R.layout.item_integral_gain);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name), tvRightName = (TextView) view.findViewById(R.id.tv_right),
                tvIntegral = (TextView) view.findViewById(R.id.tv_integral);
        tvName.setText(name);
        tvRightName.setText(rightName);
        tvIntegral.setText(integral);
        llContent.addView(view);
        View lineView = new View(getContext());
        // The divider is 2 px tall and spans the full width minus 14 dp on each side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        layoutParams.rightMargin = Utils.dip2px(14);
        layoutParams.leftMargin = Utils.dip2px(14);
        lineView.setBackgroundColor(Color.parseColor("#eeeeee"));
        llContent.addView(lineView, layoutParams);
        // The tag and listener go on the row itself, not on the divider, so only rows react to
        // clicks.
        view.setTag(tag);
        view.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // Tag 0 opens MainActivity with extra index 2 and FLAG_ACTIVITY_CLEAR_TOP. Tag 1 opens
        // InviteFriendsActivity. Tag 2 opens SearchResultActivity with keyword "全部". Each branch
        // then finishes the host activity.
        switch ((int) v.getTag()) {
            case 0://直播积分
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("index", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                break;
            case 1://邀请积分
                startActivity(new Intent(getContext(), InviteFriendsActivity.class));
                getActivity().finish();
                break;
            case 2://消费送积分
                Intent intent2 = new Intent(getContext(), SearchResultActivity.class);
                intent2.putExtra("keyword", "全部");
                startActivity(intent2);
                getActivity().finish();
                break;
        }
        // Reports the click to the Sensors Data analytics SDK after navigation has started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        if (requestCode == GET_USER_INFO) {
            if (result.status) {
                // The user object sits under the "user" key of the response. The point total is
                // read from its gradeBean and shown with the suffix 积分.
                UserBean userBean = UserBean.getBean(result.object.optJSONObject("user"));
                ImageUtils.loadImage(userBean.imgurl, ivAvatar);
                ivLevel.setImageResource(UIUtils.getLevelRes(userBean.level));
                tvDistance.setText(userBean.gradeTitle);
                tvIntegral.setText(userBean.gradeBean.sumpoint + "积分");
            }
        }
    }
}

/*
 * Shows the member tiers with their benefits and point thresholds under a header with the user's
 * avatar, level icon, grade title and point total. initViews finds the header views and sends the
 * user-info request right away. onResponse fills the header only when the result reports success.
 * initData adds four rows of fixed text, each followed by a divider.
 */
package com.dorrolix.zhubao.fragement.me;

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

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.presenter.UserPresenter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

/**
 * 积分权益
 */

public class IntegralRightFragment extends BaseFragment {

    private static final int GET_USER_INFO = 1;

    private ImageView ivAvatar, ivLevel;
    private TextView tvIntegral, tvDistance;
    private LinearLayout llContent;
    private UserPresenter presenter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            // Uses the same layout as the screen listing ways to earn points and looks up the same
            // view ids.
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
        presenter.getUserInfo(GET_USER_INFO, HttpUtils.getUserId());
    }

    @Override
    public void initData() {
        super.initData();
        // Clears earlier rows so that repeating initData does not add the four rows twice.
        llContent.removeAllViews();
        // Thresholds fall from 1000000 to 500 points, so rows run from the highest tier to the
        // lowest.
        addItems("钻石会员", "免费鉴定+7天退换货+9.2折优惠", 1000000);
        addItems("铂金会员", "免费鉴定+7天退换货+9.5折优惠", 200000);
        addItems("黄金会员", "免费鉴定+9.8折优惠", 10000);
        addItems("白银会员", "9.9折优惠", 500);
    }

    private void addItems(String levelName, String rightName, int integral) {
        View view = inflate(R.layout.item_integral);
        TextView tvLevel = (TextView) view.findViewById(R.id.tv_name), tvRightName = (TextView) view.findViewById(R.id.tv_right),
                tvIntegral = (TextView) view.findViewById(R.id.tv_integral);
        tvLevel.setText(levelName);
        tvRightName.setText(rightName);
        // The threshold is shown with the suffix 积分, so 500 becomes "500积分". tv_limit is made
        // visible in every row.
        tvIntegral.setText(integral + "积分");
        view.findViewById(R.id.tv_limit).setVisibility(View.VISIBLE);
        llContent.addView(view);

        View lineView = new View(getContext());
        // The divider is 2 px tall and inset 14 dp on both sides.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        layoutParams.rightMargin = Utils.dip2px(14);
        layoutParams.leftMargin = Utils.dip2px(14);
        lineView.setBackgroundColor(Color.parseColor("#eeeeee"));
        llContent.addView(lineView, layoutParams);
    }


    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        if (requestCode == GET_USER_INFO) {
            if (result.status) {
                // User fields come from the "user" object of the response, and the point total
                // comes from its gradeBean.
                UserBean userBean = UserBean.getBean(result.object.optJSONObject("user"));
                ImageUtils.loadImage(userBean.imgurl, ivAvatar);
                ivLevel.setImageResource(UIUtils.getLevelRes(userBean.level));
                tvDistance.setText(userBean.gradeTitle);
                tvIntegral.setText(userBean.gradeBean.sumpoint + "积分");
            }
        }
    }
}

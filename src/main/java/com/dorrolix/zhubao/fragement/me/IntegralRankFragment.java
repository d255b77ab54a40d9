/*
 * Shows a fixed ranking list of seven rows and a share button that opens an invite dialog.
 * initViews finds the list container, registers the share button with this fragment's click
 * handler and builds the rows with fillData. The dialog is created on the first share click and
 * reused after that. onDestroy dismisses it and drops the reference.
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
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.ui.dialog.InviteWayDialog;
import com.dorrolix.zhubao.util.Utils;

/**
 * 积分排行
 */

public class IntegralRankFragment extends BaseFragment {

    private LinearLayout llRank;
    private InviteWayDialog dialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_integral_rank);
            initViews();
            initData();
        }

        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        llRank = (LinearLayout) findViewById(R.id.ll_rank);
        findViewById(R.id.tv_share).setOnClickListener(this);
        // Rows are built here rather than in initData. fillData clears the container first, so
        // another call does not duplicate the rows.
        fillData();
    }

    private void fillData() {
        llRank.removeAllViews();
        // One params object serves every row: full width and 50 dp tall.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(50));
        for (int i = 0; i < 7; i++) {
            View rankView = inflate(R.layout.item_integral_rank);
            ImageView ivRank = (ImageView) rankView.findViewById(R.id.iv_rank);
            TextView tvRank = (TextView) rankView.findViewById(R.id.tv_rank);
            // Ranks 1 to 3 hide the number and show a first, second or third icon. Ranks 4 to 7
            // hide the icon and show the number; for example, i = 4 shows "5".
            switch (i + 1) {
                case 1:
                    tvRank.setVisibility(View.GONE);
                    ivRank.setVisibility(View.VISIBLE);
                    ivRank.setImageResource(R.drawable.icon_rank_first);
                    break;
                case 2:
                    tvRank.setVisibility(View.GONE);
                    ivRank.setVisibility(View.VISIBLE);
                    ivRank.setImageResource(R.drawable.icon_rank_second);
                    break;
                case 3:
                    tvRank.setVisibility(View.GONE);
                    ivRank.setVisibility(View.VISIBLE);
                    ivRank.setImageResource(R.drawable.icon_rank_third);
                    break;
                default:
                    tvRank.setVisibility(View.VISIBLE);
                    ivRank.setVisibility(View.GONE);
                    tvRank.setText(String.valueOf(i + 1));
                    break;
            }
            // Even indices get #312F34 and odd ones #2C2A2E. Rows 1, 3, 5 and 7 therefore share
            // one shade, and rows 2, 4 and 6 the other.
            rankView.setBackgroundColor(Color.parseColor(i % 2 == 0 ? "#312F34" : "#2C2A2E"));
            llRank.addView(rankView, linearParams);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_share) {
            // Built only once, so later clicks show the same dialog with the same callback.
            if (dialog == null) {
                dialog = new InviteWayDialog(getContext(), new InviteWayDialog.Callback() {
                    @Override
                    public void onWayChosen(int way) {
                        // Way 2 copies the link from BaseActivity.getInviteUrl and shows a short
                        // toast. Any other way goes to the host activity, which must therefore be
                        // a BaseActivity.
                        if (way == 2) { // 复制
                            Utils.copyText(BaseActivity.getInviteUrl());
                            Utils.showToast("已复制邀请链接", Toast.LENGTH_SHORT);
                        } else {
                            ((BaseActivity) getActivity()).inviteFriends(way);
                        }
                    }
                });
            }
            dialog.show();
        }
        // Reports every click to the Sensors Data analytics SDK, whether or not it came from the
        // share button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog and drops the reference when the fragment is destroyed.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

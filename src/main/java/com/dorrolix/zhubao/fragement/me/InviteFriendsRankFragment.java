/*
 * Shows a ranking of inviters with their invite counts in a vertical list built in code. The root
 * is a LinearLayout created in onCreateView. initData calls requestData, which asks UserPresenter
 * for the rank list, and on success onResponse passes the "list" array to fillData. fillData
 * rebuilds the rows from scratch, giving the first three ranks icon backgrounds and the rest
 * numbered circles.
 */
package com.dorrolix.zhubao.fragement.me;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.model.order.InviteFriendRankBean;
import com.dorrolix.zhubao.presenter.UserPresenter;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

/**
 * 邀请好友排行
 */
public class InviteFriendsRankFragment extends BaseFragment {

    private static final int GET_RANK_LIST = 0;

    private UserPresenter presenter;
    private LinearLayout linearLayout;

    /**
     * Backgrounds for ranks 1 to 3, indexed by list positions 0 to 2.
     */
    private int[] rankRes = new int[]{R.drawable.icon_first, R.drawable.icon_second, R.drawable.icon_third};

    public InviteFriendsRankFragment() {
        // Made in the constructor, so it exists before requestData is first called.
        presenter = new UserPresenter(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            // Created only when there is no root yet, so later onCreateView calls reuse the same
            // list.
            linearLayout = new LinearLayout(getContext());
            setRootView(linearLayout);
            initViews();
            initData();
        }

        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setPadding(Utils.dip2px(20), 0, Utils.dip2px(20), 0);
    }


    @Override
    public void initData() {
        super.initData();
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        presenter.getInvitorRankList(GET_RANK_LIST);
    }


    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        if (requestCode == GET_RANK_LIST) {
            if (result.status) {
                fillData(InviteFriendRankBean.getBeans(result.object.optJSONArray("list")));
            }
        }
    }

    private void fillData(List<InviteFriendRankBean> list) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        // Both params objects are shared by all rows and separators. Rows get a 2 px bottom
        // margin, and separators are 2 px tall.
        layoutParams.bottomMargin = 2;
        // Removes earlier rows so that another response replaces the list instead of adding to it.
        // An empty list leaves the container empty.
        linearLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            InviteFriendRankBean bean = list.get(i);
            View view = inflate(R.layout.item_invite_friends_rank);
            TextView tvRank = (TextView) view.findViewById(R.id.tv_rank);
            // Positions 0 to 2 take an icon background and no text. From position 3 on, the text
            // is the rank, so position 3 shows "4" on a black circle.
            if (i > 2) {
                tvRank.setBackgroundResource(R.drawable.circle_black);
                tvRank.setText(String.valueOf(i + 1));
            } else {
                tvRank.setBackgroundResource(rankRes[i]);
                tvRank.setText("");
            }
            linearLayout.addView(view, layoutParams);
            View separator = new View(getContext());
            separator.setBackgroundColor(Color.parseColor("#F2F3F5"));
            linearLayout.addView(separator, separatorParams);

            // Name and count are filled after the row is attached. They are looked up inside the
            // row view, so this order does not matter.
            TextView tvUsername = (TextView) view.findViewById(R.id.tv_username);
            TextView tvPeople = (TextView) view.findViewById(R.id.tv_people);

            tvUsername.setText(bean.petname);
            // The count is shown with the suffix 人, so 12 becomes "12人".
            tvPeople.setText(bean.sum + "人");
        }
    }
}

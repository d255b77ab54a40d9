/*
 * Shows the invite-friends rules screen from the fragment_invite_friends_rule layout. On the first
 * onCreateView the root view is set, then initViews and initData run in that order, and later
 * calls return the same root view.
 */
package com.dorrolix.zhubao.fragement.me;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseFragment;

public class InviteFriendsRuleFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_invite_friends_rule);
            initViews();
            initData();
        }
        return getRootView();
    }
}

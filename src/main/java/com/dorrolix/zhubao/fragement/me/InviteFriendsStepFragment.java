/*
 * Shows the invite-friends steps screen from the layout_invite_friends_steps layout. The root view
 * is built once on the first onCreateView, with initViews and then initData, and the same root
 * view is returned on every later call.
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

public class InviteFriendsStepFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.layout_invite_friends_steps);
            initViews();
            initData();
        }
        return getRootView();
    }
}

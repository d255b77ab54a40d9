package com.dorrolix.zhubao.fragement.live;

import android.os.Bundle;

import com.dorrolix.zhubao.fragement.main.PlayVideoFragment;

/**
 * One recording of a past live show in the replay pager. The first one starts by itself; a
 * page plays while it is shown and pauses when swiped away.
 */
public class ReplayVideoFragment extends PlayVideoFragment {

    public static ReplayVideoFragment newInstance(String url, int index) {
        ReplayVideoFragment fragment = new ReplayVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("cover", "");
        bundle.putBoolean("auto", index == 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getRootView() == null) {
            return;
        }
        if (isVisibleToUser) {
            play();
        } else {
            pause();
        }
    }
}

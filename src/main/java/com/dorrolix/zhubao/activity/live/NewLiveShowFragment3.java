/*
 * Inflates the full-screen operation layout once and keeps it as the root for later onCreateView
 * calls. Its background is cleared to transparent so content underneath shows through.
 */
package com.dorrolix.zhubao.activity.live;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.NoBindFragment;

/**
 * 全屏操作Fragment
 *
 */
public class NewLiveShowFragment3 extends NoBindFragment {
    private String id;

    /**
     * Stores the live id under the "id" argument. This class itself never reads that argument.
     */
    public static NewLiveShowFragment3 newInstance(String liveId) {
        NewLiveShowFragment3 fragment = new NewLiveShowFragment3();
        Bundle bundle = new Bundle();
        bundle.putString("id", liveId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout and initialisation happen only on the first call; later calls return the same
        // root view.
        if (getRootView() == null) {
            setRootView(R.layout.layout_liveshow_fullscreen);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        getRootView().setBackgroundColor(Color.TRANSPARENT);
    }
}

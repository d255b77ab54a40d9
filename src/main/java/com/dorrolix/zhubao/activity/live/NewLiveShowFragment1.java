/*
 * Shows a live's introduction and purchase notes on a transparent background. newInstance stores
 * the live id as an argument, and onCreateView reads it back. On first view creation, initData
 * requests the live detail. onResponse fills both texts, showing "暂无" where a value is empty.
 */
package com.dorrolix.zhubao.activity.live;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.http.HttpResult;

/**
 * 直播介绍Fragment
 *
 */

public class NewLiveShowFragment1 extends BaseFragment {
    private static final int GET_LIVE_DETAIL = 0;
    private TextView tvIntro;  //直播介绍
    private TextView tvBuyNote;  //购买须知
    private LivePresenter presenter;
    private String id;

    public static NewLiveShowFragment1 newInstance(String liveId) {
        NewLiveShowFragment1 fragment = new NewLiveShowFragment1();
        Bundle bundle = new Bundle();
        bundle.putString("id", liveId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The id is read on every call, but the layout and request run only while no root view
        // exists. Later calls reuse that root.
        id = getArguments().getString("id");
        if (getRootView() == null) {
            setRootView(R.layout.layout_liveshow_describe);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvIntro = (TextView) findViewById(R.id.tv_intro);
        tvBuyNote = (TextView) findViewById(R.id.tv_buy_note);
        getRootView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new LivePresenter(this);
        presenter.getLiveDetail(GET_LIVE_DETAIL, id);
    }

    @Override
    public void onResponse(int where, HttpResult result) {
        // Only successful GET_LIVE_DETAIL replies are handled, and the superclass is not called.
        if (where == GET_LIVE_DETAIL) {
            if (result.status) {
                LiveBean liveBean = LiveBean.getBean(result.object.optJSONObject("list"));
                tvBuyNote.setText(UIUtils.isTextEmpty(liveBean.buyNotes) ? "暂无" : liveBean.buyNotes);
                // Every whitespace character is removed, so "a b\n" becomes "ab", and text made
                // only of spaces shows "暂无". intro must be non-null; buyNotes is shown unchanged.
                String intro = liveBean.intro.replaceAll("\\s","");
                tvIntro.setText(UIUtils.isTextEmpty(intro) ? "暂无" : intro);
            }
        }
    }
}

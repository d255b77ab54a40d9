package com.dorrolix.zhubao.fragement.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.adapter.pager.MyVideoPagerAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.ui.view.pager.MyPageChangeListener;
import com.dorrolix.zhubao.ui.view.pager.VerticalViewPager;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RecommendVideoFragment extends NoBindFragment {
    private static final int GET = 0;
    private VerticalViewPager verticalViewPager;
    private LivePresenter presenter = new LivePresenter(this);
    private MyVideoPagerAdapter adapter;
    private boolean loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null && getRootView() == null) {
            setRootView(R.layout.fragment_find_recommend);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        verticalViewPager = (VerticalViewPager) findViewById(R.id.vp);
        verticalViewPager.setOnPageChangeListener(new MyPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // 接近末尾时加载下一页
                if (!loading && adapter.getCount() - position < 3) {
                    loading = true;
                    page++;
                    requestData();
                }
            }
        });
        requestData();
    }

    private void autoPlay() {
        if (adapter != null && verticalViewPager != null) {
            VideoDetailFragment fragment = (VideoDetailFragment) adapter.getItem(verticalViewPager.getCurrentItem());
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        presenter.getRecommendVideoes(GET, page);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        if (what == GET) loading = false;
        if (what == GET && result.status) {
            fillData(result.object.optJSONArray("data"));
        }
    }

    private void fillData(JSONArray jsonArray) {
        List<VideoDetailFragment> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(VideoDetailFragment.newInstance(jsonArray.optString(i), 18));
        }
        if (adapter == null) {
            adapter = new MyVideoPagerAdapter(getChildFragmentManager(), list);
            verticalViewPager.setAdapter(adapter);
            verticalViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoPlay();
                }
            }, 300);
        } else adapter.refresh(list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBusEvent(MyBusEvent event) {
        super.onBusEvent(event);
        switch (event.event) {
            case MyBusEvent.AUTO_PLAY:
                autoPlay();
                break;
        }
    }
}

/*
 * Pages through recommended auction videos in a vertical pager, one AuctionVideoDetailFragment per
 * id string in the response's "data" array. requestData shows a progress dialog and asks the
 * presenter for the recommend list under id GET. onResponse passes the array to fillData, which
 * creates the pager adapter once and appends to it later. On each swipe, the page being left
 * reports the swipe, the new page starts playing, and another batch is requested when fewer than
 * three pages remain. An AUTO_PLAY bus event also starts playback, and onDestroy releases all GSY
 * players.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.ui.view.calendar.Const;
import com.dorrolix.zhubao.ui.view.pager.MyPageChangeListener;
import com.dorrolix.zhubao.ui.view.pager.VerticalViewPager;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 拍卖视频列表
 */
public class AuctionVideoListFragment extends NoBindFragment {
    private VerticalViewPager verticalViewPager;
    private LinearLayout empty;
    private MyVideoPagerAuctionAdapter adapter;
    private AuctionPresenter presenter = new AuctionPresenter(this);
    /**
     * Request id matched in onResponse.
     */
    private static final int GET = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built only once, so a later onCreateView returns the existing views and
        // adapter instead of inflating again.
        if (getRootView() == null) {
            if (getRootView() == null) {
                setRootView(R.layout.fragment_aution_video_list);
                initViews();
                initData();
            }
        }

        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        empty = (LinearLayout) findViewById(R.id.empty);
        findViewById(R.id.imb_back).setVisibility(View.GONE);
        verticalViewPager = (VerticalViewPager) findViewById(R.id.vp);
        verticalViewPager.setOnPageChangeListener(new MyPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                super.onPageSelected(arg0);
                // lastPage still holds the previous index at this point, so the swipe is reported
                // on the page being left before the index moves to the new page.
                AuctionVideoDetailFragment fragment = (AuctionVideoDetailFragment) adapter.getItem(lastPage);
                fragment.reportSwipe();
                lastPage = arg0;
                autoPlay();
                // For example, with 10 pages loaded and page 8 selected, 10 - 8 = 2 < 3, so the
                // page counter advances and the next batch is requested.
                if (adapter.getCount() - arg0 < 3) {
                    page++;
                    requestData();
                }
            }
        });
        // The first batch is requested as soon as the views exist.
        requestData();
    }


    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        presenter.getRecommendList(GET);
    }

    /**
     * Index of the page selected before the current swipe; it starts at 0, the first page.
     */
    private int lastPage = 0;

    @Override
    public void onResponse(int reqId, HttpResult result) {
        super.onResponse(reqId, result);
        if (reqId == GET) {
            dismissProgressDialog();
            if (result.status) {
                JSONArray list = result.object.optJSONArray("data");
                fillData(list);
            }
        }
    }


    private void fillData(JSONArray dataArray) {
        // The pages already loaded offset the indices of the new fragments: with 10 loaded and 5
        // new, the new ones get 10 to 14.
        int size = (adapter == null ? 0 : adapter.getCount());
        List<AuctionVideoDetailFragment> list = new ArrayList<>();


        // A null array skips the loop and leaves the list empty.
        for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
            list.add(AuctionVideoDetailFragment.newInstance(dataArray.optString(i), i + size));
        }

        // The empty view is shown only when nothing has been loaded at all.
        if (list.size() == 0 && size == 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }

        if (adapter == null) {
            // Uses the child fragment manager because the pages are nested inside this fragment.
            adapter = new MyVideoPagerAuctionAdapter(getChildFragmentManager(), list);
            verticalViewPager.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }
    }


    private void autoPlay() {
        // Playback is not started while Const.IS_GESTURE_SHOWN is true.
        if (Const.IS_GESTURE_SHOWN) {
            return;
        }
        if (verticalViewPager == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // Only the page currently shown in the pager is told to play.
        int p = verticalViewPager.getCurrentItem();
        AuctionVideoDetailFragment fragment = (AuctionVideoDetailFragment) adapter.getItem(p);
        fragment.autoPlay();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every GSY player so that video does not keep playing after the fragment is
        // gone.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBusEvent(MyBusEvent busEvent) {
        super.onBusEvent(busEvent);
        if (busEvent.event == MyBusEvent.AUTO_PLAY) {
            autoPlay();
            // After starting playback, posts STOP_LIVE_DIALOG to other subscribers.
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_LIVE_DIALOG, null));
        }
    }
}

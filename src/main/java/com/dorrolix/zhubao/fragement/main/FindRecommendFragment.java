/*
 * Shows recommended videos as full-screen pages in a vertical pager, one VideoDetailFragment per
 * entry of the response's "data" array. requestData asks the presenter for page `page` under
 * request code GET. onResponse hands that array to fillData, which builds the adapter on the first
 * reply and refreshes it on later ones. On each page change the previously shown fragment reports
 * a swipe, the new one starts playing, and another page is fetched once fewer than three pages
 * remain ahead. The loading flag keeps those prefetches from overlapping.
 */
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
import com.dorrolix.zhubao.ui.view.calendar.Const;
import com.dorrolix.zhubao.ui.view.pager.MyPageChangeListener;
import com.dorrolix.zhubao.ui.view.pager.VerticalViewPager;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/*
 * 发现 --- 推荐
 */

public class FindRecommendFragment extends NoBindFragment {

    /**
     * Request code passed to the presenter and matched in onResponse.
     */
    private static final int GET = 0;

    private LivePresenter presenter = new LivePresenter(this);
    private MyVideoPagerAdapter adapter;
    private VerticalViewPager verticalViewPager;

    /**
     * Index of the page shown before the current one; its fragment receives reportSwipe when the
     * user moves on.
     */
    private int lastPage = 0;
    /**
     * Set when a prefetch starts and cleared when any GET reply arrives, so only one prefetch is
     * in flight at a time.
     */
    private boolean loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so views are set up and data is requested
        // only on the first call.
        if (getRootView() == null) {
            setRootView(R.layout.fragment_find_recommend);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        findViewById(R.id.imb_back).setVisibility(View.GONE);
        verticalViewPager = (VerticalViewPager) findViewById(R.id.vp);
        verticalViewPager.setOnPageChangeListener(new MyPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                ((VideoDetailFragment) adapter.getItem(lastPage)).reportSwipe();
                // Updated only after the old page has reported its swipe, so the swipe is
                // attributed to the page being left.
                lastPage = position;
                autoPlay();
                // load the next page when close to the end
                if (!loading && (adapter.getCount() - position) < 3) {
                    // Example: with 10 pages loaded, selecting position 8 gives 10 - 8 = 2, which
                    // is below 3, so the next page is requested; position 7 gives 3 and does not.
                    loading = true;
                    page++;
                    requestData();
                }
            }
        });
        // The first load goes through requestData directly and does not set loading.
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        // Dismissed in onResponse when the GET reply arrives.
        showProgressDialog();
        presenter.getRecommendVideoes(GET, page);
    }

    @Override
    public void onResponse(int requestCode, HttpResult httpResult) {
        super.onResponse(requestCode, httpResult);
        if (requestCode == GET) {
            // Cleared whether or not the request succeeded, so a failed prefetch is tried again on
            // the next page change.
            loading = false;
            dismissProgressDialog();
            if (httpResult.status) {
                fillData(httpResult.object.optJSONArray("data"));
            }
        }
    }

    private void fillData(JSONArray jsonArray) {
        // Offset so that new fragments get indices that continue the existing ones; with 10 pages
        // loaded and 5 new entries, they get indices 10 to 14.
        int baseSize = adapter == null ? 0 : adapter.getCount();
        List<VideoDetailFragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            fragmentList.add(VideoDetailFragment.newInstance(jsonArray.optString(i), baseSize + i));
        }
        if (adapter == null) {
            // Pages are nested fragments, so they are managed by the child fragment manager.
            adapter = new MyVideoPagerAdapter(getChildFragmentManager(), fragmentList);
            verticalViewPager.setAdapter(adapter);
        } else {
            adapter.refresh(fragmentList);
        }
    }

    private void autoPlay() {
        // While the shared gesture flag is set, autoplay is skipped altogether.
        if (Const.IS_GESTURE_SHOWN) {
            return;
        }
        // autoPlay can also be triggered by a bus event before the first reply has created the
        // adapter, hence the null checks.
        if (verticalViewPager != null && adapter != null) {
            int page = verticalViewPager.getCurrentItem();
            VideoDetailFragment fragment = (VideoDetailFragment) adapter.getItem(page);
            fragment.autoPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases every player managed by GSYVideoManager once this fragment is gone.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBusEvent(MyBusEvent busEvent) {
        super.onBusEvent(busEvent);
        if (busEvent.event == MyBusEvent.AUTO_PLAY) {
            autoPlay();
            // After playback starts, other listeners are told to close the live dialog.
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_LIVE_DIALOG, null));
        }
    }



}

/*
 * Shows a sliding tab strip over a ViewPager, with one page per top category fetched from the
 * server, plus a search entry that opens the search screen. onCreateView builds the view only
 * once; initViews binds the pager and tab strip, then initData asks the presenter for categories.
 * The reply comes back to onResponse, which makes one HomeFindSubFragment per category and gives
 * pages and titles to a pager adapter before linking the tab strip to the pager.
 */
package com.dorrolix.zhubao.fragement.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.goods.NewSearchActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.main.SearchTopBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class HomeFindFragment extends NoBindFragment {
    /**
     * Created with this fragment; onResponse tells its reply apart by the GET code passed to the
     * request.
     */
    private ProductPresenter presenter = new ProductPresenter(this);
    private static final int GET = 0;

    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept for reuse, so inflation, view lookup and the category request
        // happen only on the first call; later calls return the same view.
        if (getRootView() == null) {
            this.inflater=inflater;
            setRootView(R.layout.fragment_home_find);
            initViews();
            initData();
        }
        return getRootView();
    }

    LayoutInflater inflater;

    @Override
    public void initViews() {
        super.initViews();

        viewPager=(ViewPager) findViewById(R.id.vp);
        slidingTabLayout=(SlidingTabLayout) findViewById(R.id.tl);
    }

    @Override
    public void initData() {
        super.initData();

        // Skips the request once an earlier reply has already given the pager an adapter.
        if (viewPager.getAdapter() == null) {
            presenter.getTopCategories(GET);
        }

        findViewById(R.id.tv_search).setOnClickListener(this);
    }

    @Override
    public void onResponse(int requestType, HttpResult result) {
        super.onResponse(requestType, result);
        // Only a successful GET reply is handled; a failed one leaves the pager empty and nothing
        // here retries.
        if (requestType == GET && result.status) {
            List<SearchTopBean> beans = SearchTopBean.getBeans(result.object.optJSONArray("data"));

            List<Fragment> fragments = new ArrayList<>();
            List<String> titles = new ArrayList<>();

            final int size = beans.size();
            for (SearchTopBean bean : beans) {
                // Each page is given only the category id; the other arguments are empty strings
                // and the last is "1".
                fragments.add(HomeFindSubFragment.newInstance("", bean.id, "", "", "1"));

                titles.add(bean.name);
            }

            CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
            viewPager.setAdapter(adapter);
            // The tab strip builds its tabs from the pager's adapter and titles, so the adapter
            // must be set first.
            slidingTabLayout.setViewPager(viewPager);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.tv_search) {
            startActivity(new Intent(getContext(), NewSearchActivity.class));
        }
        // Reports the click to the analytics SDK after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


}

package com.dorrolix.zhubao.ui.view.recycler;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dorrolix.zhubao.R;

/**
 * The row under a list while its next page loads: a spinner while loading, a retry hint when
 * the load failed, "没有更多了" at the end.
 */
public class MyLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}

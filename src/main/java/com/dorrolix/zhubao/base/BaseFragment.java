package com.dorrolix.zhubao.base;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * NoBindFragment whose initViews binds the subclass's @BindView fields and @OnClick methods
 * to the root view.
 */
public class BaseFragment extends NoBindFragment {

    private Unbinder unbinder;

    @Override
    public void initViews() {
        super.initViews();
        if (unbinder == null && getRootView() != null) {
            unbinder = ButterKnife.bind(this, getRootView());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}

package com.dorrolix.zhubao.fragement.live;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolix.zhubao.base.NoBindFragment;

/**
 * Fragment for pagers that loads its data only when first shown: the view is built at once
 * (initViews(inflater, container, state)), lazyInitData runs the first time the page is both
 * created and visible. onVisible/onInvisible follow every visibility change.
 */
public abstract class BaseLazyFragment extends NoBindFragment {

    private boolean viewCreated;
    private boolean dataLoaded;

    /**
     * Builds the root view (setRootView) and returns it.
     */
    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void lazyInitData();

    protected abstract void setDefaultFragmentTitle(String title);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            initViews(inflater, container, savedInstanceState);
        }
        return getRootView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
            tryLazyLoad();
        } else {
            onInvisible();
        }
    }

    private void tryLazyLoad() {
        if (viewCreated && getUserVisibleHint() && !dataLoaded) {
            dataLoaded = true;
            lazyInitData();
        }
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }
}

/*
 * Inflates the static product-service layout once and returns the cached root view on later calls,
 * with no data of its own.
 */
package com.dorrolix.zhubao.fragement.goods;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseFragment;

public class ProductServiceFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.layout_product_service);
            initViews();
            initData();
        }
        return getRootView();
    }
}

/*
 * Shows a two-column grid of exchange items, and each cell loads the same image address into its
 * ImageView. onCreateView builds the views only once. initData then hands fillData a ten-element
 * list of the integers 0 to 9. fillData creates the adapter on its first call and refreshes the
 * existing one on later calls. Every cell shares the one layout-params object created in
 * initViews.
 */
package com.dorrolix.zhubao.fragement.me;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.adapter.SpacesItemDecoration;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换列表
 */

public class IntegralExchangeFragment extends BaseFragment {

    private BaseRecyclerAdapter<Integer> adapter;
    private RecyclerView recyclerView;
    /**
     * A single instance is reused by every bound cell: full width, and height half the screen
     * width. In the two-column grid this makes each picture close to square; a 1080 px wide screen
     * gives 540 px tall images.
     */
    private RelativeLayout.LayoutParams params;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_integral_exchange);
            // initViews must run before initData, because fillData reads recyclerView and the cell
            // binding reads params, and both are set there.
            initViews();
            initData();
        }

        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getScreenWidth() / 2);
        recyclerView = initRecyclerView(new GridLayoutManager(getContext(), 2), new SpacesItemDecoration(Utils.dip2px(5), Utils.dip2px(5), 0, Utils.dip2px(10), 2));
    }

    @Override
    public void initData() {
        super.initData();
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(i);
        }
        fillData(list);
    }

    private void fillData(List<Integer> list) {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<Integer>(R.layout.item_integral_exchange, list) {
                @Override
                public void convert(BaseViewHolder holder, Integer bean) {
                    ImageView imageView = holder.getView(R.id.img_pic);
                    imageView.setLayoutParams(params);
                    String url = "http://img.oss.example/dev/uploadfile/head/20190307/1551951026358.png";
                    ImageUtils.loadImageBlack(url, imageView);
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            // Any later call hands the new list to the existing adapter's refresh with false as
            // the second argument, as IntegralMyFragment does for its first page.
            adapter.refresh(list, false);
        }
    }
}

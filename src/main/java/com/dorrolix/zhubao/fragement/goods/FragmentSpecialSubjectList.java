/*
 * Shows a list of goods for the "type" and "id" passed in the fragment arguments, fetched page by
 * page through ProductPresenter. requestData sends the query, and onResponse parses the returned
 * "list" array into fillData. fillData creates the adapter on first use and refreshes it after
 * that, then decides whether more pages can load. Tapping a row opens ProductDetailsActivity for
 * that item's id.
 */
package com.dorrolix.zhubao.fragement.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.adapter.recycler.ListGoodsAdapter;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.ui.view.recycler.SimpleDividerDecoration;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

public class FragmentSpecialSubjectList extends BaseFragment {
    /**
     * Request codes passed to the presenter; GET identifies the list response in onResponse, and
     * the other two are handed to the adapter.
     */
    private static final int GET = 0;
    private static final int ADD_LOVE = 1;
    private static final int DELETE_LOVE = 2;
    private ProductPresenter presenter = new ProductPresenter(this);
    private RecyclerView recyclerView;
    private ListGoodsAdapter adapter;

    /**
     * The bundle must hold "type" and "id" strings, because requestData reads them without a null
     * check.
     */
    public static Fragment getInstance(Bundle bundle) {
        FragmentSpecialSubjectList fragment = new FragmentSpecialSubjectList();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The RecyclerView is built in code only once; later calls return the cached root view, so
        // views and data are not set up twice.
        if (getRootView() == null) {
            recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setRootView(recyclerView);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SimpleDividerDecoration(getContext(), Utils.dip2px(10), R.color.dark));
        // The first page is requested as soon as the list is configured, so recyclerView must
        // already exist at this point.
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        String type = getArguments().getString("type");
        String style = getArguments().getString("id");
        // The "id" argument is passed as the style and "type" as the type, together with the
        // current page kept by BaseFragment.
        presenter.getEndGoods(GET, style, type, page);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        if (what == GET && result.status) {
            List<GoodsBean> beans = GoodsBean.getBeans(result.object.optJSONArray("list"));
            fillData(beans);
        }
    }

    /**
     * The first result builds the adapter and wires it to the list; later results go to refresh,
     * flagged by whether the current page is past the first.
     */
    private void fillData(List<GoodsBean> beans) {
        if (adapter == null) {
            adapter = new ListGoodsAdapter(beans, presenter, ADD_LOVE, DELETE_LOVE);
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(beans, !isFirstPage());
        }
        // A result shorter than 35 items is taken as the last page. For example, 20 items ends
        // load-more, while exactly 35 keeps it open for another request.
        if (beans.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
        // Reads the item from this fragment's own adapter field, not the adapter argument, and
        // passes its id under "id".
        intent.putExtra("id", ((GoodsBean) this.adapter.getItem(position)).id);
        startActivity(intent);
    }


}

/*
 * Lists the banks returned by CommissionPresenter.getBankCardList in a single recycler with
 * swipe-to-refresh, inside AddBankCardActivity. onResponse turns the JSON "data" array into
 * BankBean rows showing each bank's name, and tapping a row passes that name to the activity's
 * fillInDetail.
 */
package com.dorrolix.zhubao.fragement.me.withdraw;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.cash.AddBankCardActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.commission.BankBean;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

public class ChooseBankFragment extends BaseFragment {
    /**
     * Cast in initData, so this fragment must be hosted by AddBankCardActivity.
     */
    private AddBankCardActivity addBankCardActivity;
    private RecyclerView recyclerView;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private CommissionPresenter presenter;
    /**
     * Request id that onResponse matches against.
     */
    private static final int GET_CAKD_LIST = 32;

    private BaseRecyclerAdapter<BankBean> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.layout_recycler);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = initRecyclerView(new LinearLayoutManager(getContext()), 1);
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.white));
    }

    @Override
    public void initData() {
        super.initData();
        addBankCardActivity = (AddBankCardActivity) getActivity();
        presenter = new CommissionPresenter(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        // The presenter is created in initData, so this must run after it.
        presenter.getBankCardList(GET_CAKD_LIST);
    }

    @Override
    public void onResponse(int type, HttpResult object) {
        if (type == GET_CAKD_LIST) {
            if (object.status) {
                // The refresh indicator is stopped only when the reply succeeds.
                stopRefreshing(swipeRefreshLayout);
                List<BankBean> beans = BankBean.getBeans(object.object.optJSONArray("data"));
                fillData(beans);
            }
        }
    }

    private void fillData(List<BankBean> beans) {
        // The first reply builds the adapter and wires it into the recycler. Later replies reuse
        // it through refresh, which is also told whether the current page is past the first.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<BankBean>(R.layout.item_choose_bank_attach, beans) {
                @Override
                public void convert(BaseViewHolder helper, BankBean item) {
                    helper.setText(R.id.tv_name, item.name);
                }
            };

            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(beans, !isFirstPage());
        }

        // The bank list is treated as a single page: load-more is ended after every fill, with the
        // end footer hidden.
        adapter.loadMoreEnd(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);

        // Taps are ignored once the activity is gone or destroyed.
        if (addBankCardActivity == null || addBankCardActivity.isDestroyed()){
            return;
        }

        // The item is read by position from the field adapter rather than the parameter, and only
        // its name is passed on.
        addBankCardActivity.fillInDetail(this.adapter.getItem(position).name);
    }
}

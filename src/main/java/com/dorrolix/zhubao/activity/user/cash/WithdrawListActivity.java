/*
 * Lists the user's income and withdrawal records and opens the detail screen for a tapped row.
 * initData restores the saved user from local storage with Gson and creates the presenter.
 * requestData asks for the list with that user's id. onResponse refills the shared beans list with
 * the parsed rows and hands it to fillData, which builds the adapter on the first reply and
 * refreshes it after that. onItemClick passes the row at the tapped position to
 * WithdrawDetailActivity.
 */
package com.dorrolix.zhubao.activity.user.cash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.commission.IncomeBean;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class WithdrawListActivity extends BaseActivity{
    private BaseRecyclerAdapter<IncomeBean> adapter;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;


    private CommissionPresenter presenter;
    private UserInfoVO userInfoVO;
    //列表请求
    private final static int GET_INCOME = 15;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("收支明细");
        DividerItemDecoration itemDeco = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDeco.setDrawable(getResources().getDrawable(R.drawable.divider_recyclerview));
        recyclerView = initRecyclerView(new LinearLayoutManager(getContext()),2);
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.white));

        recyclerView.addItemDecoration(itemDeco);
    }

    @Override
    public void initData() {
        super.initData();

        Gson gson = new Gson();
        // A stored "user" entry is required here; requestData later sends the id parsed from it.
        userInfoVO = gson.fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);
        presenter = new CommissionPresenter(this);
    }

    @Override
    public void onResponse(int request, HttpResult result) {
        switch (request){
            case GET_INCOME:
                // Refreshing stops before the status check, so the indicator ends even on failure;
                // a failed reply keeps the previous rows.
                stopRefreshing(swipeRefreshLayout);
                if (result.status) {
                    // beans is cleared and refilled in place, so the same list keeps backing the
                    // positions used by onItemClick.
                    beans.clear();
                    JSONArray data = result.object.optJSONArray("data");
                    beans.addAll(IncomeBean.getBeans(data));
                    fillData(beans);
                }
                break;

        }
    }

    @Override
    public void requestData() {
        super.requestData();
        stopRefreshing(swipeRefreshLayout);
        // Uses the user restored in initData, so initData must have run first.
        presenter.getMyIncomeList(GET_INCOME,userInfoVO.getId(),"1","100");
    }

    List<IncomeBean> beans = new ArrayList<>();

    private void fillData(List<IncomeBean> datas) {
        if (adapter == null) {
            // The adapter is created once, on the first reply, and bound to the recycler view.
            adapter = new BaseRecyclerAdapter<IncomeBean>(R.layout.item_withdraw_detail,datas) {
                @Override
                public void convert(BaseViewHolder holder, IncomeBean item) {
                    TextView  tv_hint  = (TextView) holder.getView(R.id.tv_hint);
                    TextView  tv_date  = (TextView) holder.getView(R.id.tv_date);
                    TextView  tv_money  = (TextView) holder.getView(R.id.tv_money);
                    TextView  back_myself  = (TextView) holder.getView(R.id.back_myself);
                    //收益type为1  提现type为2
                    if((item.type == 2 && item.status == 3) || (item.type == 1 && item.status == 2)){
                        tv_money.setText("+"+ item.money);
                    }else if(item.type == 1 && item.status == 3 ){
                        tv_money.setText("-"+ item.money);
                    }else{
                        tv_money.setText(item.money);
                    }
                    tv_hint.setText(item.name);
                    tv_date.setText(item.createTime);
                    // back_myself appears only for type 2 rows with status 3, the same rows that
                    // get a plus sign.
                    if(item.type == 2 && item.status == 3){
                        back_myself.setVisibility(View.VISIBLE);
                    }else{
                        back_myself.setVisibility(View.GONE);
                    }
                }
            };
            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            // Later replies go through refresh, whose second flag is true unless isFirstPage
            // reports the first page.
            adapter.refresh(datas, !isFirstPage());
        }

        // A reply with fewer than 35 rows ends load-more; otherwise the current load-more is
        // marked complete.
        if(datas.size()<35){
            adapter.loadMoreEnd(true);;
        }else{
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent(this, WithdrawDetailActivity.class);
        // WithdrawDetailActivity reads this "IncomeBean" key. The position indexes beans, which
        // holds the latest reply's rows.
        intent.putExtra("IncomeBean",  beans.get(position));
        startActivity(intent);
    }
}

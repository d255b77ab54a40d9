/*
 * Shows one tab's list of the user's auctions. The tab index from the arguments picks the status
 * filter for the participate-list request, and the reply is parsed into MyAuctionBean items and
 * bound through MyAuctionFragmentAdapter. The list's height is then computed and posted over
 * EventBus as a SET_HIGHT event carrying the index. Row actions come back through the adapter
 * callback and open a dialog, and the dialog's callback updates the local list at once before
 * sending the cancel-reminder or delete request. Responses to those requests only dismiss the
 * progress dialog and toast on success.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.njcool.lzccommon.adapter.SpacesItemDecoration;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.njcool.lzccommon.view.magicindicator.buildins.UIUtil;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.ui.view.recycler.MyLoadMoreViewV2;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.im.ViewPageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyAuctionFragment extends NoBindFragment implements MyAuctionFragmentAdapter.Callback,CancelReminderDialog.Callback, DeleteDialog.Callback {

    private static final int LIST = 502;
    private static final int ADD_REMIND = 601;
    private static final int DLETE = 602;

    private GridLayoutManager gridLayoutManager;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private MyAuctionFragmentAdapter adapter;
    private RecyclerView recyclerView;
    private List<MyAuctionBean> myAuctionBeans;
    private CancelReminderDialog cancelReminderDialog;
    private DeleteDialog deleteDialog;
    /**
     * Requests are tagged with the codes above, which onResponse switches on.
     */
    private AuctionPresenter presenter = new AuctionPresenter(this);

    /**
     * Tab position set through newInstance; 0 sends no status filter.
     */
    private int index = 0;

    public static MyAuctionFragment newInstance(int i) {
        MyAuctionFragment fragment = new MyAuctionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", i);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so views are set up only the first time;
        // later calls just return the cached root.
        if (getRootView() == null){
            setRootView(R.layout.fragment_my_auction);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        // This progress dialog is dismissed when the list response arrives.
        showProgressDialog();
        if (getArguments() != null){
            index = getArguments().getInt("index");
        }


        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView = initRecyclerView(gridLayoutManager,
                new SpacesItemDecoration(Utils.dip2px(5), Utils.dip2px(5), 0, Utils.dip2px(10), 2));
        int padding = Utils.dip2px(10);
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.setNestedScrollingEnabled(false);
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.home_recommend_divider));
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void requestData() {
        super.requestData();

        // Tab 0 sends an empty status value; other tabs send their index as text, so tab 2 sends
        // "2".
        if (index == 0){
            presenter.getParticipateList(LIST,"");
        }else {
            presenter.getParticipateList(LIST,String.valueOf(index));
        }


    }

    @Override
    public void onResponse(int requestId, HttpResult result) {
        super.onResponse(requestId, result);
        switch (requestId){
            case LIST:
                dismissProgressDialog();
                // A failed reply leaves myAuctionBeans and the adapter as they were.
                if (result.status){
                    // A missing "data" array parses to an empty list rather than null.
                    myAuctionBeans = MyAuctionBean.getBeans(result.object.optJSONArray("data"));
                    fillData(myAuctionBeans);
                }
                break;

            case ADD_REMIND:
                dismissProgressDialog();
                if (result.status){
                    Toast.makeText(getContext(), "取消成功", Toast.LENGTH_LONG).show();
                }
                break;

            case DLETE:
                dismissProgressDialog();
                if (result.status){
                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
    }

    private void fillData(List<MyAuctionBean> beans){
        // A default 500dp height is posted before the adapter exists, then replaced by the
        // computed one below.
        ViewPageEvent viewPageEvent = new ViewPageEvent(UIUtil.dip2px(getContext(),500), true, index);
        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SET_HIGHT, viewPageEvent));

        // Each list response replaces the adapter. The cancel and delete callbacks later notify
        // this instance, which shares the myAuctionBeans list.
        adapter = new MyAuctionFragmentAdapter(beans,this,getContext());
        configQuickAdapter(adapter, recyclerView, R.layout.layout_empty_05, new MyLoadMoreViewV2());
        recyclerView.setAdapter(adapter);
        // Fewer than 50 entries ends load-more so no further page is offered; 50 or more only
        // completes the current load.
        if (beans.size() < 50) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
        ViewGroup.LayoutParams linearParams = recyclerView.getLayoutParams();
        int height;

        // Height is 260dp per pair of items. One item gets 260dp and four get 2 × 260 = 520dp.
        // Three get 3 / 2 = 1 × 260dp by integer division, and none gets 0.
        if (beans.size() == 1){
            height = UIUtil.dip2px(getContext(),260);
        }else {
            height = beans.size() / 2 * UIUtil.dip2px(getContext(),260);
        }
        linearParams.height = height;
        recyclerView.setLayoutParams(linearParams);

        // An empty list posts the 500dp default rather than the computed zero height.
        if (beans.size() > 0) {
            ViewPageEvent viewPageEvent1 = new ViewPageEvent(height, true, index);
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SET_HIGHT, viewPageEvent1));
        }else {
            ViewPageEvent viewPageEvent1 = new ViewPageEvent(UIUtil.dip2px(getContext(),500), true, index);
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SET_HIGHT, viewPageEvent1));
        }

        // Stops the pull-to-refresh indicator once the list is bound.
        stopRefreshing(swipeRefreshLayout);
    }

    @Override
    public void AddRemind(int id) {
        // This fragment is registered as the dialog's callback, and its cancel method does the
        // actual work.
        cancelReminderDialog = new CancelReminderDialog(getContext(),id);
        cancelReminderDialog.setCallback(this);
        cancelReminderDialog.show();
    }

    @Override
    public void Delete(int id) {
        deleteDialog = new DeleteDialog(getContext(),id);
        deleteDialog.setCallback(this);
        deleteDialog.show();
    }

    @Override
    public void cancel(int goodsId) {
        showProgressDialog();
        // The row is marked before the server request, so the adapter hides its reminder button at
        // once; the ADD_REMIND response only shows a toast.
        for (int i = 0; i < myAuctionBeans.size(); i++){
            if (myAuctionBeans.get(i).id == goodsId){
                myAuctionBeans.get(i).reminderState = false;
            }
        }
        adapter.notifyDataSetChanged();

        presenter.cancelReminder(ADD_REMIND,goodsId);
    }

    @Override
    public void delete(int goodsId) {
        showProgressDialog();
        // The entry is removed and the adapter refreshed before the request is sent; the DLETE
        // response only toasts on success.
        for (int i = 0; i < myAuctionBeans.size(); i++){
            if (myAuctionBeans.get(i).id == goodsId){
                myAuctionBeans.remove(i);
            }
        }
        adapter.notifyDataSetChanged();

        presenter.Delete(DLETE,goodsId);
    }
}

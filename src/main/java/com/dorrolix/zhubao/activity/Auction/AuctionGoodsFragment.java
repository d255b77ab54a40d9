/*
 * Shows one tab of auction goods in a two-column staggered grid. On first view creation it reads
 * its tab index and name from the arguments and asks the presenter for goods under the request tag
 * LIST. The reply comes back through onResponse, which parses the goods list and hands it to
 * fillDataGood to create or refresh the adapter. Tapping an item opens the product detail screen
 * for that item's id.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.ui.view.recycler.MyLoadMoreView;
import com.dorrolix.zhubao.ui.view.recycler.SimpleDividerDecorationH;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuctionGoodsFragment extends NoBindFragment {
  /**
   * The presenter is given this fragment, and replies for its requests are handled in onResponse.
   */
  private AuctionPresenter presenter=new AuctionPresenter(this);

  private StaggeredGridLayoutManager staggeredGridLayoutManager;
  private RecyclerView recyclerView;
  private HomeAuctionGoodsAdapter adapter;
  private List<AuctionGoodsBeanAuction> popularityGoods=new ArrayList<>();
  private View footView;
  private CoolSwipeRefreshLayout swipeRefreshLayout;

  /**
   * Tab position; in initViews, 0 selects a different query than every other index.
   */
  private int index=0;
  private String name="全部";

  /**
   * Stores index and name in the arguments bundle so they are available again when the fragment is
   * re-created.
   */
  public static AuctionGoodsFragment newInstance(int index,String name) {
    AuctionGoodsFragment fragment = new AuctionGoodsFragment();
    Bundle args = new Bundle();
    args.putInt("index", index);
    args.putString("name", name);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Request tag that onResponse matches to recognise the goods list reply.
   */
  private static final int LIST = 502;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The root view is kept across calls, so the views are built and the request is sent only the
    // first time.
    if (getRootView() == null) {
      setRootView(R.layout.fragment_auction_good);
      initViews();
      initData();
    }
    return getRootView();
  }

  @Override
  public void initViews() {
    super.initViews();
    // The progress dialog is dismissed in onResponse when the LIST reply arrives.
    showProgressDialog();

    if(getArguments()!=null) {
      index=getArguments().getInt("index",0);
      name=getArguments().getString("name");
      // Index 0 sends an empty name with "2" as the third argument; any other index sends the tab
      // name with "1".
      if(index==0){
        presenter.getPagedList(LIST,"","2","");
      }else {
        presenter.getPagedList(LIST,name,"1","");
      }
    }
    ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
    // Inflated against the decor view only for its layout params, without attaching it; it serves
    // as the empty-list footer.
    footView=getLayoutInflater().inflate(R.layout.foot_auction_home,decorView,false);

    swipeRefreshLayout=initSwipeRefreshLayout();

    // Two columns in vertical orientation.
    staggeredGridLayoutManager=new StaggeredGridLayoutManager(2, LinearLayout.VERTICAL);

    recyclerView= (RecyclerView) this.findViewById(R.id.rcv);
    recyclerView.setLayoutManager(staggeredGridLayoutManager);
    SimpleDividerDecorationH dividerH = new SimpleDividerDecorationH(getContext(), Utils.dip2px(8));
    recyclerView.addItemDecoration(dividerH);
    recyclerView.setNestedScrollingEnabled(false);

    swipeRefreshLayout.setRefreshing(false);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager instanceof  LinearLayoutManager){
          int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
          if (firstCompletelyVisibleItemPosition==0){
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.LIST_TOP,null));
          }
        }
      }
    });


  }

  @Override
  public void initData() {
    super.initData();
  }


  private void fillDataGood() {
    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // The first call creates the adapter with the current list and registers this fragment for
    // item clicks and load more.
    if (adapter==null){

      adapter=new HomeAuctionGoodsAdapter(popularityGoods,getContext());
      recyclerView.setAdapter(adapter);

      // The footer is shown only when the list is empty.
      if (popularityGoods.size()==0){
        adapter.addFooterView(footView);
      }else {
        adapter.removeFooterView(footView);
      }

      adapter.setOnItemClickListener(this);
      adapter.setOnLoadMoreListener(this,recyclerView);
      adapter.setLoadMoreView(new MyLoadMoreView());
    }else
    {
      if (popularityGoods.size()==0){
        // Removing before adding keeps the footer from being added twice on repeated empty
        // results.
        adapter.removeFooterView(footView);
        adapter.addFooterView(footView);
      }else {
        adapter.removeFooterView(footView);
      }

      adapter.refresh(popularityGoods,false);
    }

    // Fewer than 35 items ends loading more; for example, 20 items calls loadMoreEnd(true). With
    // 35 or more, the load is marked complete so another can start.
    if (popularityGoods.size()<35){
      adapter.loadMoreEnd(true);
    }else {
      adapter.loadMoreComplete();
    }
  }

  @Override
  public void requestData() {
    super.requestData();
  }

  @Override
  public void onResponse(int tag, HttpResult result) {
    super.onResponse(tag, result);
    // Only the LIST reply is handled here; other tags go only to the superclass.
    if(tag==LIST){
      dismissProgressDialog();
      if(result.status){
        stopRefreshing(swipeRefreshLayout);
        dismissProgressDialog();
        if(result.status){
          // The goods come from the "records" array inside "data". The list is replaced, not
          // appended.
          AuctionHomeBean bean=AuctionHomeBean.getBean(result.object.optJSONObject("data"));
          popularityGoods=bean.popularityGoods;
          fillDataGood();
        }
      }
    }
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    super.onItemClick(adapter, view, position);
    // Reads from this fragment's adapter field rather than the adapter argument to get the item at
    // the tapped position.
    AuctionGoodsBeanAuction bean= (AuctionGoodsBeanAuction) this.adapter.getData().get(position);
    Intent intent=new Intent(getContext(), AuctionProductDetailsActivity.class);
    intent.putExtra("id", bean.id);
    startActivity(intent);
  }

}

/*
 * Shows the user's favorited goods as a paged list loaded through FindPresenter, with an edit mode
 * that reveals a checkbox on each row and a bottom bar for select-all and delete. Edit mode
 * follows FavoriteManagerVO events: the manage button posts one, and onEventMainThread applies it.
 * Selection lives in positions, a list of 0/1 flags kept index-aligned with the adapter data. That
 * list is rebuilt when page 1 loads and extended for each later page. requestData sends request
 * code GET and onResponse passes the result to fillData; a DEL result resets paging and reloads,
 * and deleteSelected builds the comma-joined id string for that delete.
 */
package com.dorrolix.zhubao.fragement.main;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.goods.FindSameGoodActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.model.vo.FavoriteManagerVO;
import com.dorrolix.zhubao.model.vo.GetLoveListVO;
import com.dorrolix.zhubao.presenter.FindPresenter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityFindFavorite extends BaseActivity {
    private RecyclerView recyclerView;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private BaseRecyclerAdapter<GetLoveListVO.ListBean> adapter;
    /**
     * Each request sent through this presenter carries GET or DEL, and onResponse switches on that
     * code.
     */
    private FindPresenter presenter = new FindPresenter(this);
    /**
     * Mirrors the last FavoriteManagerVO received; convert reads it to show or hide every row's
     * checkbox area.
     */
    private boolean edit= false;
    // Selection state per list item: 1 = selected, 0 = not selected
    private List<Integer> positions;


    @BindView(R.id.cb_all)
    CheckBox cbAll;
    @BindView(R.id.linear_all)
    LinearLayout linearAll;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.linear_bottom)
    LinearLayout linearBottom;

    /**
     * Request codes handed to the presenter and matched in onResponse.
     */
    private final static int GET=0,DEL=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_find_favorite);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = initRecyclerView(new LinearLayoutManager(getContext()), 0);
        swipeRefreshLayout = initSwipeRefreshLayout();
    }

    @Override
    public void requestData() {
        super.requestData();
        // page belongs to BaseActivity; a DEL response sets it back to 1 before calling this
        // again.
        presenter.getLoveList(GET,page);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Bundle bundle = new Bundle();
        // Sends getGoodsid as the product id, which differs from the getId values deleteSelected
        // sends.
        bundle.putString("id", this.adapter.getItem(position).getGoodsid());
        startActivity(new Intent(this, ProductDetailsActivity.class).putExtras(bundle));
    }

    @Subscribe
    public void onEventMainThread(FavoriteManagerVO favoriteManagerVO){
        edit=favoriteManagerVO.isChange();
        // Rebinding every row makes convert apply the new checkbox visibility; the null check
        // covers events that arrive before the first page has loaded.
        if (adapter != null) adapter.notifyDataSetChanged();
        if(edit){
            linearBottom.setVisibility(View.VISIBLE);
        }else{
            linearBottom.setVisibility(View.GONE);
        }

    }

    /** The manage button switches edit mode, which onEventMainThread applies. */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Posts the inverted mode instead of setting edit directly, so the change takes effect
        // through onEventMainThread.
        if (v.getId() == R.id.tv_manage) EventBus.getDefault().post(new FavoriteManagerVO(!edit));
    }

    @OnClick({R.id.linear_all, R.id.tv_confirm,R.id.imb_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_all:

                // positions is null until the first successful GET and empty when the list has no
                // items; both cases show the no-data toast.
                if(positions != null&&positions.size()>0){
                    // Works as a toggle based on the current state of the select-all box: a
                    // checked box clears every flag, and an unchecked one sets every flag to 1.
                    if(cbAll.isChecked()){
                        cbAll.setChecked(false);
                        for(int i=0;i<positions.size();i++){
                            positions.set(i, 0);
                        }

                    }else{
                        for(int i=0;i<positions.size();i++){
                            positions.set(i,1);
                        }
                        cbAll.setChecked(true);
                    }

                    // Rebinding lets convert copy the new flags into the visible checkboxes.
                    adapter.notifyDataSetChanged();

                }else{
                    CoolPublicMethod.Toast(this, "无数据，不可管理");
                }

                break;
            case R.id.tv_confirm:
                if(positions != null&&positions.size()>0){
                    deleteSelected();
                }else{
                    CoolPublicMethod.Toast(this, "无数据，不可管理");
                }

                break;
            case R.id.imb_back:
                finish();
                break;
        }
    }

    /**
     * Checks the select-all box only when no flag is 0, so [1,0,1] leaves it unchecked and [1,1]
     * checks it; an empty list also counts as all selected.
     */
    private void dealAllButton(){
        boolean isAllChoiced=true;
        for(int i=0;i<positions.size();i++){
            if(positions.get(i)==0){
                isAllChoiced=false;
            }
        }
        cbAll.setChecked(isAllChoiced);
    }


    /**
     * Index i of positions is also used as an index into adapter.getData(), so the two lists must
     * stay aligned. For example, flags [1,0,1] over items with ids 5, 9 and 12 build "5,12,".
     */
    private void deleteSelected(){
        StringBuffer strListId = new StringBuffer();
        boolean flag=false;
        for(int i=0;i<positions.size();i++){
            if(positions.get(i)==1){
                flag=true;
                strListId.append(adapter.getData().get(i).getId());
                strListId.append(",");
            }
        }

        if(!flag){
            CoolPublicMethod.Toast(this, "未选择任何商品");
        }else{
            // Drops the trailing comma, turning "5,12," into "5,12". flag guarantees at least one
            // id was appended, so the string is never empty here.
            String str = strListId.substring(0, strListId.toString().length() - 1);
            presenter.deleteLove(DEL,str);
        }
    }



    @Override
    public void onResponse(int requestCode, HttpResult response) {
        super.onResponse(requestCode, response);
        switch (requestCode) {
            case GET:
                // The refresh spinner stops whether or not the request succeeded.
                stopRefreshing(swipeRefreshLayout);
                if (response.status) {
                    GetLoveListVO loveList = new Gson().fromJson(response.object.toString(), GetLoveListVO.class);
                    fillData(loveList.getList());

                    // Starts a fresh flag list on the first page; later pages keep the existing
                    // flags and only append new ones below.
                    if(page == 1 || positions == null){
                        positions = new ArrayList<Integer>();
                        cbAll.setChecked(false);
                    }
                    // Keep one selection entry per loaded item, including later pages
                    for (int i = 0; i < loveList.getList().size(); i++) {
                        positions.add(0);
                    }

                } else {
                    Utils.showToast(response.message, Toast.LENGTH_SHORT);
                }
                break;
            case DEL:
               // Reloads from the first page, which rebuilds positions with every item unselected
               // and unchecks select-all.
               page=1;
                requestData();
                break;
        }
    }

    /**
     * The first call creates the adapter and attaches it; later calls refresh it, appending when
     * the page is not the first.
     */
    private void fillData(List<GetLoveListVO.ListBean> data) {
        stopRefreshing(swipeRefreshLayout);
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<GetLoveListVO.ListBean>(R.layout.item_find_favorite, data) {
                @Override
                public void convert(BaseViewHolder helper, GetLoveListVO.ListBean item) {
                    // The row's index in the adapter data; both the checkbox state and the click
                    // listener below use it to address positions.
                    final int position=indexOf(item);
                    ((TextView) helper.getView(R.id.tv_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                    final LinearLayout linear_cb=helper.getView(R.id.linear_cb);
                    final CheckBox cbCheck=helper.getView(R.id.cb_check);
                    // The checkbox area is shown only in edit mode.
                    linear_cb.setVisibility(edit? View.VISIBLE:View.GONE);

                    // If positions is still null or shorter than the data, get throws, the
                    // exception is ignored, and the checkbox keeps whatever state the recycled
                    // view had.
                    try{
                        cbCheck.setChecked(positions.get(position)!=0);
                    }catch (Exception e){
                    }


                    ImageUtils.loadImageBlack(item.getGoods().getGoodsimg(), (ImageView) helper.getView(R.id.img_pic));
                    helper.setText(R.id.tv_title, item.getGoods().getName());
                    helper.setText(R.id.tv_tips, item.getGoods().getCollectionCount() + "人收藏");
                    helper.setText(R.id.tv_now_price, CoolPublicMethod.getMoney(item.getGoods().getPricenews()));
                    helper.setText(R.id.tv_old_price,item.getGoods().getPrice());
                    helper.setText(R.id.tv_time, "收藏于  "+ item.getGoods().getTime());
                    helper.getView(R.id.tv_find_same).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("name", item.getGoods().getName());
                            startActivity(new Intent(ActivityFindFavorite.this, FindSameGoodActivity.class).putExtras(bundle));
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    linear_cb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {

                            // Hidden checkboxes ignore taps and only record the click for
                            // tracking.
                            if (cbCheck.getVisibility() == View.GONE) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            // The checkbox and its flag flip together; the rebind and
                            // dealAllButton then bring the select-all box in line.
                            if (cbCheck.isChecked()) {
                                cbCheck.setChecked(false);
                                positions.set(position, 0);
                            } else {
                                cbCheck.setChecked(true);
                                positions.set(position, 1);
                            }
                            adapter.notifyDataSetChanged();
                            dealAllButton();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    helper.getView(R.id.tv_find_kefu).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Goods without a configured customer-service contact get a toast
                            // instead of a chat. A successful contact is also reported with the
                            // favorites source label.
                            if(item.getGoods().getCustomer()!=null){
                                startChat(item.getGoods().getCustomer().getNumber(),item.getGoods().getCustomer().getName());
                                SensorReportUtil.contactService(new GoodsBean(item.getGoods().getId(), item.getGoods().getName()), "收藏");

                            }else{
                                CoolPublicMethod.Toast(ActivityFindFavorite.this, "该商品未配置客服");
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            };
            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            // When the page is not the first, the new items are appended rather than replacing the
            // list.
            adapter.refresh(data, !isFirstPage());
        }
        // A batch smaller than 35 items ends load-more, for example 20 items; a batch of 35 or
        // more leaves it open for the next page.
        if (data.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

}

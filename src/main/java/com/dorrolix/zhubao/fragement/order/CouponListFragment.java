/*
 * Shows one category of coupons, chosen by the type passed to newInstance, in a pull-to-refresh
 * list that loads more pages. onCreateView builds the root view once, then initViews reads the
 * type and sets up the list and refresh views. requestData asks the presenter for a page of that
 * type, and the reply arrives in onResponse, which stops the spinner and hands the parsed coupons
 * to fillData. Each row is styled by coupon kind and by whether it is still usable. The info icon
 * opens a single shared instruction dialog, which is released in onDestroy.
 */
package com.dorrolix.zhubao.fragement.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.order.CouponBean;
import com.dorrolix.zhubao.presenter.OrderPresenter;
import com.dorrolix.zhubao.ui.dialog.CouponInstructionDialog;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

public class CouponListFragment extends BaseFragment {


    /** 获取优惠券列表的请求码 */
    private static final int GET_COUPON_LIST = 0;

    /**
     * The presenter is built with this fragment as its target, so its replies come back through
     * onResponse.
     */
    private OrderPresenter presenter = new OrderPresenter(this);

    private RecyclerView recyclerView;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private BaseRecyclerAdapter<CouponBean>adapter;
    /**
     * Read from the arguments in initViews and sent with every list request as the coupon category
     * filter.
     */
    private int type;

    public static CouponListFragment newInstance(int type){
        Bundle bundle = new Bundle();
        // Keeping the type in the arguments Bundle lets it survive when the system recreates the
        // fragment.
        bundle.putInt("type",type);
        CouponListFragment fragment = new CouponListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so a later onCreateView returns the same view without setting
        // up the views or loading data again.
        if (getRootView() == null){
            setRootView(R.layout.layout_recycler);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Relies on newInstance having put "type" into the arguments.
        type = getArguments().getInt("type");
        recyclerView = initRecyclerView(new LinearLayoutManager(getContext()), 0);
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.white));
    }

    @Override
    public void requestData() {
        super.requestData();
        /** 获取优惠券列表 */
        presenter.getCouponList(GET_COUPON_LIST,type,page);
    }

    /**
     * The first call creates the adapter and attaches it. Later calls pass the list to refresh
     * with an append flag of !isFirstPage(), so the first page replaces the rows and later pages
     * are added after them.
     */
    private void fillData(List<CouponBean> beans){
        if(adapter == null){
            adapter = new BaseRecyclerAdapter<CouponBean>(R.layout.item_coupon,beans) {
                @Override
                public void convert(BaseViewHolder helper, CouponBean item) {
                    helper.setText(R.id.tv_name,item.couponName);
                    helper.setText(R.id.tv_type, UIUtils.getCouponType(item.couponType));
                    TextView tvUnit = helper.getView(R.id.tv_unit);
                    TextView tvMoney = helper.getView(R.id.tv_money);
                    ImageView ivBackground = helper.getView(R.id.iv_background);

                    /** 设置优惠券使用起止日期 */
                    helper.setText(R.id.tv_time,item.applyStarttime + " —— " + item.applyEndtime);

                    // Rows are recycled, so size and bold are reset here. Otherwise a row last
                    // bound as a free-fee coupon would keep its 22sp bold text.
                    tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
                    tvMoney.getPaint().setFakeBoldText(false);

                    if(item.couponType == CouponBean.REPLACE_MONEY){ //代金券
                        tvUnit.setText("元");
                        tvMoney.setText(item.voucherMoney);
                    }else if(item.couponType == CouponBean.FULL_MINUS){ //满减券
                        tvUnit.setText("元");
                        tvMoney.setText(item.reduceMoney);
                    }else if(item.couponType == CouponBean.DISCOUNT){ //折扣券
                        tvUnit.setText("折券");
                        tvMoney.setText(item.discount);
                    }else{ //免代购费
                        tvMoney.getPaint().setFakeBoldText(true);
                        tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
                        tvMoney.setText("免代购费");
                        tvUnit.setText("");

                        helper.setText(R.id.tv_name,"免直播间商品代购费");
                    }

                    // Specific-live coupons show the live room title, or a fallback text when the
                    // title is empty. All other scopes map through getCouponScope.
                    if(item.scopeOfUse == CouponBean.SCOPE_SPECIFIC_LIVE ){
                        if( !UIUtils.isTextEmpty(item.designatedLiveTitle)){
                            helper.setText(R.id.tv_condition,"使用范围：" + item.designatedLiveTitle);
                        }else {
                            helper.setText(R.id.tv_condition,"使用范围：未知使用范围");
                        }
                    }else{
                        helper.setText(R.id.tv_condition,"使用范围：" + UIUtils.getCouponScope(item.scopeOfUse));
                    }

                    TextView tvName = helper.getView(R.id.tv_name);
                    TextView tvCondition = helper.getView(R.id.tv_condition);
                    TextView tvType = helper.getView(R.id.tv_type);

                    tvType.setText(UIUtils.getCouponType(item.couponType));

                    ImageView ivInstruction = helper.getView(R.id.iv_instruction);
                    // Every row's icon shares the fragment as its listener, because the dialog it
                    // opens does not depend on the row.
                    ivInstruction.setOnClickListener(CouponListFragment.this);

                    // Only UNUSED gets the usable look; every other state is greyed. Both branches
                    // set every colour and image, so a recycled row keeps no styling from its
                    // earlier coupon.
                    if (item.state == CouponBean.UNUSED){//可使用
                        tvName.setTextColor(Utils.getColor(R.color.coupon_usable));
                        tvMoney.setTextColor(Utils.getColor(R.color.coupon_usable));
                        tvUnit.setTextColor(Utils.getColor(R.color.coupon_usable));
                        tvCondition.setTextColor(Utils.getColor(R.color.coupon_usable));
                        tvType.setBackgroundResource(R.drawable.shape_coupon_type_usable);
                        ivBackground.setImageResource(R.drawable.bg_coupon);
                        ivInstruction.setColorFilter(Utils.getColor(R.color.coupon_usable));

                    }else{
                        tvType.setBackgroundResource(R.drawable.shape_coupon_type_unusable);
                        tvName.setTextColor(Utils.getColor(R.color.coupon_unusable));
                        tvMoney.setTextColor(Utils.getColor(R.color.coupon_unusable));
                        tvUnit.setTextColor(Utils.getColor(R.color.coupon_unusable));
                        tvCondition.setTextColor(Utils.getColor(R.color.coupon_unusable));
                        ivBackground.setImageResource(R.drawable.bg_coupon_unusable);
                        ivInstruction.setColorFilter(Utils.getColor(R.color.coupon_unusable));
                    }
                }
            };
            configQuickAdapter(adapter,recyclerView);
            recyclerView.setAdapter(adapter);
        }else{
            adapter.refresh(beans,!isFirstPage());
        }

        // A page of fewer than 35 items is treated as the last one. For example, 20 items ends
        // loading with loadMoreEnd(true), while exactly 35 lets another page load; if that page
        // comes back empty, 0 < 35 then ends loading.
        if(beans.size() < 35) {
            adapter.loadMoreEnd(true);
        }else{
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);

        if (requestCode == GET_COUPON_LIST){
            // The spinner is stopped whether or not the request succeeded. On a failed status the
            // list is left as it was.
            stopRefreshing(swipeRefreshLayout);
            if (result.status){
                List<CouponBean> beans = CouponBean.getBeans(result.object.optJSONArray("list"));
                fillData(beans);
            }
        }
    }

    private CouponInstructionDialog couponInstructionDialog;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.iv_instruction){
            // The dialog is created on the first click and reused for later ones.
            if (couponInstructionDialog == null){
                couponInstructionDialog = new CouponInstructionDialog(getContext());
            }
            couponInstructionDialog.show();
        }
        // Every click is reported to the analytics helper, not only clicks on the instruction
        // icon.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared dialog is handed to releaseDialog when the fragment is destroyed.
        releaseDialog(couponInstructionDialog);
    }
}

/*
 * Shows a paged list of coupons for the id passed in the launching intent, lets the user tick at
 * most one, and on the confirm button posts the pick on the default EventBus as a CHOSE_COUPON
 * event, then closes. requestData asks the presenter for the current page, and onResponse passes
 * the parsed list to fillData. fillData builds the adapter on its first call and hands later pages
 * to refresh. The field bean holds the current pick and is shared by the row click handlers and
 * the confirm handler in onClick.
 */
package com.dorrolix.zhubao.activity.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.order.CouponBean;
import com.dorrolix.zhubao.presenter.OrderPresenter;
import com.dorrolix.zhubao.ui.dialog.CouponInstructionDialog;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 功能描述:选择优惠券
 */
public class ChooseCouponActivity extends BaseActivity {
    private BaseRecyclerAdapter<CouponBean> adapter;
    private RecyclerView recyclerView;
    /**
     * The presenter is given this activity, and the request code it receives is matched again in
     * onResponse.
     */
    private OrderPresenter presenter = new OrderPresenter(this);
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Request code passed to getOrderCoupon and switched on in onResponse.
     */
    private static final int GET_COUPON_LIST = 0;
    /**
     * The coupon currently ticked, or null when none is; confirm only shows a toast while this is
     * null.
     */
    private CouponBean bean = null;
    private String id;
    private CouponInstructionDialog couponInstructionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_coupon);
        // The extra "id" is forwarded unchanged to every coupon request; it is null if the
        // launcher did not set it.
        id = getIntent().getStringExtra("id");
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("优惠券");
        recyclerView = initRecyclerView(new LinearLayoutManager(getContext()), 0);
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.dark_primary));
    }

    @Override
    public void requestData() {
        super.requestData();
        presenter.getOrderCoupon(GET_COUPON_LIST, id, page);
    }

    /**
     * On the first call the adapter is created around beans; on later calls beans goes to refresh
     * with !isFirstPage(), which tells the adapter whether this is a follow-on page.
     */
    private void fillData(List<CouponBean> beans) {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<CouponBean>(R.layout.item_choose_coupon, beans) {
                @Override
                public void convert(BaseViewHolder helper, final CouponBean item) {
                    helper.setText(R.id.tv_name, item.couponName);
                    helper.setText(R.id.tv_type, UIUtils.getCouponType(item.couponType));
                    TextView tv_unit = helper.getView(R.id.tv_unit);
                    TextView tv_money = helper.getView(R.id.tv_money);
                    helper.setText(R.id.tv_time, item.applyStarttime + " —— " + item.applyEndtime);
                    // Size and bold are reset on every bind because rows are recycled and the
                    // fallback branch below changes both; without the reset a reused row would
                    // keep 22sp bold text.
                    tv_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
                    tv_money.getPaint().setFakeBoldText(false);
                    // Coupon type picks the amount shown: REPLACE_MONEY shows voucherMoney in 元,
                    // FULL_MINUS shows reduceMoney in 元, DISCOUNT shows discount as 折券, and any
                    // other type shows 免代购费 with no unit.
                    if (item.couponType == CouponBean.REPLACE_MONEY) {
                        tv_unit.setText("元");
                        tv_money.setText(item.voucherMoney);
                    } else if(item.couponType == CouponBean.FULL_MINUS){
                        tv_unit.setText("元");
                        tv_money.setText(item.reduceMoney);
                    }else if(item.couponType == CouponBean.DISCOUNT){
                        tv_unit.setText("折券");
                        tv_money.setText(item.discount);
                    }else{
                        tv_money.getPaint().setFakeBoldText(true);
                        tv_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
                        tv_money.setText("免代购费");
                        tv_unit.setText("");
                        // Replaces the coupon name set at the top of convert for this fallback
                        // type.
                        helper.setText(R.id.tv_name, "免直播间商品代购费");
                    }
                    // Specific-live coupons show their live title, with a fixed text when it is
                    // empty; other scopes are named by UIUtils.getCouponScope.
                    if (item.scopeOfUse == CouponBean.SCOPE_SPECIFIC_LIVE) {
                        if (!UIUtils.isTextEmpty(item.designatedLiveTitle)) {
                            helper.setText(R.id.tv_condition, "使用范围：" + item.designatedLiveTitle);
                        }else {
                            helper.setText(R.id.tv_condition, "使用范围：未知使用范围");
                        }
                    }else {
                        helper.setText(R.id.tv_condition, "使用范围：" + UIUtils.getCouponScope(item.scopeOfUse));
                    }
                    View parent = helper.getView(R.id.parent);
                    CheckBox cb = helper.getView(R.id.cb);
                    // The checkbox mirrors the model flag, so the tick survives scrolling and
                    // rebinding.
                    cb.setChecked(item.isChecked);
                    parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Tapping the ticked row clears it; tapping any other row ticks only
                            // that one. For example, with A ticked, a tap on C sets A and B false
                            // and C true, and bean becomes C.
                            if (item.isChecked) {
                                item.isChecked = false;
                                bean = null;
                            } else {
                                // The loop variable shadows the field bean; the assignment after
                                // the loop goes to the field.
                                for (CouponBean bean : adapter.getData()) {
                                    bean.isChecked = bean == item;
                                }
                                bean = item;
                            }
                            // The whole list is redrawn so the row that lost its tick updates too.
                            adapter.notifyDataSetChanged();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // The info icon is routed to the activity's onClick, where iv_instruction
                    // opens the dialog.
                    helper.getView(R.id.iv_instruction).setOnClickListener(ChooseCouponActivity.this);
                }
            };
            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(beans, !isFirstPage());
        }
        // A page of fewer than 35 items is taken as the last one: 20 items end loading more, while
        // 35 leave it open for another page.
        if (beans.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case GET_COUPON_LIST:
                // The refresh spinner stops whether or not the request succeeded; on failure the
                // list is left as it was.
                stopRefreshing(swipeRefreshLayout);
                if (result.status) {
                    JSONArray array = result.object.optJSONArray("list");
                    fillData(CouponBean.getBeans(array));
                }
                break;
            default:
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                if (bean == null) {
                    Utils.showToast("请选择要使用的优惠券", Toast.LENGTH_SHORT);
                } else {
                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.CHOSE_COUPON, this.bean));
                    finish();
                }
                break;
            case R.id.iv_instruction:
                // The instruction dialog is created on first use and reused afterwards.
                if (couponInstructionDialog == null) {
                    couponInstructionDialog = new CouponInstructionDialog(this);
                }
                couponInstructionDialog.show();
                break;
        }
        // Every click is reported to tracking after the switch, whichever view it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

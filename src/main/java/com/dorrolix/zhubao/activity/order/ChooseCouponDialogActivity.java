/*
 * Offers the same single-coupon choice, but as a bottom sheet. The window is sized to the screen
 * width minus 20dp by 80% of the screen height, anchored at the bottom and animated in and out.
 * Each row shows only a name and an end date. The first page gets an extra leading row that stands
 * for using no coupon. Selection is held in bean by the row handlers, and confirm posts it on the
 * default EventBus as CHOSE_COUPON, then closes.
 */
package com.dorrolix.zhubao.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 功能描述:选择优惠券
 */
public class ChooseCouponDialogActivity extends BaseActivity {
    private BaseRecyclerAdapter<CouponBean> adapter;
    private RecyclerView recyclerView;
    private OrderPresenter presenter = new OrderPresenter(this);
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private static final int GET_COUPON_LIST = 0;
    private CouponBean bean = null;
    private String id;
    private CouponInstructionDialog couponInstructionDialog;
    /**
     * sdf1 parses applyEndtime in its full date-time form; sdf2 rewrites it as year, month and day
     * joined by dots.
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_choose_coupon);
        id = getIntent().getStringExtra("id");
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("优惠券");
        // Screen height comes from the default display; the width leaves 20dp of margin.
        int screenHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        int screenWidth = Utils.getScreenWidth() - Utils.dip2px(20);
        getWindow().setWindowAnimations(R.style.dialog_anim_bottom);
        // The height is 0.8 of the screen height, cut to an int; for example, 1920 pixels gives
        // 1536.
        getWindow().setLayout(screenWidth, (int) (0.8 * screenHeight));
        getWindow().setGravity(Gravity.BOTTOM);
        recyclerView = initRecyclerView(new LinearLayoutManager(getContext()), 0);
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.white));
    }

    @Override
    public void finish() {
        super.finish();
        // Closing always uses the dialog's bottom-in and bottom-out animations instead of the
        // default transition.
        overridePendingTransition(R.anim.dialog_bottom_in, R.anim.dialog_bottom_out);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Same request as the full-screen chooser: coupon list for id and the current page.
        presenter.getOrderCoupon(GET_COUPON_LIST, id, page);
    }

    private void fillData(List<CouponBean> beans) {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<CouponBean>(R.layout.item_dialog_choose_coupon, beans) {
                @Override
                public void convert(BaseViewHolder helper, final CouponBean item) {
                    // A row whose id is empty shows 不使用 and a blank time instead of coupon
                    // details.
                    if (UIUtils.isTextEmpty(item.id)) {
                        helper.setText(R.id.tv_name, "不使用");
                        helper.setText(R.id.tv_time, "");
                    } else {
                        helper.setText(R.id.tv_name, item.couponName);
                        // If applyEndtime does not match sdf1, the raw string is shown after the
                        // prefix.
                        try {
                            helper.setText(R.id.tv_time, "有效期至：" + sdf2.format(sdf1.parse(item.applyEndtime)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            helper.setText(R.id.tv_time, "有效期至：" + item.applyEndtime);
                        }
                    }
                    View parent = helper.getView(R.id.parent);
                    CheckBox cb = helper.getView(R.id.cb);
                    cb.setChecked(item.isChecked);
                    parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Same single-tick toggle as the full-screen chooser; ticking the 不使用
                            // row makes it bean, so confirm posts that row.
                            if (item.isChecked) {
                                item.isChecked = false;
                                bean = null;
                            } else {
                                for (CouponBean bean : adapter.getData()) {
                                    bean.isChecked = bean == item;
                                }
                                bean = item;
                            }
                            adapter.notifyDataSetChanged();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            };
            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(beans, !isFirstPage());
        }
        // Fewer than 35 rows ends load-more, and on the first page this count includes the placeholder row.
        if (beans.size() < 35) {
            // For example, 34 coupons plus the placeholder make 35 rows, which still leaves
            // load-more open.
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
                stopRefreshing(swipeRefreshLayout);
                if (result.status) {
                    JSONArray array = result.object.optJSONArray("list");
                    // The list is parsed first so the placeholder can be inserted before fillData
                    // sees it.
                    List<CouponBean> beans = CouponBean.getBeans(array);
                    // On the first page, the "不使用" placeholder goes at index 0 of the response
                    // list before it is shown.
                    if (isFirstPage()) {
                        beans.add(0, new CouponBean());
                    }
                    fillData(beans);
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
                    // The chosen row is posted as is, including the placeholder when 不使用 is
                    // ticked.
                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.CHOSE_COUPON, this.bean));
                    finish();
                }
                break;
            case R.id.iv_instruction:
                if (couponInstructionDialog == null) {
                    // The instruction dialog is built once and reused.
                    couponInstructionDialog = new CouponInstructionDialog(this);
                }
                couponInstructionDialog.show();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

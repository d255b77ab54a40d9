/*
 * Shows the details of one order, chosen by the "id" intent extra, and offers the follow-up
 * actions that fit its state. On creation and on every resume the activity asks OrderPresenter for
 * the order detail. When the reply succeeds, onResponse parses it into orderBean and setData fills
 * the address, goods, fee, time and coupon views. setData then switches on the order state to
 * choose the status text, the icon and which action buttons and time rows are visible. Click
 * handlers read orderBean and open the matching screen, and they do nothing useful until a load
 * has succeeded.
 */
package com.dorrolix.zhubao.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.njcool.lzccommon.utils.CoolGlideUtil;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.view.CoolNestedScrollView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.base.ImagesActivity;
import com.dorrolix.zhubao.model.order.OrderBean;
import com.dorrolix.zhubao.presenter.OrderPresenter;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Request code passed to getOrderDetail; onResponse switches on the same value to recognise
     * the detail reply, so the two must stay equal.
     */
    private static final int GET_ORDER_DETAIL = 0;
    /**
     * Order id read from the "id" extra in onCreate and reused for every reload in onResume.
     */
    private String id = "";


    @BindView(R.id.activity_order_detail)
    LinearLayout activityOrderDetail;
    @BindView(R.id.img_status)
    ImageView imgStatus;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.linear_address)
    LinearLayout linearAddress;
    @BindView(R.id.img_pic)
    ImageView imgPic;
    @BindView(R.id.tv_good_name)
    TextView tvGoodName;
    @BindView(R.id.tv_goods_tag)
    TextView tvGoodsTag;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_goods_money)
    TextView tvGoodsMoney;
    @BindView(R.id.tv_logitics_fee)
    TextView tvLogiticsFee;
    @BindView(R.id.tv_extras_fee)
    TextView tvExtrasFee;
    @BindView(R.id.tv_purchse_fee)
    TextView tvPurchaseFee;
    @BindView(R.id.tv_order_money)
    TextView tvOrderMoney;
    @BindView(R.id.tv_real_pay_money)
    TextView tvRealPayMoney;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.tv_order_create_time)
    TextView tvOrderCreateTime;
    @BindView(R.id.tv_order_pay_time)
    TextView tvOrderPayTime;
    @BindView(R.id.tv_order_send_time)
    TextView tvOrderSendTime;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_kefu)
    TextView tvKefu;
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.tv_logitics)
    TextView tvLogitics;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.tv_reback)
    TextView tvReback;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.linear_create_time)
    LinearLayout linearCreateTime;
    @BindView(R.id.linear_pay_time)
    LinearLayout linearPayTime;
    @BindView(R.id.linear_send_time)
    LinearLayout linearSendTime;
    @BindView(R.id.nsv)
    CoolNestedScrollView nsv;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;

    /**
     * Built with this activity; the order-detail result is handled in onResponse, matched by
     * GET_ORDER_DETAIL.
     */
    private OrderPresenter presenter = new OrderPresenter(this);
    /**
     * Null until the first successful detail response; onClick and onViewClicked check for null
     * before reading it.
     */
    private OrderBean orderBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run after setContentView, because the @BindView fields are looked
        // up in the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        // An empty or missing id means there is no order to show, so the activity is finished.
        if (TextUtils.isEmpty(id))
            finish();
        findViews();
    }

    @Override
    protected void onClickLeft(View v) {
        super.onClickLeft(v);
        finish();
    }

    private void findViews() {
        // Only this first load shows the progress dialog; the reload in onResume does not, and
        // onResponse dismisses it on every detail reply.
        setmTopTitle("订单详情");
        showProgressDialog();
        presenter.getOrderDetail(GET_ORDER_DETAIL, id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so a freshly opened screen requests the detail twice; on
        // later resumes it refreshes state changed by screens opened from here.
        presenter.getOrderDetail(GET_ORDER_DETAIL, id);
    }

    /**
     * Called only after orderBean has been parsed. Every view it touches is set again on each
     * call, so a reload after a state change leaves no value or button from the previous state.
     */
    private void setData() {
        // Name and phone share one view, separated by a fixed run of spaces.
        tvName.setText(orderBean.name + "                " + orderBean.phone);
        tvAddress.setText(orderBean.address);
        CoolGlideUtil.urlInto(this, orderBean.imgurl, imgPic);
        tvGoodName.setText(orderBean.head);
        // Both the unit price and the goods amount show price, formatted by UIUtils.getOrderMoney.
        tvGoodsPrice.setText(UIUtils.getOrderMoney(orderBean.price));
        tvGoodsMoney.setText(UIUtils.getOrderMoney(orderBean.price));
        tvLogiticsFee.setText(UIUtils.getOrderMoney(orderBean.postage));
        tvExtrasFee.setText(UIUtils.getOrderMoney(orderBean.authenticate));
        tvPurchaseFee.setText(UIUtils.getOrderMoney(orderBean.purchasingFee));
        // Total = postage + price + authenticate, with postage left out when it is the empty
        // string. Example: postage "10", price "100", authenticate "5" gives 115; postage "" gives
        // 105. Double.valueOf throws NumberFormatException for any other non-numeric string, and
        // nothing here catches it.
        double orderMoney = orderBean.postage.equals("") ? Double.valueOf(orderBean.price) + Double.valueOf(orderBean.authenticate) :
                Double.valueOf(orderBean.postage) + Double.valueOf(orderBean.price) + Double.valueOf(orderBean.authenticate);
        tvOrderMoney.setText(UIUtils.getOrderMoney(orderMoney));
        // The amount actually paid comes from the money field, not from the total computed above.
        tvRealPayMoney.setText(UIUtils.getOrderMoney(orderBean.money));
        tvOrderNumber.setText(orderBean.code);
        tvOrderCreateTime.setText(orderBean.ordertime);
        tvOrderPayTime.setText(orderBean.time);
        tvOrderSendTime.setText(orderBean.sendtime);
        // An order with no coupon id shows a fixed placeholder instead of a coupon name.
        if (TextUtils.isEmpty(orderBean.couponBean.id))
            tvCoupon.setText("无");
        else
            tvCoupon.setText(orderBean.couponBean.couponName);
        // Each case sets the visibility of every action button and every optional time row, so
        // switching from one state to another cannot leave a stale control showing.
        switch (orderBean.state) {
            // Unpaid: cancel and pay are offered, pay and send time rows are hidden, and the
            // end-time line is shown.
            case OrderBean.STATE_UNPAID:
                tvStatus.setText("等待买家付款");
                imgStatus.setImageResource(R.mipmap.icon_order_detail_unpay);
                tvCancel.setVisibility(View.VISIBLE);
                tvPay.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.GONE);
                tvLogitics.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                tvCommit.setVisibility(View.GONE);
                tvReback.setVisibility(View.GONE);
                linearPayTime.setVisibility(View.GONE);
                linearSendTime.setVisibility(View.GONE);
                tvEndTime.setVisibility(View.VISIBLE);
                break;
            // Paid but not yet shipped: no actions; only the pay time row is shown.
            case OrderBean.STATE_UNSEND:
                tvStatus.setText("买家已付款");
                imgStatus.setImageResource(R.mipmap.icon_order_detail_unsend);
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                tvLogitics.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                tvCommit.setVisibility(View.GONE);
                tvReback.setVisibility(View.GONE);
                linearPayTime.setVisibility(View.VISIBLE);
                linearSendTime.setVisibility(View.GONE);
                tvEndTime.setVisibility(View.GONE);
                break;
            // Shipped: logistics and confirm-receipt are shown, together with pay and send times
            // and the end-time line.
            case OrderBean.STATE_UNRECE:
                tvStatus.setText("宝贝已发货");
                imgStatus.setImageResource(R.mipmap.icon_order_detail_send);
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                tvLogitics.setVisibility(View.VISIBLE);
                tvConfirm.setVisibility(View.VISIBLE);
                tvCommit.setVisibility(View.GONE);
                tvReback.setVisibility(View.GONE);
                linearPayTime.setVisibility(View.VISIBLE);
                linearSendTime.setVisibility(View.VISIBLE);
                tvEndTime.setVisibility(View.VISIBLE);
                break;
            // Same label and icon as STATE_FINISH; the only difference is that tvCommit is visible
            // here.
            case OrderBean.STATE_UNCOMM:
                tvStatus.setText("交易成功");
                imgStatus.setImageResource(R.mipmap.icon_order_detail_finish);
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvDelete.setVisibility(View.VISIBLE);
                tvLogitics.setVisibility(View.VISIBLE);
                tvConfirm.setVisibility(View.GONE);
                tvCommit.setVisibility(View.VISIBLE);
                tvReback.setVisibility(View.VISIBLE);
                linearPayTime.setVisibility(View.VISIBLE);
                linearSendTime.setVisibility(View.VISIBLE);
                tvEndTime.setVisibility(View.GONE);
                break;
            case OrderBean.STATE_FINISH:
                tvStatus.setText("交易成功");
                imgStatus.setImageResource(R.mipmap.icon_order_detail_finish);
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvDelete.setVisibility(View.VISIBLE);
                tvLogitics.setVisibility(View.VISIBLE);
                tvConfirm.setVisibility(View.GONE);
                tvCommit.setVisibility(View.GONE);
                tvReback.setVisibility(View.VISIBLE);
                linearPayTime.setVisibility(View.VISIBLE);
                linearSendTime.setVisibility(View.VISIBLE);
                tvEndTime.setVisibility(View.GONE);
                break;
            // The label comes from the separate states field through UIUtils.getOrderRefundStatus,
            // and every action is hidden.
            case OrderBean.STATE_REFUND:
                tvStatus.setText(UIUtils.getOrderRefundStatus(orderBean.states));
                imgStatus.setImageResource(R.mipmap.icon_order_detail_expire);
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                tvLogitics.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                tvCommit.setVisibility(View.GONE);
                tvReback.setVisibility(View.GONE);
                linearPayTime.setVisibility(View.GONE);
                linearSendTime.setVisibility(View.GONE);
                tvEndTime.setVisibility(View.GONE);
                break;
            // Cancelled: delete is the only action offered.
            case OrderBean.STATE_CANCEL:
                tvStatus.setText("交易关闭");
                imgStatus.setImageResource(R.mipmap.icon_order_detail_expire);
                tvEndTime.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvDelete.setVisibility(View.VISIBLE);
                tvLogitics.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                tvCommit.setVisibility(View.GONE);
                tvReback.setVisibility(View.GONE);
                linearPayTime.setVisibility(View.GONE);
                linearSendTime.setVisibility(View.GONE);
                tvEndTime.setVisibility(View.GONE);
                break;
            // Any state value not covered above gets a fixed label, the expired icon and no
            // actions.
            default:
                tvStatus.setText("订单状态异常");
                imgStatus.setImageResource(R.mipmap.icon_order_detail_expire);
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                tvLogitics.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                tvCommit.setVisibility(View.GONE);
                tvReback.setVisibility(View.GONE);
                linearPayTime.setVisibility(View.GONE);
                linearSendTime.setVisibility(View.GONE);
                tvEndTime.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onResponse(int code, HttpResult result) {
        super.onResponse(code, result);
        switch (code) {
            case GET_ORDER_DETAIL:
                // The dialog is dismissed for both outcomes; on failure orderBean keeps its
                // previous value and the views are not changed.
                dismissProgressDialog();
                if (result.status) {
                    // The order is read from the "ordergoods" object of the reply before setData
                    // renders it.
                    orderBean = OrderBean.getBean(result.object.optJSONObject("ordergoods"));
                    setData();
                }
                break;
            default:
                break;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The picture opens only after a load has filled orderBean.
        if (v.getId() == R.id.img_pic && orderBean != null) {
            ArrayList<String> images = new ArrayList<>();
            // ImagesActivity receives a one-element list holding the goods image URL under the
            // "images" key.
            images.add(orderBean.imgurl);
            Intent intent = new Intent(this, ImagesActivity.class);
            intent.putExtra("images", images);
            startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Every id listed here is gated by the null check below, so close, customer service and the
     * other buttons only act once the detail has loaded.
     */
    @OnClick({R.id.tv_kefu, R.id.img_close, R.id.tv_logitics, R.id.tv_confirm, R.id.tv_commit, R.id.tv_reback, R.id.tv_cancel, R.id.tv_pay, R.id.tv_delete})
    public void onViewClicked(View v) {
        if (orderBean == null) {
            CoolPublicMethod.Toast(this, "订单信息获取不正确，请刷新");
            return;
        }
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.tv_kefu:
                // Chat starts only when the order carries a customer-service number; the analytics
                // event is reported before the chat opens, and an empty number shows a toast
                // instead.
                if (!TextUtils.isEmpty(orderBean.customer.number)){
                    SensorReportUtil.contactService(orderBean,"订单详情");
                    startChat(orderBean.customer.number, orderBean.customer.name,orderBean);
                }else
                    Utils.showToast("该商品未配置客服",Toast.LENGTH_SHORT);
                break;
            case R.id.tv_logitics:
                // LogiticsActivity receives postcode, shipcode and postname under upper-case keys.
                Bundle bundle = new Bundle();
                bundle.putString("POSTCODE", orderBean.postcode);
                bundle.putString("SHIPCODE", orderBean.shipcode);
                bundle.putString("POSTNAME", orderBean.postname);
                startActivity(LogiticsActivity.class, bundle);
                break;
            case R.id.tv_commit:
                // The order id, not the goods data, is all CommitOrderActivity receives.
                Bundle bundle1 = new Bundle();
                bundle1.putString("id", orderBean.id);
                startActivity(CommitOrderActivity.class, bundle1);
                break;
            case R.id.tv_reback:
                // ApplyRefundActivity receives only the order id, under the same "id" key this
                // screen reads.
                Bundle bundle2 = new Bundle();
                bundle2.putString("id", orderBean.id);
                startActivity(ApplyRefundActivity.class, bundle2);
                break;
            default:
                break;
        }
    }
}

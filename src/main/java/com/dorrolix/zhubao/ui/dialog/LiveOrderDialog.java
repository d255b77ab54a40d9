/*
 * Bottom-sheet dialog that lists live-stream orders, lets the user check one, enter or edit a
 * shipping address and pick a coupon, then passes the chosen pay way, address id, order id and
 * coupon id to the host's Callback. Address saves go through AddressPresenter with this dialog as
 * its view, so replies come back in onResponse, which stores the server's address id after a
 * successful add. The pay buttons wait for that id. The coupon picker is a separate activity that
 * reports back over EventBus, so the dialog is subscribed only between onStart and onStop. The
 * chosen coupon id is kept as tvCoupon's tag, and each order row is tagged with its LiveOrderBean.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.dialog.BaseDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.order.ChooseCouponDialogActivity;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.model.live.LiveOrderBean;
import com.dorrolix.zhubao.model.order.AddressBean;
import com.dorrolix.zhubao.model.order.CouponBean;
import com.dorrolix.zhubao.presenter.AddressPresenter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import org.json.JSONObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 直播订单弹框
 * <p>
 */
public class LiveOrderDialog extends BaseDialog implements View.OnClickListener, BaseView, CompoundButton.OnCheckedChangeListener {

    /**
     * Request codes handed to AddressPresenter and echoed back to onResponse, which uses them to
     * tell an update reply from an add reply.
     */
    private final static int UPDATE_ADDRESS = 0;
    private final static int ADD_ADDRESS    = 1;

    /**
     * Pay-way codes stored as the two pay buttons' view tags and passed unchanged as the first
     * argument of Callback.onPayClick.
     */
    public static final int PAY_WAY_ALI    = 1;
    public static final int PAY_WAY_WECHAT = 2;

    /**
     * llEdit holds the address form and llAddr the read-only address. The edit and save buttons
     * toggle between the two, so only one is visible at a time.
     */
    private LinearLayout llEdit;
    private LinearLayout llAddr;
    /**
     * One inflated item_live_order row per order, each tagged with its LiveOrderBean and holding a
     * CheckBox with id cb.
     */
    private LinearLayout llGoods;
    //有订单
    private LinearLayout llHaveOrder;
    //无订单
    private LinearLayout llNoOrders;

    /**
     * Shows the selected coupon's name. Its tag, not its text, carries the coupon id that the pay
     * buttons send.
     */
    private TextView tvCoupon;

    private Callback         callback;
    private EditText         etName;
    private EditText         etAddr;
    private EditText         etMobile;
    private TextView         tvName;
    private TextView         tvAddr;
    private TextView         tvMobile;
    private AddressPresenter presenter;
    /**
     * Current address. Its id stays empty until an add request succeeds, and the pay buttons treat
     * an empty id as no address.
     */
    private AddressBean      addressBean;

    public LiveOrderDialog(Context context, Callback callback) {
        super(context);

        setContentView(R.layout.dialog_live_order);
        this.callback = callback;
        presenter = new AddressPresenter(this);

        canceledOnTouchOutside(true);

        gravity(Gravity.BOTTOM);
        layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));
        // Slides in from the bottom at full width and closes on an outside touch. initViews must
        // run after setContentView so the lookups find the layout's views.
        animType(AnimInType.BOTTOM);
        initViews();
    }

    /**
     * Subscribes only while shown, so a coupon chosen in ChooseCouponDialogActivity reaches
     * onBusEvent. The isRegistered check matters because EventBus throws if the same subscriber
     * registers twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unsubscribes once the dialog stops, so a dismissed dialog no longer reacts to coupon events.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    private void initViews() {

        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        llEdit = (LinearLayout) findViewById(R.id.ll_edit);
        llAddr = (LinearLayout) findViewById(R.id.ll_addr);
        llGoods = (LinearLayout) findViewById(R.id.ll_goods);
        llHaveOrder = (LinearLayout) findViewById(R.id.ll_have_order);
        llNoOrders = (LinearLayout) findViewById(R.id.ll_no_orders);

        etName = (EditText) findViewById(R.id.et_name);
        etAddr = (EditText) findViewById(R.id.et_address);
        etMobile = (EditText) findViewById(R.id.et_mobile);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddr = (TextView) findViewById(R.id.tv_addr);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);

        findViewById(R.id.btn_ali).setOnClickListener(this);
        findViewById(R.id.btn_wechat).setOnClickListener(this);
        findViewById(R.id.tv_service).setOnClickListener(this);
        findViewById(R.id.tv_edit).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.imb_close).setOnClickListener(this);
        findViewById(R.id.rl_coupon).setOnClickListener(this);


        // The tags let one switch branch serve both pay buttons. onClick reads the way back with
        // (Integer) v.getTag().
        findViewById(R.id.btn_ali).setTag(PAY_WAY_ALI);
        findViewById(R.id.btn_wechat).setTag(PAY_WAY_WECHAT);
    }


    /**
     * Returns the tag of the first row whose check box is checked. It returns null when no row is
     * checked or llGoods is empty.
     */
    public LiveOrderBean getCheckedOrder() {
        // 判断选中的订单
        for (int i = 0; i < llGoods.getChildCount(); i++) {
            View view = llGoods.getChildAt(i);
            CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
            if (cb.isChecked()) {
                return (LiveOrderBean) view.getTag();
            }
        }
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            // Needs a checked order first. The chooser opens only when that order has no coupon id
            // yet, with the order id as extra "id", and the chosen coupon returns through the
            // CHOSE_COUPON event.
            case R.id.rl_coupon:
                LiveOrderBean checkedOrder = getCheckedOrder();
                if (checkedOrder == null) {
                    Utils.showToast("请选择要支付的订单", Toast.LENGTH_SHORT);
                } else {
                    if (UIUtils.isTextEmpty(checkedOrder.couponBean.id)) {
                        Intent intent = new Intent(getContext(), ChooseCouponDialogActivity.class);
                        intent.putExtra("id", checkedOrder.orderId);
                        getContext().startActivity(intent);
                    }
                }
                break;
            // Swaps the read-only address for the edit form. The form already holds the last
            // values written by setAddress.
            case R.id.tv_edit:
                llAddr.setVisibility(View.GONE);
                llEdit.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_save:

                // Checks run in a fixed order: name, mobile present, mobile format, address
                // length. The first failure shows a toast and returns.
                String name = etName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Utils.showToast("请填写姓名", Toast.LENGTH_SHORT);
                    // These early returns skip the tracking call at the end of onClick, so each
                    // one records the click itself.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String mobile = etMobile.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    Utils.showToast("请填写联系电话", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Accepts only exactly 11 characters beginning with 1. A 10-character entry
                // starting with 1 is rejected, and so is an 11-character one starting with 2.
                if (!mobile.startsWith("1") || mobile.length() != 11) {
                    Utils.showToast("请填写正确的手机号码", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String addr = etAddr.getText().toString();
                // The length must be 5 to 150 inclusive. A 4-character address is rejected, and
                // 150 characters pass while 151 fail.
                if (addr.length() < 5 || addr.length() > 150) {
                    Utils.showToast("详细地址为5-150个字符", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The form closes and the read-only view shows right away, before the server has
                // replied.
                Utils.hiddenSoftBorad(getContext());
                llAddr.setVisibility(View.VISIBLE);
                llEdit.setVisibility(View.GONE);


                // A save without a stored address id creates the bean and sends an add request; later
                // saves update the same bean. The bean's id is filled in only when the add response succeeds.
                if (null == addressBean || TextUtils.isEmpty(addressBean.id)) {

                    addressBean = new AddressBean();
                    addressBean.address = addr;
                    addressBean.phone = mobile;
                    addressBean.consignee = name;
                    addressBean.isdefault = "1";
                    // setAddress stores the bean as the current address and mirrors it into both
                    // the read-only views and the form.
                    setAddress(addressBean);
                    // ADD_ADDRESS makes onResponse write the returned addressId into this same
                    // bean instance.
                    presenter.addAddress(ADD_ADDRESS, addressBean);

                } else {
                    // Reuses the existing bean, so its server id is kept and only the editable
                    // fields change.
                    addressBean.address = addr;
                    addressBean.phone = mobile;
                    addressBean.consignee = name;
                    addressBean.isdefault = "1";
                    setAddress(addressBean);
                    presenter.updateAddress(UPDATE_ADDRESS, addressBean);
                }


                break;

            case R.id.btn_wechat:
            case R.id.btn_ali:

                // With no order rows, a pay tap does nothing and shows no message.
                if (llGoods.getChildCount() == 0) {
                    break;
                }
                //有订单
                if (null == addressBean || TextUtils.isEmpty(addressBean.id)) {
                    // Until the reply to an add request has set the id, pay stays blocked, even
                    // though the address already shows.
                    Utils.showToast("请填写地址信息", Toast.LENGTH_SHORT);
                    break;
                }
                // 判断选中的订单
                LiveOrderBean checkedOrder1 = null;
                // Finds the checked row in the same way as getCheckedOrder.
                for (int i = 0; i < llGoods.getChildCount(); i++) {
                    View view = llGoods.getChildAt(i);
                    CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
                    if (cb.isChecked()) {
                        LiveOrderBean tag = (LiveOrderBean) view.getTag();
                        checkedOrder1 = tag;
                        break;
                    }
                }
                if (checkedOrder1 == null) {
                    Utils.showToast("请选择要支付的订单", Toast.LENGTH_SHORT);
                    break;
                }

                // Dismissing first triggers onStop, which unsubscribes before the host starts
                // payment.
                dismiss();

                // The coupon argument is String.valueOf of tvCoupon's tag. It is "" after any
                // check change or a coupon id after a CHOSE_COUPON event, and the text "null" if
                // the tag was never set.
                callback.onPayClick((Integer) v.getTag(), addressBean.id, checkedOrder1.orderId,String.valueOf(tvCoupon.getTag()));
                break;


            // Both the service and close buttons dismiss, and only the service button also
            // notifies the host.
            case R.id.tv_service:
                dismiss();
                callback.onServiceCall();
                break;

            case R.id.imb_close:
                dismiss();
                break;
        }
        // Records every click that leaves the switch normally.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Routes presenter replies by request code. On a successful add, optString yields "" when
     * addressId is absent, which leaves the address without an id and the pay buttons still
     * blocked.
     */
    @Override
    public void onResponse(int requestCode, HttpResult statusResult) {
        switch (requestCode) {
            case UPDATE_ADDRESS:

                if (statusResult.status) {
                }

                break;

            case ADD_ADDRESS:
                if (statusResult.status) {
                    JSONObject jsonObject = statusResult.object;
                    addressBean.id = jsonObject.optString("addressId");
                }
                break;
        }

    }


    /**
     * Implemented by the host. onServiceCall follows a service-button tap. onPayClick receives the
     * pay-way code, the address id, the order id and the coupon id as a string.
     */
    public interface Callback {
        void onServiceCall();

        void onPayClick(int payWay, String addrId, String liveOrderId, String couponId);
    }

    // 更新addr信息
    public void setAddress(AddressBean addressBean) {
        if (addressBean != null) {
            llEdit.setVisibility(View.GONE);
            llAddr.setVisibility(View.VISIBLE);
            this.addressBean = addressBean;

            tvMobile.setText(addressBean.phone);
            tvAddr.setText(addressBean.area + " " + addressBean.address);
            tvName.setText(addressBean.consignee);

            etMobile.setText(addressBean.phone);
            etAddr.setText(addressBean.address);
            etName.setText(addressBean.consignee);
        } else {
            llEdit.setVisibility(View.VISIBLE);
            llAddr.setVisibility(View.GONE);
        }
    }


    // 填充订单
    public void addOrders(List<LiveOrderBean> beans) {
        // An empty list only toggles the blocks and leaves any old rows in llGoods. A null list
        // throws.
        if (beans.size() == 0) {
            llNoOrders.setVisibility(View.VISIBLE);
            llHaveOrder.setVisibility(View.GONE);
        } else {
            llNoOrders.setVisibility(View.GONE);
            llHaveOrder.setVisibility(View.VISIBLE);
            // Clears earlier rows so a repeated call replaces the list instead of appending. All
            // rows share one params object with a 10dp bottom margin.
            llGoods.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = Utils.dip2px(10);
            for (LiveOrderBean bean : beans) {


                View view = View.inflate(getContext(), R.layout.item_live_order, null);

                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);

                RoundedImageView civ = (RoundedImageView) view.findViewById(R.id.civ);

                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                TextView tvId = (TextView) view.findViewById(R.id.tv_id);
                TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
                TextView tvNo = (TextView) view.findViewById(R.id.tv_no);
                TextView tvMoney = (TextView) view.findViewById(R.id.tv_money);

                ImageUtils.loadImageBlack(bean.imageUrl, civ);
                tvNo.setText("订单号：" + bean.orderNo);
                tvMoney.setText("¥" + UIUtils.getOrderMoney(bean.money));
                tvId.setText("直播间ID:" + bean.liveRoomId);
                tvDate.setText(bean.ordertime);

                tvTitle.setText(bean.head);

                // The row's tag is what getCheckedOrder and the pay buttons read. The check box's
                // tag is what onCheckedChanged reads.
                view.setTag(bean);
                llGoods.addView(view, layoutParams);

                // A tap anywhere on the row toggles its check box, which then runs
                // onCheckedChanged.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        checkBox.setChecked(!checkBox.isChecked());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                checkBox.setTag(bean);
                checkBox.setOnCheckedChangeListener(this);
            }
        }
    }

    /**
     * When a box becomes checked, this shows that order's coupon name (or clears it) and unchecks
     * the other rows. Those unchecks re-enter with isChecked false. Any change resets the coupon
     * tag to "". For example, with A checked, tapping B unchecks A and drops any coupon chosen for
     * A.
     */
    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            LiveOrderBean tag = (LiveOrderBean) buttonView.getTag();
            if (!TextUtils.isEmpty(tag.couponBean.couponName)) {
                tvCoupon.setText(tag.couponBean.couponName);
            } else {
                tvCoupon.setText("");
            }

            for (int i = 0; i < llGoods.getChildCount(); i++) {
                View view = llGoods.getChildAt(i);
                CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
                if (!cb.equals(buttonView)) {
                    cb.setChecked(false);
                }

            }
        }

        for (int i = 0; i < llGoods.getChildCount(); i++) {
            View view = llGoods.getChildAt(i);
            CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
            if (cb.isChecked()) {

                break;
            }
        }

        tvCoupon.setTag("");
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }


    /**
     * Handles only CHOSE_COUPON, whose action must be a CouponBean. It stores the coupon id as
     * tvCoupon's tag for the pay buttons and shows its name. With the default thread mode this
     * runs on the posting thread.
     */
    @Subscribe
    public void onBusEvent(MyBusEvent busEvent){
        switch(busEvent.event){
            case MyBusEvent.CHOSE_COUPON:
                CouponBean couponBean = (CouponBean) busEvent.action;
                tvCoupon.setTag(couponBean.id);
                tvCoupon.setText(couponBean.couponName);
                break;
        }
    }
}

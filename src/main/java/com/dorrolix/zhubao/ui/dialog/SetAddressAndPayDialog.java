/*
 * Bottom sheet for confirming an order. It shows or edits one shipping address, shows an optional
 * coupon, and offers two pay buttons and a service call. setOrderBean picks the address from the
 * order or from the default and fills the views. Save validates the form, switches the UI to the
 * summary at once, and adds or updates the address through the presenter. A coupon chosen
 * elsewhere arrives as a bus event while the dialog is started, and its id is kept in tvCoupon's
 * tag for getCouponId.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.order.ChooseCouponDialogActivity;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.model.order.AddressBean;
import com.dorrolix.zhubao.model.order.CouponBean;
import com.dorrolix.zhubao.model.order.OrderBean;
import com.dorrolix.zhubao.presenter.AddressPresenter;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SetAddressAndPayDialog extends BaseDialog implements View.OnClickListener, BaseView {

    /**
     * Stored as tags on the two pay buttons and copied into payWay when one is clicked.
     */
    public static final int PAY_WAY_ALI = 1;
    public static final int PAY_WAY_WE_CHAT = 2;

    /**
     * Request codes echoed back in onResponse.
     */
    private static final int UPDATE_ADDRESS = 0;
    private static final int ADD_ADDRESS = 1;

    private LinearLayout llEdit;
    private LinearLayout llAddress;
    private RelativeLayout rlCoupon;

    private EditText etName;
    private EditText etAddress;
    private EditText etMobile;

    private TextView tvName;
    private TextView tvAddress;
    private TextView tvMobile;
    private TextView tvCoupon;

    /**
     * Set just before onPayClick is called, so callers read it inside that callback; it is 0 until
     * a pay button is clicked.
     */
    public int payWay;

    private Callback callback;

    private AddressPresenter presenter;

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        switch (requestCode) {
            case UPDATE_ADDRESS:
                break;
            case ADD_ADDRESS:
                if (result.status) {
                    // The add response supplies the server id. Once it is set, later saves take
                    // the update branch instead of adding again; update responses are ignored.
                    addressBean.id = result.object.optString("addressId");
                }
                break;
        }
    }

    public interface Callback {
        void onPayClick();

        void onServiceCall();
    }

    private OrderBean orderBean;
    private AddressBean defaultAddressBean;
    /**
     * Address currently in use: from the order, from the default, or built by Save. Null means the
     * edit form is shown and paying is refused.
     */
    private AddressBean addressBean;

    public AddressBean getAddressBean() {
        return addressBean;
    }

    public SetAddressAndPayDialog(Context context, Callback callback) {
        super(context);
        setContentView(R.layout.dialog_live_order_02);
        this.callback = callback;
        presenter = new AddressPresenter(this);

        canceledOnTouchOutside(true);
        gravity(Gravity.BOTTOM);
        layoutParams(new ViewGroup.LayoutParams(-1, -2));
        animType(AnimInType.BOTTOM);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus rejects registering the same subscriber twice, so registration is guarded
        // because start can happen again after a stop. Coupon events are received only between
        // start and stop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    private void initViews() {
        llEdit = (LinearLayout) findViewById(R.id.ll_edit);
        llAddress = (LinearLayout) findViewById(R.id.ll_addr);
        rlCoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);

        etName = (EditText) findViewById(R.id.et_name);
        etAddress = (EditText) findViewById(R.id.et_address);
        etMobile = (EditText) findViewById(R.id.et_mobile);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_addr);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);

        findViewById(R.id.btn_ali).setOnClickListener(this);
        findViewById(R.id.btn_wechat).setOnClickListener(this);
        findViewById(R.id.tv_service).setOnClickListener(this);
        findViewById(R.id.tv_edit).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.imb_close).setOnClickListener(this);
        findViewById(R.id.rl_coupon).setOnClickListener(this);

        // Tags are boxed Integers, cast back with (int) in onClick.
        findViewById(R.id.btn_ali).setTag(PAY_WAY_ALI);
        findViewById(R.id.btn_wechat).setTag(PAY_WAY_WE_CHAT);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_save) {
            // Validation order is name, mobile present, mobile being 11 characters starting with
            // 1, then address. For example, "1381234567" has 10 characters and is rejected. Each
            // failure tracks the click itself because returning early skips the tracking call at
            // the end.
            String name = etName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                Utils.showToast("请填写姓名", Toast.LENGTH_SHORT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            String mobile = etMobile.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                Utils.showToast("请填写联系电话", Toast.LENGTH_SHORT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (!mobile.startsWith("1") || mobile.length() != 11) {
                Utils.showToast("请填写正确的手机号码", Toast.LENGTH_SHORT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            String addr = etAddress.getText().toString();
            if (TextUtils.isEmpty(addr)) {
                Utils.showToast("请填写收货地址", Toast.LENGTH_SHORT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            Utils.hiddenSoftBorad(getContext());

            // The summary is shown before the server answers; the request result does not change
            // the UI.
            llAddress.setVisibility(View.VISIBLE);
            llEdit.setVisibility(View.GONE);

            // No id means the address is not saved on the server yet, so a new bean marked default
            // is added. With an id, the existing bean is edited in place and updated. That bean
            // may be the order's address or the default address, so those objects change too.
            if (addressBean == null || TextUtils.isEmpty(addressBean.id)) {
                addressBean = new AddressBean();
                addressBean.address = addr;
                addressBean.phone = mobile;
                addressBean.consignee = name;
                addressBean.isdefault = "1";
                initAddress();
                presenter.addAddress(ADD_ADDRESS, addressBean);
            } else {
                addressBean.address = addr;
                addressBean.phone = mobile;
                addressBean.consignee = name;
                addressBean.isdefault = "1";
                initAddress();
                presenter.updateAddress(UPDATE_ADDRESS, addressBean);
            }
        } else if (i == R.id.tv_edit) {
            llAddress.setVisibility(View.GONE);
            llEdit.setVisibility(View.VISIBLE);
        } else if (i == R.id.tv_service) {
            dismiss();
            callback.onServiceCall();
        } else if (i == R.id.imb_close) {
            dismiss();
        } else if (i == R.id.rl_coupon) {
            // Opens the coupon chooser only while the order has no coupon id; setOrderBean must
            // already have run.
            if (UIUtils.isTextEmpty(orderBean.couponBean.id)) {
                Intent intent = new Intent(getContext(), ChooseCouponDialogActivity.class);
                intent.putExtra("id", orderBean.id);
                getContext().startActivity(intent);
            }
        } else if (i == R.id.btn_ali
                ||
                i == R.id.btn_wechat) {
            // Paying needs only an address object, not a server id, so an address built by Save is
            // accepted before the add response arrives.
            if (addressBean == null) {
                Utils.showToast("请填写地址信息", Toast.LENGTH_SHORT);
            } else {
                dismiss();
                payWay = (int) v.getTag();
                callback.onPayClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOrderBean(OrderBean orderBean) {
        this.orderBean = orderBean;
        // The order's own address wins over the default. setDefaultAddress therefore only has an
        // effect if it is called before this method.
        if (orderBean.addressBean != null) {
            addressBean = orderBean.addressBean;
        } else {
            addressBean = defaultAddressBean;
        }

        initAddress();

        initCoupon();
    }

    private void initCoupon() {
        // The row is hidden when coupons are not allowed, but the text and tag are still read from
        // couponBean, which must be non-null.
        rlCoupon.setVisibility(orderBean.allowApplyCoupon ? View.VISIBLE : View.GONE);
        tvCoupon.setText(orderBean.couponBean.couponName);
        tvCoupon.setTag(orderBean.couponBean.id);
    }

    private void initAddress() {
        // With an address, the summary is shown and the edit fields are prefilled, so the edit
        // button opens them with the current values.
        if (addressBean != null) {
            llEdit.setVisibility(View.GONE);
            llAddress.setVisibility(View.VISIBLE);

            tvMobile.setText(addressBean.phone);
            tvAddress.setText(addressBean.address);
            tvName.setText(addressBean.consignee);

            etMobile.setText(addressBean.phone);
            etAddress.setText(addressBean.address);
            etName.setText(addressBean.consignee);
        } else {
            llEdit.setVisibility(View.VISIBLE);
            llAddress.setVisibility(View.GONE);
        }
    }

    public void setDefaultAddress(AddressBean addressBean) {
        defaultAddressBean = addressBean;
    }

    public OrderBean getOrderBean() {
        return orderBean;
    }

    @Subscribe
    public void onBusEvent(MyBusEvent event) {
        // Only coupon-choice events are handled; their action is expected to be a CouponBean.
        if (event.event == MyBusEvent.CHOSE_COUPON) {
            CouponBean bean = (CouponBean) event.action;
            tvCoupon.setTag(bean.id);
            tvCoupon.setText(bean.couponName);
        }
    }

    public String getCouponId() {
        // Returns the id placed by initCoupon or by the latest coupon event; it is null if neither
        // has set one.
        return (String) tvCoupon.getTag();
    }
}

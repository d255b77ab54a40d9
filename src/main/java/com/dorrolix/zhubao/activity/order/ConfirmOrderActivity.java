/*
 * Runs the order confirmation screen for a single item passed in the launching Intent's "goods"
 * extra, with optional payment rules in "goodsPay". On start it shows the item and asks the server
 * for the payable amount, the default address and, when the rules allow them, coupons and the
 * user's member level. Every server call carries a request flag that comes back as statusFlag in
 * onResponse, which updates the views or starts the next call. Submitting creates the order first,
 * then runs Alipay, WeChat Pay or a separate payment screen, and the outcome ends on
 * PayResultActivity.
 */
package com.dorrolix.zhubao.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.njcool.lzccommon.utils.CoolGlideUtil;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.view.CoolNestedScrollView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.model.goods.GoodsPayBean;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.model.order.AddressBean;
import com.dorrolix.zhubao.model.order.CouponBean;
import com.dorrolix.zhubao.model.order.OrderBean;
import com.dorrolix.zhubao.model.vo.PayResult;
import com.dorrolix.zhubao.presenter.OrderPresenter;
import com.dorrolix.zhubao.presenter.UserPresenter;
import com.dorrolix.zhubao.ui.dialog.CouponDialog;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

// 确认付款

public class ConfirmOrderActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Message code that the Alipay worker thread posts to mHandler. It shares the value 1 with
     * ADD_ORDER and ADDRESS_REQUEST, which is harmless because each travels through a different
     * channel.
     */
    private static final int SDK_PAY_FLAG = 1;
    @BindView(R.id.tv_good_name)
    TextView tvGoodName;
    @BindView(R.id.tv_goods_tag)
    TextView tvGoodsTag;
    @BindView(R.id.tv_goods_nums)
    TextView tvGoodsNums;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.img_pic)
    ImageView imgPic;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_choose_address)
    TextView tvChooseAddress;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    @BindView(R.id.linear_address)
    LinearLayout linearAddress;
    @BindView(R.id.tv_send_way)
    TextView tvSendWay;
    @BindView(R.id.linear_send_way)
    LinearLayout linearSendWay;
    @BindView(R.id.rg)
    RadioGroup radioGroup;
    @BindView(R.id.tv_goods_money_all)
    TextView tvGoodsMoneyAll;
    @BindView(R.id.tv_coupons)
    TextView tvCoupons;
    @BindView(R.id.linear_coupons)
    LinearLayout linearCoupons;
    @BindView(R.id.tv_service_fee)
    TextView tvServiceFee;
    @BindView(R.id.tv_money_all)
    TextView tvMoneyAll;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.cb_service)
    CheckBox cbService;
    @BindView(R.id.ll_level)
    LinearLayout llLevel;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.nsv)
    CoolNestedScrollView nsv;
    @BindView(R.id.tv_service_fee_title)
    TextView tv_service_fee_title;
    @BindView(R.id.tv_service_fee_context)
    TextView tv_service_fee_context;
    private GoodsBean gBean;

    /**
     * Request flags passed to the presenters and returned as statusFlag to onResponse, where they
     * pick the switch branch. Only their distinctness matters, so the order of 6 and 7 has no
     * effect.
     */
    private static final int GET_DEFAULT_ADDRESS = 0;
    private static final int ADD_ORDER = 1;
    private static final int GET_ALI_ORDER_INFO = 2;
    private static final int GET_WECHAT_ORDER_INFO = 3;
    private static final int GET_COUPON_LIST = 4;
    private static final int QUERY_WECHAT_ORDER = 5;
    private static final int GET_PAY_MONEY = 7;
    private static final int GET_USER_INFO = 6;
    /**
     * Request code for the address picker, which onActivityResult reads.
     */
    private static final int ADDRESS_REQUEST = 1;

    private static final int SHOW_PAY_RESULT = 10010;


    /**
     * Filled either by the default-address response or by the address picker. Submitting is
     * refused while it is null.
     */
    private AddressBean addressBean;
    /**
     * Created only when the coupon list arrives. Until then, tapping the coupon row does nothing.
     */
    private CouponDialog couponDialog;
    /**
     * Created and registered on the first WeChat payment, then reused.
     */
    private IWXAPI iwxapi;
    private GoodsPayBean goodsPayBean = null;

    private OrderPresenter presenter = new OrderPresenter(this);
    /**
     * Set from the WeChat order info so that the later WXPAY_CALLBACK bus event can query the same
     * trade.
     */
    private String wechatOutTradeNo = "";
    /**
     * Set only when ADD_ORDER succeeds. Every later payment branch and the Alipay handler read
     * orderBean.id, so they depend on order creation coming first.
     */
    private OrderBean orderBean;
    private UserPresenter userPresenter = new UserPresenter(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // initData casts and dereferences the goods extra, so the screen closes at once when it is
        // absent.
        if (getIntent().getSerializableExtra("goods") == null) {
            finish();
        } else {
            initViews();
            initData();
        }
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("确认订单");
        gBean = (GoodsBean) getIntent().getSerializableExtra("goods");
        goodsPayBean = (GoodsPayBean) getIntent().getSerializableExtra("goodsPay");
        // The tag is a double that resetMoney casts back. Setting a default before the user-info
        // response arrives keeps that cast working, and GET_USER_INFO later replaces it with 70 or
        // 0 depending on the level.
        cbService.setTag(70D);
        fillData();
        // First amount request, sent with the authentication flag "0" and an empty coupon and pay
        // type. GET_PAY_MONEY then overwrites both total fields with the server's figure.
        presenter.getMoney(GET_PAY_MONEY, gBean.id, "", "0", "", "");
        presenter.getDefaultAddress(GET_DEFAULT_ADDRESS);
        // Coupons are fetched, and the coupon row shown, only when payment rules exist and allow
        // coupons. The item price is passed along with the request.
        if (goodsPayBean != null && goodsPayBean.allowApplyCoupon) {
            presenter.getUsableCoupons(GET_COUPON_LIST, gBean.pricenews);
            linearCoupons.setVisibility(View.VISIBLE);
        } else {
            linearCoupons.setVisibility(View.GONE);
        }
        // The member row is shown when member discounts are allowed. It shows memberDiscount from
        // the payment rules until GET_USER_INFO replaces it with the level text or hides it.
        if (goodsPayBean != null && goodsPayBean.allowApplyMemberDiscount) {
            String id = HttpUtils.getUserId();
            userPresenter.getUserInfo(GET_USER_INFO, id);
            llLevel.setVisibility(View.VISIBLE);
            if (goodsPayBean != null && goodsPayBean.memberDiscount != null) {
                tvLevel.setText(goodsPayBean.memberDiscount + "");
            }
            llLevel.setVisibility(View.VISIBLE);
        } else {
            llLevel.setVisibility(View.GONE);
        }
        if (goodsPayBean != null) {
            // A free authentication fee shows as ¥0.00. Otherwise authenticationFee is shown
            // unformatted after the currency sign.
            if (goodsPayBean.freeAuthenticationFee) {
                tvServiceFee.setText("¥0.00");
            } else {
                tvServiceFee.setText("¥" + goodsPayBean.authenticationFee);
            }
            tv_service_fee_title.setText(goodsPayBean.authenticationTitle);
            tv_service_fee_context.setText(goodsPayBean.authenticationDescription);
        }
    }

    /**
     * All three price fields start at the item's price, so pricenews must parse as a double or
     * Double.valueOf throws. The server amount later replaces the two total fields.
     */
    private void fillData() {
        CoolGlideUtil.urlInto(this, gBean.goodsimg, imgPic);
        tvGoodName.setText(gBean.name);
        tvGoodsPrice.setText(CoolPublicMethod.getMoney(Double.valueOf(gBean.pricenews)));
        tvGoodsMoneyAll.setText(CoolPublicMethod.getMoney(Double.valueOf(gBean.pricenews)));
        tvMoneyAll.setText(CoolPublicMethod.getMoney(Double.valueOf(gBean.pricenews)));
        cbService.setOnCheckedChangeListener(this);
    }


    /**
     * The submit branch reads the checked radio button's tag as the pay type and the tvCoupons tag
     * as the coupon id. That id stays null until a coupon is chosen in the dialog.
     */
    @OnClick({R.id.tv_submit, R.id.linear_address,
            R.id.linear_coupons})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                if (addressBean != null) {
                    RadioButton rb = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                    String type = (String) rb.getTag();
                    String isauthentic = cbService.isChecked() ? "1" : "0";
                    String coupon = (String) tvCoupons.getTag();
                    // Only creates the order. Payment starts in the ADD_ORDER branch of onResponse
                    // once the order id is known.
                    presenter.addOrder(ADD_ORDER, gBean.id, addressBean.id, isauthentic, type, coupon);
                } else {
                    Utils.showToast("请先地址", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.linear_address:
                startActivityForResult(new Intent(this, MyAddressListActivity.class).putExtra("type", "getHistory"), ADDRESS_REQUEST);
                break;
            case R.id.linear_coupons:
                if (couponDialog != null) {
                    couponDialog.show();
                }

                break;
        }
    }

    /**
     * Hides the progress dialog and calls PayTask.payV2 on a new thread, keeping that call off the
     * main thread. The result map is handed back to the main thread through mHandler.
     */
    private void Alipay(final String orderInfo) {
        CoolPublicMethod.hideProgressDialog();
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built without a Looper argument while the activity is being constructed, so it handles
     * messages on the main thread, where starting activities is allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Intent intent = new Intent(ConfirmOrderActivity.this, PayResultActivity.class);
                    // Opens the result screen with the paid flag and the order id, then closes
                    // this screen so that Back does not return to a finished order.
                    intent.putExtra("is_paid", resultStatus.equals("9000"));
                    intent.putExtra("id", orderBean.id);
                    startActivity(intent);
                    finish();
                    break;
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return is acted on. A cancelled address pick keeps the previous
        // address.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADDRESS_REQUEST:
                    // The picker must return an AddressBean under the "address" extra. It replaces
                    // the current address, so the next submit uses it.
                    addressBean = (AddressBean) data.getExtras().get("address");
                    llAddress.setVisibility(View.VISIBLE);
                    tvChooseAddress.setVisibility(View.GONE);
                    tvName.setText(addressBean.consignee + "      " + addressBean.phone);
                    tvAddress.setText(addressBean.area + " " + addressBean.address);
                    break;
                case SHOW_PAY_RESULT:
                    if (resultCode == RESULT_OK) {
                        finish();
                    }
            }
        }
    }


    /**
     * Copies the signing fields from the server's "result" object into a PayReq with the fixed
     * package value, then hands it to the WeChat app. The outcome does not come back here; it
     * arrives later as a WXPAY_CALLBACK bus event.
     */
    private void wechatPay(JSONObject result) {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(this, null);
            iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        }
        PayReq request = new PayReq();
        request.appId = result.optString("appid");
        request.partnerId = result.optString("partnerId");
        request.prepayId = result.optString("prepayId");
        request.packageValue = "Sign=WXPay";
        request.nonceStr = result.optString("nonceStr");
        request.timeStamp = result.optString("timeStamp");
        request.sign = result.optString("sign");
        iwxapi.sendReq(request);
    }


    @Override
    public void onResponse(int statusFlag, HttpResult result) {
        super.onResponse(statusFlag, result);
        switch (statusFlag) {
            case GET_DEFAULT_ADDRESS:
                if (result.status) {
                    // A successful response without an "address" object leaves addressBean null
                    // and shows the "choose address" prompt instead.
                    if (result.object.optJSONObject("address") == null) {
                        tvChooseAddress.setVisibility(View.VISIBLE);
                        llAddress.setVisibility(View.GONE);
                    } else {
                        addressBean = AddressBean.getBean(result.object.optJSONObject("address"));
                        llAddress.setVisibility(View.VISIBLE);
                        tvChooseAddress.setVisibility(View.GONE);
                        tvName.setText(addressBean.consignee + "  " + addressBean.phone);
                        tvAddress.setText(addressBean.area + " " + addressBean.address);
                    }
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;
            case ADD_ORDER:
                if (result.status) {
                    // The payment route follows the checked radio button's tag: "2" goes to
                    // Alipay, "1" goes to WeChat, and any other value hands the order id to
                    // PayOrderActivity and closes this screen.
                    String amount = result.object.optString("amount");
                    tvMoneyAll.setText(amount);
                    orderBean = OrderBean.getBean(result.object.optJSONObject("order"));
                    RadioButton rb = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                    String pay_type = (String) rb.getTag();
                    if (pay_type.equals("2")) {
                        presenter.aliPayOrder(GET_ALI_ORDER_INFO, orderBean.id, "");
                    } else if (pay_type.equals("1")) {
                        presenter.weChatPayOrder(GET_WECHAT_ORDER_INFO, orderBean.id, "");
                    } else {
                        startActivity(new Intent(this, PayOrderActivity.class).putExtra("id", orderBean.id));
                        finish();
                    }
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;
            case GET_ALI_ORDER_INFO:
                if (result.status) {
                    Alipay(result.object.optString("orderString"));
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                    startActivity(new Intent(this, PayResultActivity.class).putExtra("is_paid", false).putExtra("id", orderBean.id));
                    finish();
                }
                break;
            case GET_WECHAT_ORDER_INFO:
                // Only a successful response that contains a "result" object starts WeChat Pay and
                // leaves the case early. A failed status, or a success without that object, falls
                // through to the unpaid result screen.
                if (result.status) {
                    JSONObject object = result.object.optJSONObject("result");
                    if (object != null) {
                        wechatOutTradeNo = object.optString("out_trade_no");
                        wechatPay(result.object.optJSONObject("result"));
                        break;
                    }
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                startActivity(new Intent(this, PayResultActivity.class).putExtra("is_paid", false).putExtra("id", orderBean.id));
                finish();
                break;
            case GET_COUPON_LIST:
                if (result.status) {
                    // The chosen coupon's id goes into the tvCoupons tag, which submit and
                    // resetMoney send to the server. When both discounts are allowed but cannot be
                    // combined, choosing a coupon hides the member row.
                    couponDialog = new CouponDialog(this, new CouponDialog.Callback() {
                        @Override
                        public void onCouponChosen(CouponBean bean) {
                            linearCoupons.setTag(bean);
                            tvCoupons.setTag(bean.id);
                            tvCoupons.setText(bean.couponName);
                            if ((goodsPayBean != null && !goodsPayBean.allowCouponWithMemberDiscount)
                                    && goodsPayBean.allowApplyCoupon && goodsPayBean.allowApplyMemberDiscount) {
                                llLevel.setVisibility(View.GONE);
                            }
                            resetMoney();
                        }
                    });
                    couponDialog.fillCoupon(CouponBean.getBeans(result.object.optJSONArray("list")), Double.valueOf(gBean.pricenews));
                    // The row reads, for example, "3张可用" for a sum of "3". A sum of "0" hides the
                    // row, overriding the visibility set in initData.
                    tvCoupons.setText(result.object.optString("sum") + "张可用");
                    linearCoupons.setVisibility(result.object.optString("sum").equals("0") ? View.GONE : View.VISIBLE);
                }
                break;
            case QUERY_WECHAT_ORDER:
                dismissProgressDialog();
                // A failed query only dismisses the progress dialog and leaves the screen open. A
                // successful one marks the order paid only when trade_state is exactly "SUCCESS".
                if (result.status) {
                    JSONObject tradeResult = result.object.optJSONObject("result");
                    Intent intent = new Intent(this, PayResultActivity.class);
                    intent.putExtra("is_paid", "SUCCESS".equals(tradeResult.optString("trade_state")));
                    intent.putExtra("id", orderBean.id);
                    startActivity(intent);
                    finish();
                }
                break;
            case GET_USER_INFO:
                if (result.status) {
                    UserBean userBean = UserBean.getBean(result.object.optJSONObject("user"));
                    // Levels "2" to "5" set discount factors of 0.99, 0.98, 0.95 and 0.92 in the
                    // tvLevel tag. Levels "3" and up set the authentication tag to 0. Any other
                    // level hides the row and keeps the factor at 1 and the tag at 70.
                    if (userBean.level.equals("2")) {
                        llLevel.setVisibility(View.VISIBLE);
                        tvLevel.setText("白银会员 9.9折优惠");
                        tvLevel.setTag(0.99D);
                        cbService.setTag(70D);
                    } else if (userBean.level.equals("3")) {
                        llLevel.setVisibility(View.VISIBLE);
                        tvLevel.setText("黄金会员 9.8折优惠+免费鉴定");
                        tvLevel.setTag(0.98D);
                        cbService.setTag(0D);
                    } else if (userBean.level.equals("4")) {
                        llLevel.setVisibility(View.VISIBLE);
                        tvLevel.setText("铂金会员 9.5折优惠+免费鉴定+7天退换货");
                        tvLevel.setTag(0.95D);
                        cbService.setTag(0D);
                    } else if (userBean.level.equals("5")) {
                        llLevel.setVisibility(View.VISIBLE);
                        tvLevel.setText("钻石会员 9.2折优惠+免费鉴定+7天退换货");
                        tvLevel.setTag(0.92D);
                        cbService.setTag(0D);
                    } else {
                        llLevel.setVisibility(View.GONE);
                        tvLevel.setTag(1D);
                        cbService.setTag(70D);
                    }
                    // Asks the server for a new amount now that the level is known.
                    resetMoney();
                }
                break;

            case GET_PAY_MONEY:
                dismissProgressDialog();
                if (result.status) {
                    // The amount string is shown as the server sent it, in both the goods total
                    // and the payable total, without local formatting.
                    String amount = result.object.optString("amount");
                    tvMoneyAll.setText(amount);
                    tvGoodsMoneyAll.setText(amount);
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;

        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Runs on every check change, so toggling the authentication service always triggers a new
        // server amount request.
        resetMoney();
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    // the payable amount is recalculated by the server
    private void resetMoney() {
        double pricenews = Double.valueOf(gBean.pricenews);
        double vip = 1.0D;
        if (cbService.isChecked()) {
            vip *= (double) cbService.getTag();
        }
        String s3 = String.valueOf(new BigDecimal(pricenews).setScale(2, RoundingMode.HALF_UP));
        RadioButton rb = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        String pay_type = (String) rb.getTag();
        String isauthentic = cbService.isChecked() ? "1" : "0";
        String coupon = (String) tvCoupons.getTag();

        // The GET_PAY_MONEY branch of onResponse dismisses this dialog on both success and
        // failure.
        this.showProgressDialog();
        // Sends the current authentication flag, the pay type from the checked radio button and
        // the chosen coupon id, or null if none was chosen. resetMoney is also triggered by
        // choosing a coupon and by the user-info response.
        presenter.getMoney(GET_PAY_MONEY, gBean.id, "", isauthentic, pay_type, coupon);
    }

    @Override
    @Subscribe
    public void onBusEvent(MyBusEvent event) {
        super.onBusEvent(event);
        // The WeChat callback carries no result in this event, so the trade number saved from
        // GET_WECHAT_ORDER_INFO is queried on the server. QUERY_WECHAT_ORDER then dismisses the
        // dialog and opens the result screen.
        if (event.event == MyBusEvent.WXPAY_CALLBACK) {
            showProgressDialog();
            presenter.queryWechatOrder(QUERY_WECHAT_ORDER, wechatOutTradeNo);

        }
    }
}

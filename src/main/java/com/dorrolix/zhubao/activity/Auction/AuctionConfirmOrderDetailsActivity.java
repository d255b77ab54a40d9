/*
 * Runs the checkout screen for one auction item, which arrives as the "goods" intent extra, and
 * takes the order through to payment. The user picks an address, a coupon, the authentication
 * service and a payment channel. Each server call goes through a presenter with an integer request
 * code, and each reply returns to onResponse, which switches on that code to update views or start
 * the next call. Totals are never computed locally: the initial load and every repricing change
 * (service checkbox, coupon choice, member-level reply) ask the server for the amount. After
 * submit, the created order is kept in orderBean. Its id is then used by both payment endings: the
 * main-thread handler for the Alipay result, and the bus event that triggers a WeChat order query.
 */
package com.dorrolix.zhubao.activity.Auction;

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
import com.dorrolix.zhubao.activity.order.MyAddressListActivity;
import com.dorrolix.zhubao.activity.order.PayOrderActivity;
import com.dorrolix.zhubao.activity.order.PayResultActivity;
import com.dorrolix.zhubao.model.goods.GoodsPayBean;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.model.order.AddressBean;
import com.dorrolix.zhubao.model.order.CouponBean;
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

/**
 * Implements the checkbox listener so that ticking or unticking the authentication service
 * reprices the order.
 */
public class AuctionConfirmOrderDetailsActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * Sale rules taken from the goods bean; it may be null, and every read in this class checks
     * for that first.
     */
    private GoodsPayBean goodsPayBean = null;
    /**
     * Activity-result code for the address picker, separate from the presenter request codes below
     * even where the numbers match.
     */
    private static final int ADDRESS_REQUEST = 1;

    @BindView(R.id.nsv)
    CoolNestedScrollView nsv;
    @BindView(R.id.img_pic)
    ImageView imgPic;
    @BindView(R.id.tv_good_name)
    TextView tvGoodName;
    @BindView(R.id.tv_goods_nums)
    TextView tvGoodsNums;
    @BindView(R.id.tv_goods_tag)
    TextView tvGoodsTag;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_choose_address)
    TextView tvChooseAddress;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.linear_address)
    LinearLayout linearAddress;
    @BindView(R.id.linear_send_way)
    LinearLayout linearSendWay;
    @BindView(R.id.tv_send_way)
    TextView tvSendWay;
    @BindView(R.id.linear_coupons)
    LinearLayout linearCoupons;
    @BindView(R.id.tv_coupons)
    TextView tvCoupons;
    @BindView(R.id.tv_goods_money_all)
    TextView tvGoodsMoneyAll;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    @BindView(R.id.rg)
    RadioGroup radioGroup;
    @BindView(R.id.tv_money_all)
    TextView tvMoneyAll;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.ll_level)
    LinearLayout llLevel;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.cb_service)
    CheckBox cbService;
    @BindView(R.id.tv_service_fee)
    TextView tvServiceFee;
    @BindView(R.id.tv_service_fee_title)
    TextView tv_service_fee_title;
    @BindView(R.id.tv_service_fee_context)
    TextView tv_service_fee_context;

    /**
     * The presenter is built with this activity as its callback, so its replies arrive in
     * onResponse tagged with the request code passed in.
     */
    private OrderPresenter presenter = new OrderPresenter(this);

    /**
     * Request codes passed to the presenters; onResponse dispatches on them, so each must stay
     * distinct within this set.
     */
    private static final int GET_DEFAULT_ADDRESS = 0;
    private static final int ADD_ORDER = 1;
    private static final int GET_ALI_ORDER_INFO = 2;
    private static final int GET_WECHAT_ORDER_INFO = 3;
    private static final int GET_COUPON_LIST = 4;
    private static final int QUERY_WECHAT_ORDER = 5;
    private static final int GET_USER_INFO = 6;
    private static final int GET_PAY_MONEY = 7;

    /**
     * Message code used to carry the Alipay result from the worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SHOW_PAY_RESULT = 10010;
    /**
     * Filled from the WeChat prepay reply and read when the payment callback arrives to query the
     * order's final state; empty until then.
     */
    private String wechatOutTradeNo = "";

    /**
     * Goods bean from the intent, read by nearly every method; onCreate finishes early when it is
     * missing.
     */
    private AuctionGoodsDetailsBean gBean;
    /**
     * Chosen or default delivery address; submitting is refused while this is null.
     */
    private AddressBean addressBean;
    /**
     * Set only when order creation succeeds; both payment endings read its orderId, so they must
     * run after that reply.
     */
    private AuctionOrderBean orderBean;
    private IWXAPI iwxapi;
    /**
     * Null until the coupon list loads successfully, so tapping the coupon row before then does
     * nothing.
     */
    private CouponDialog couponDialog;
    private UserPresenter userPresenter = new UserPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // Without the extra, initData would cast and dereference a null bean, so the screen closes
        // before any view setup or request.
        if (getIntent().getSerializableExtra("goods") == null) {
            finish();
            return;
        }
        initViews();
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("确认订单");
        gBean = (AuctionGoodsDetailsBean) getIntent().getSerializableExtra("goods");
        goodsPayBean = gBean.sellConfig;
        // Default authentication fee stored on the checkbox as a Double; the member-level reply
        // later replaces it with 0.00 or 70.0.
        cbService.setTag(70.0);

        fillData();
        // The literal 7 equals GET_PAY_MONEY, so the first price reply is handled there. It sends
        // "0" for the service and blanks for channel and coupon.
        presenter.getAuctionMoney(7, String.valueOf(gBean.id), "","0","","");

        presenter.getDefaultAddress(GET_DEFAULT_ADDRESS);

        // Coupons are fetched with the current price and shown only when the sale rules allow
        // them; the list reply may hide the row again.
        if (goodsPayBean != null && goodsPayBean.allowApplyCoupon) {
            presenter.getUsableCoupons(GET_COUPON_LIST, String.valueOf(gBean.currentPrice));
            linearCoupons.setVisibility(View.VISIBLE);
        } else {
            linearCoupons.setVisibility(View.GONE);
        }

        // The row first shows the configured discount text. The user-info reply then overwrites
        // the text, or hides the row for levels outside 2 to 5.
        if (goodsPayBean != null && goodsPayBean.allowApplyMemberDiscount) {
            String id = HttpUtils.getUserId();
            userPresenter.getUserInfo(GET_USER_INFO, id);
            llLevel.setVisibility(View.VISIBLE);
            if(goodsPayBean.memberDiscount!=null) {
                tvLevel.setText(goodsPayBean.memberDiscount + "");
            }
            llLevel.setVisibility(View.VISIBLE);
        } else {
            llLevel.setVisibility(View.GONE);
        }

        // The service fee label shows ¥0.00 when the fee is waived; otherwise it shows the
        // configured fee, prefixed with ¥.
        if(goodsPayBean!=null) {
            if(goodsPayBean.freeAuthenticationFee) {
                tvServiceFee.setText("¥0.00");
            }else{
                tvServiceFee.setText("¥"+goodsPayBean.authenticationFee);
            }
            tv_service_fee_title.setText(goodsPayBean.authenticationTitle);
            tv_service_fee_context.setText(goodsPayBean.authenticationDescription);
        }
    }

    /**
     * Takes the first image, so gBean.images must hold at least one entry. All three price labels
     * show the current price until a server amount replaces them.
     */
    private void fillData() {
        CoolGlideUtil.urlInto(this, gBean.images.get(0), imgPic);
        tvGoodName.setText(gBean.name);
        tvGoodsPrice.setText(CoolPublicMethod.getMoney(Double.valueOf(gBean.currentPrice)));
        tvGoodsMoneyAll.setText(CoolPublicMethod.getMoney(Double.valueOf(gBean.currentPrice)));
        tvMoneyAll.setText(CoolPublicMethod.getMoney(Double.valueOf(gBean.currentPrice)));
        cbService.setOnCheckedChangeListener(this);
    }


    /**
     * Handles the address row, the coupon row and the submit button.
     */
    @OnClick({R.id.linear_address, R.id.linear_coupons, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_address:    //地址
                // The "getHistory" type is passed to the picker, and the chosen address comes back
                // in onActivityResult under ADDRESS_REQUEST.
                startActivityForResult(new Intent(this, MyAddressListActivity.class)
                                .putExtra("type", "getHistory"),
                        ADDRESS_REQUEST);
                break;
            case R.id.linear_coupons:   //优惠券
                if (couponDialog != null) {
                    couponDialog.show();
                }
                break;
            case R.id.tv_submit:
                // The payment channel is not sent with the order. It is read again from the radio
                // group when the order reply arrives. The service choice is encoded as
                // "true"/"false" here, unlike the "1"/"0" used for price queries. couponId is null
                // until a coupon is picked.
                if (addressBean != null) {
                    String sendType;
                    // 支付方式
                    sendType = (String) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()).getTag();

                    // 鉴定费
                    String auth = cbService.isChecked() ? "true" : "false";

                    // 优惠券
                    String couponId = (String) tvCoupons.getTag();

                    presenter.addAuctionOrder(ADD_ORDER, String.valueOf(gBean.id), addressBean.id, auth, couponId);
                } else {
                    Utils.showToast("请先地址" , Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Dismisses the progress dialog first. payV2 blocks until the payment UI closes, so it runs on
     * a new thread and posts its result map back to mHandler.
     */
    private void Alipay(final String orderInfo) {
        CoolPublicMethod.hideProgressDialog();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AuctionConfirmOrderDetailsActivity.this);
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
     * The WeChat API object is created and registered on first use, then reused. The request
     * fields are copied from the server's "result" JSON, and the outcome returns later as a
     * WXPAY_CALLBACK bus event.
     */
    private void wechatPay(JSONObject jsonObject) {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(this, null);
            iwxapi.registerApp("WECHAT_APP_ID");
        }

        PayReq request = new PayReq();
        request.appId = jsonObject.optString("appid");
        request.partnerId = jsonObject.optString("partnerId");
        request.prepayId = jsonObject.optString("prepayId");
        request.packageValue = "Sign=WXPay";
        request.nonceStr = jsonObject.optString("nonceStr");
        request.timeStamp = jsonObject.optString("timeStamp");
        request.sign = jsonObject.optString("sign");
        iwxapi.sendReq(request);
    }

    /**
     * Created with the main looper as the field is initialised, so payment results are handled on
     * the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Intent intent = new Intent(AuctionConfirmOrderDetailsActivity.this, PayResultActivity.class);
                    intent.putExtra("is_paid", resultInfo.equals("9000"));
                    intent.putExtra("id",orderBean.orderId);
                    startActivity(intent);
                    finish();

                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as backing out of the address picker, leaves the current
        // address untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADDRESS_REQUEST:
                    // The picker returns the address under the "address" extra.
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
                    break;
            }
        }
    }

    /**
     * Single reply entry point for every request started here; each case checks result.status
     * before reading result.object.
     */
    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        JSONObject jsonObject;
        switch (what) {
            case GET_DEFAULT_ADDRESS:   //获取默认地址
                if (result.status) {
                    // When the reply has no "address" object, the choose prompt shows instead, and
                    // addressBean keeps whatever value it had.
                    jsonObject = result.object.optJSONObject("address");
                    if (jsonObject != null) {
                        addressBean = AddressBean.getBean(result.object.optJSONObject("address"));
                        llAddress.setVisibility(View.VISIBLE);
                        tvChooseAddress.setVisibility(View.GONE);
                        tvName.setText(addressBean.consignee + "  " + addressBean.phone);
                        tvAddress.setText(addressBean.area + " " + addressBean.address);
                    } else {
                        tvChooseAddress.setVisibility(View.VISIBLE);
                        llAddress.setVisibility(View.GONE);
                    }
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;
            case ADD_ORDER:    //添加订单
                if (result.status) {
                    // The server's amount replaces the total before payment starts.
                    String amount = result.object.optString("amount");
                    tvMoneyAll.setText(amount);
                    orderBean = AuctionOrderBean.getBean(result.object.optJSONObject("data"));
                    // 支付方式
                    String type = (String) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()).getTag();
                    if (type.equals("2")) {  //支付宝
                        presenter.aliPayOrder(GET_ALI_ORDER_INFO, orderBean.orderId, "");
                    } else if (type.equals("1")) {   //微信
                        presenter.weChatPayOrder(GET_WECHAT_ORDER_INFO, orderBean.orderId, "");

                    } else {   //其他方式，进入支付页
                        startActivity(new Intent(this, PayOrderActivity.class)
                                .putExtra("id", orderBean.orderId));
                        finish();
                    }
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;
            case GET_ALI_ORDER_INFO:    //获取阿里支付支付信息
                if (result.status) {
                    // The server-signed orderString goes straight to the SDK; a failed reply
                    // instead opens the result screen marked unpaid.
                    Alipay(result.object.optString("orderString"));
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                    startActivity(new Intent(this, PayResultActivity.class)
                            .putExtra("is_paid", false).putExtra("id", orderBean.orderId));
                    finish();
                }
                break;
            case GET_WECHAT_ORDER_INFO:
                if (result.status) {
                    JSONObject wechatObject;
                    wechatObject = result.object.optJSONObject("result");
                    // Only a non-null "result" starts WeChat payment, and its break skips the
                    // fallback. A failed reply, or a success with no "result", both reach the
                    // unpaid result screen below.
                    if (wechatObject != null) {
                        wechatOutTradeNo = wechatObject.optString("out_trade_no");
                        wechatPay(result.object.optJSONObject("result"));
                        break;
                    }
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                startActivity(new Intent(this, PayResultActivity.class)
                        .putExtra("is_paid", false).putExtra("id", orderBean.orderId));
                finish();
                break;
            case GET_COUPON_LIST:    //优惠券列表
                if (result.status) {
                    // The chosen coupon's id is stored as tvCoupons' tag, which submit and
                    // resetMoney read back as the coupon parameter.
                    couponDialog = new CouponDialog(this, new CouponDialog.Callback() {
                        @Override
                        public void onCouponChosen(CouponBean bean) {
                            linearCoupons.setTag(bean);
                            tvCoupons.setTag(bean.id);
                            tvCoupons.setText(bean.couponName);
                            // When coupons and member discount are both allowed but may not be
                            // combined, picking a coupon hides the member row.
                            if (goodsPayBean!= null &&!goodsPayBean.allowCouponWithMemberDiscount && goodsPayBean.allowApplyCoupon && goodsPayBean.allowApplyMemberDiscount) {
                                llLevel.setVisibility(View.GONE);
                            }
                            resetMoney();

                        }
                    });
                    couponDialog.fillCoupon(CouponBean.getBeans(result.object.optJSONArray("list")), Double.valueOf(gBean.currentPrice));
                    // The row shows the available count, e.g. "3张可用", until a coupon is chosen. It
                    // is hidden when sum is "0".
                    tvCoupons.setText(result.object.optString("sum") + "张可用");
                    linearCoupons.setVisibility("0".equals(result.object.optString("sum"))
                            ? View.GONE : View.VISIBLE);
                }
                break;

            case QUERY_WECHAT_ORDER:
                // Dismisses the dialog opened in onBusEvent. The payment counts as paid only when
                // trade_state is "SUCCESS"; a failed query leaves the user on this screen.
                dismissProgressDialog();
                if (result.status) {
                    JSONObject object;
                    object = result.object.optJSONObject("result");
                    Intent intent_pay = new Intent(this, PayResultActivity.class);
                    intent_pay.putExtra("is_paid", "SUCCESS".equals(object.optString("trade_state")));
                    intent_pay.putExtra("id",orderBean.orderId);
                    startActivity(intent_pay);
                    finish();
                }
                break;
            case GET_USER_INFO:
                if (result.status) {
                    UserBean userBean = UserBean.getBean(result.object.optJSONObject("user"));
                    // Each level sets the discount text and factor. It also sets the service fee
                    // tag that resetMoney reads. For example, level "3" gives factor 0.98 and a
                    // fee of 0.00, while unknown levels hide the row and keep the 70.0 fee.
                    if(userBean.level.equals("2")){ //白银
                        llLevel.setVisibility(View.VISIBLE);
                        tvLevel.setText("白银会员 9.9折优惠");
                        tvLevel.setTag(0.99);
                        cbService.setTag(70.0);
                    } else if(userBean.level.equals("3")){ //黄金
                        llLevel.setVisibility(View.VISIBLE);
                        tvLevel.setText("黄金会员 9.8折优惠+免费鉴定");
                        tvLevel.setTag(0.98);
                        cbService.setTag(0.00);
                    } else if(userBean.level.equals("4")){ //铂金
                        llLevel.setVisibility(View.VISIBLE);
                        tvLevel.setText("铂金会员 9.5折优惠+免费鉴定+7天退换货");
                        tvLevel.setTag(0.95);
                        cbService.setTag(0.00);
                    } else if(userBean.level.equals("5")){ //钻石
                        llLevel.setVisibility(View.VISIBLE);
                        tvLevel.setText("钻石会员 9.2折优惠+免费鉴定+7天退换货");
                        tvLevel.setTag(0.92);
                        cbService.setTag(0.00);
                    } else{
                        llLevel.setVisibility(View.GONE);
                        tvLevel.setTag(1.00);
                        cbService.setTag(70.0);
                    }
                    // Reprices after the fee tag may have changed.
                    resetMoney();
                }
                break;

            case GET_PAY_MONEY:
                // The progress dialog opened by resetMoney is dismissed whether or not the reply
                // succeeded.
                dismissProgressDialog();
                if (result.status) {
                    String amount = result.object.optString("amount");
                    // The server amount replaces both the goods total and the payable total.
                    tvMoneyAll.setText(amount);
                    tvGoodsMoneyAll.setText(amount);
                }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reprices first; the analytics call only records the toggle.
        resetMoney();
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * Sends the current choices to the server under GET_PAY_MONEY, with the service encoded as "1"
     * or "0", the selected channel's tag and the coupon id (null when none). The displayed totals
     * update only when that reply arrives.
     */
    private void resetMoney() {
        double price = Double.valueOf(gBean.currentPrice);

        double service = 0;
        if (cbService.isChecked()) {
            service = (double) cbService.getTag();
        }

        BigDecimal bigDecimal = new BigDecimal(price);
        String money = String.valueOf(bigDecimal.setScale(2, RoundingMode.HALF_UP));

        // Needs a checked radio button: with none checked, getCheckedRadioButtonId returns -1,
        // findViewById finds nothing and reading the tag fails.
        String type = (String) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()).getTag();

        // 鉴定费
        String auth = cbService.isChecked() ? "1" : "0";

        // 优惠券
        String couponId = (String) tvCoupons.getTag();
        showProgressDialog();
        presenter.getAuctionMoney(GET_PAY_MONEY,  String.valueOf(gBean.id), "", auth,type,couponId);
    }
    /**
     * The WeChat payment callback triggers a server query by the saved out_trade_no; the reply is
     * handled under QUERY_WECHAT_ORDER.
     */
    @Override
    @Subscribe
    public void onBusEvent(MyBusEvent event) {
        super.onBusEvent(event);
        if (event.event == MyBusEvent.WXPAY_CALLBACK) {    //微信支付返回
            showProgressDialog();
            presenter.queryWechatOrder(QUERY_WECHAT_ORDER, wechatOutTradeNo);
        }
    }
}

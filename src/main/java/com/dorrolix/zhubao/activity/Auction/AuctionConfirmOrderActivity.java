/*
 * Confirm-order screen for an auction item, started with a serialized MyAuctionBean under "goods".
 * initData shows the item and fires several requests (payable amount, default address, coupons,
 * user level) whose replies all come back through onResponse, routed by the request-code
 * constants. Submitting creates the order; the ADD_ORDER reply then branches on the checked radio
 * button's tag to fetch Alipay or WeChat pay parameters, or hands off to PayOrderActivity. The
 * Alipay result returns through mHandler on the main thread, while the WeChat result arrives as a
 * WXPAY_CALLBACK bus event that triggers a server query by out_trade_no. Toggling the auth-fee
 * box, choosing a coupon or loading the member level calls resetMoney, which asks the server for a
 * new total instead of computing one locally.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.annotation.SuppressLint;
import android.app.Activity;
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
 * 拍品确认订单
 */
public class AuctionConfirmOrderActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.img_pic)
    ImageView imgPic;
    @BindView(R.id.tv_good_name)
    TextView tvGoodName;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_goods_tag)
    TextView tvGoodsTag;
    @BindView(R.id.tv_goods_nums)
    TextView tvGoodsNums;
    @BindView(R.id.tv_goods_money_all)
    TextView tvGoodsMoneyAll;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.linear_address)
    LinearLayout linearAddress;
    @BindView(R.id.tv_choose_address)
    TextView tvChooseAddress;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    @BindView(R.id.tv_send_way)
    TextView tvSendWay;
    @BindView(R.id.linear_send_way)
    LinearLayout linearSendWay;
    @BindView(R.id.cb_service)
    CheckBox cbService;
    @BindView(R.id.tv_service_fee)
    TextView tvServiceFee;
    @BindView(R.id.nsv)
    CoolNestedScrollView nsv;
    @BindView(R.id.tv_money_all)
    TextView tvMoneyAll;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.rg)
    RadioGroup radioGroup;
    @BindView(R.id.tv_coupons)
    TextView tvCoupons;
    @BindView(R.id.linear_coupons)
    LinearLayout linearCoupons;
    @BindView(R.id.ll_level)
    LinearLayout llLevel;
    @BindView(R.id.tv_level)
    TextView tvLevel;

    @BindView(R.id.tv_service_fee_title)
    TextView tv_service_fee_title;
    @BindView(R.id.tv_service_fee_context)
    TextView tv_service_fee_context;

    private MyAuctionBean gBean; // 详情
    /**
     * Taken from gBean.sellConfig and may be null; every use below checks for null before reading
     * its flags.
     */
    private GoodsPayBean goodsPayBean = null; // 出售配置项
    private OrderPresenter presenter = new OrderPresenter(this);
    /**
     * These codes route replies in onResponse and must stay distinct from each other.
     */
    private final static int GET_DEFAULT_ADDRESS = 0;
    private final static int ADD_ORDER = 1;
    private final static int GET_ALI_ORDER_INFO = 2;
    private final static int GET_WECHAT_ORDER_INFO = 3;
    private final static int GET_COUPON_LIST = 4;
    private final static int QUERY_WECHAT_ORDER = 5;
    private final static int GET_USER_INFO = 6;
    private final static int GET_PAY_MONEY = 7;


    private IWXAPI iwxapi;

    private AddressBean addressBean;
    /**
     * Used only with startActivityForResult/onActivityResult, so sharing a value with the
     * onResponse codes does not clash.
     */
    private static final int ADDRESS_REQUEST = 0x01;

    /**
     * Matched against msg.what in mHandler; a separate channel from the request codes, so its
     * equality with ADD_ORDER is harmless.
     */
    private static final int SDK_PAY_FLAG = 1;
    private CouponDialog couponDialog;
    /**
     * Set when the WeChat pay parameters arrive and read when the WXPAY_CALLBACK event comes back;
     * stays empty before that.
     */
    private String wechatOutTradeNo = "";
    /**
     * Set by a successful ADD_ORDER reply; the Alipay, WeChat and query branches all read
     * orderBean.orderId, so they rely on the order having been created first.
     */
    private AuctionOrderBean orderBean;
    private static final int SHOW_PAY_RESULT = 10010;
    private UserPresenter userPresenter = new UserPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // Without the "goods" extra the screen closes before initViews/initData, since initData
        // casts and dereferences that extra.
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
        gBean = (MyAuctionBean) getIntent().getSerializableExtra("goods");

        goodsPayBean = gBean.sellConfig;
        // The checkbox tag carries the auth fee as a Double (70 by default, 0 for member levels 3
        // to 5 after GET_USER_INFO); resetMoney casts the tag to Double, so only Double values may
        // be stored here.
        cbService.setTag(70D);

        fillData();

        // First total request: no pay type, auth flag "0" and no coupon; the reply fills both
        // total views.
        presenter.getAuctionMoney(GET_PAY_MONEY, String.valueOf(gBean.id), "", "0", "", "");
        presenter.getDefaultAddress(GET_DEFAULT_ADDRESS);
        // The coupon dialog is only built when the GET_COUPON_LIST reply arrives, so tapping the
        // coupon row before then does nothing because of the null check in onViewClicked.
        if (goodsPayBean != null && goodsPayBean.allowApplyCoupon) {//是否允许优惠券
            presenter.getUsableCoupons(GET_COUPON_LIST, String.valueOf(gBean.currentPrice));
            linearCoupons.setVisibility(View.VISIBLE);
        } else {
            linearCoupons.setVisibility(View.GONE);
        }
        // The row first shows the configured memberDiscount text; the GET_USER_INFO reply later
        // overwrites that text or hides the row depending on the user's level.
        if (goodsPayBean != null && goodsPayBean.allowApplyMemberDiscount) {
            // 是否允许用折扣
            String userId = HttpUtils.getUserId();
            userPresenter.getUserInfo(GET_USER_INFO, userId);
            llLevel.setVisibility(View.VISIBLE);
            if (goodsPayBean.memberDiscount != null) {
                tvLevel.setText((goodsPayBean.memberDiscount) + "");
            }
            llLevel.setVisibility(View.VISIBLE);
        } else {
            llLevel.setVisibility(View.GONE);
        }
        if (goodsPayBean != null) {
            // A free fee shows "¥0.00"; otherwise authenticationFee is concatenated as-is after
            // the currency sign.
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
     * 填充数据
     */
    private void fillData() {
        // All three price views start at currentPrice and are replaced later by the server amount
        // from GET_PAY_MONEY (and ADD_ORDER for the bottom total).
        CoolGlideUtil.urlInto(this, gBean.image, imgPic);
        tvGoodName.setText(gBean.name);
        tvGoodsPrice.setText(CoolPublicMethod.getMoney(Double.valueOf(gBean.currentPrice)));
        tvGoodsMoneyAll.setText(CoolPublicMethod.getMoney(Double.valueOf(gBean.currentPrice)));
        tvMoneyAll.setText(CoolPublicMethod.getMoney(Double.valueOf(gBean.currentPrice)));
        // The listener is attached after the initial values are set, so only later toggles by the
        // user trigger resetMoney.
        cbService.setOnCheckedChangeListener(this);
    }

    @OnClick({R.id.linear_address, R.id.linear_coupons, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_address://选择地址
                // The address list opens in "getHistory" mode; the chosen AddressBean comes back
                // in onActivityResult under "address".
                startActivityForResult(new Intent(this, MyAddressListActivity.class).putExtra("type", "getHistory"), ADDRESS_REQUEST);
                break;
            case R.id.linear_coupons://可用优惠券
                if (couponDialog != null) {
                    couponDialog.show();
                }
                break;
            case R.id.tv_submit:
                // addressBean comes either from the default-address reply or from the address
                // picker; with neither, the order cannot be submitted.
                if (addressBean != null) {
                    String payType = (String) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()).getTag();
                    String useAuthFee = cbService.isChecked()?"true":"false";//是否使用认证服务
                    // Null until a coupon is chosen in the dialog, which stores the coupon id in
                    // this tag.
                    String couponId = (String) tvCoupons.getTag();//优惠券
                    // The order is created with the item id, the address, the auth flag as
                    // "true"/"false" and the coupon. The pay type is read again when the response arrives.
                    presenter.addAuctionOrder(ADD_ORDER, String.valueOf(gBean.id), addressBean.id, useAuthFee, couponId);
                } else {
                    Utils.showToast("请先地址", Toast.LENGTH_SHORT);
                }
                break;
        }

    }

    /**
     * Created on the UI thread with the no-argument constructor, so handleMessage runs on the main
     * looper even though the Alipay call posts from a background thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // 支付宝
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Intent intent = new Intent(AuctionConfirmOrderActivity.this, PayResultActivity.class);
                    // Only resultStatus "9000" counts as paid; any other status sends the user to
                    // the result page as unpaid.
                    intent.putExtra("is_paid", payResult.getResultStatus().equals("9000")); // 是否支付成功
                    intent.putExtra("id", orderBean.orderId);
                    startActivity(intent);
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the user finishes in the Alipay flow, so it runs on a new thread and the
     * result is passed back to mHandler as SDK_PAY_FLAG.
     */
    private void Alipay(final String orderInfo) {

        CoolPublicMethod.hideProgressDialog();
        // 构造PayTask 对象
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(AuctionConfirmOrderActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message message = new Message();
                message.what = SDK_PAY_FLAG;
                message.obj = result;

                mHandler.sendMessage(message);
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * The API object is created and registered once and reused. The request is filled from the
     * server's JSON fields with a fixed packageValue, and sendReq returns no pay result here: that
     * arrives later as a bus event.
     */
    private void wechatPay(JSONObject jsonObject) {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(this, null);
            iwxapi.registerApp("YOUR_WECHAT_APP_ID");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelling the address picker keeps the previously shown
        // address.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ADDRESS_REQUEST://地址
                    // The picker must return a non-null "address" extra; the fields are read
                    // straight after.
                    addressBean = (AddressBean) data.getExtras().get("address");
                    llAddress.setVisibility(View.VISIBLE);
                    tvChooseAddress.setVisibility(View.GONE);
                    tvName.setText(addressBean.consignee + "      " + addressBean.phone);
                    tvAddress.setText(addressBean.area + " " + addressBean.address);
                    break;
                case SHOW_PAY_RESULT:
                    if (resultCode == Activity.RESULT_OK) {
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Each branch matches one request code; progress dialogs shown by resetMoney and onBusEvent
     * are dismissed in the GET_PAY_MONEY and QUERY_WECHAT_ORDER branches.
     */
    @Override
    public void onResponse(int requestType, HttpResult result) {
        super.onResponse(requestType, result);
        switch (requestType) {
            case GET_DEFAULT_ADDRESS:
                if (result.status) {
                    // No "address" object means there is no default address: the choose-address
                    // prompt is shown and addressBean stays null, which blocks submitting.
                    if (result.object.optJSONObject("address") != null) {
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
            case ADD_ORDER://添加订单
                if (result.status) {
                    // The bottom total shows the server's order amount; then pay tag "2" goes to
                    // Alipay, "1" to WeChat, and any other value opens PayOrderActivity for the
                    // new order and closes this screen.
                    String amount = result.object.optString("amount");
                    tvMoneyAll.setText(amount);
                    orderBean = AuctionOrderBean.getBean(result.object.optJSONObject("data"));
                    String payType = (String) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()).getTag();
                    if (payType.equals("2")) {
                        presenter.aliPayOrder(GET_ALI_ORDER_INFO, orderBean.orderId, "");
                    } else if (payType.equals("1")) {
                        presenter.weChatPayOrder(GET_WECHAT_ORDER_INFO, orderBean.orderId, "");
                    } else {
                        startActivity(new Intent(this, PayOrderActivity.class).putExtra("id", orderBean.orderId));
                        finish();
                    }

                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;
            case GET_ALI_ORDER_INFO://支付宝支付
                // When the Alipay parameters cannot be fetched, the order already exists, so the
                // user is still sent to the result page as unpaid.
                if (result.status) {
                    String orderString = result.object.optString("orderString");
                    Alipay(orderString);
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                    startActivity(new Intent(this, PayResultActivity.class).putExtra("is_paid", false).putExtra("id", orderBean.orderId));
                    finish();
                }
                break;
            case GET_WECHAT_ORDER_INFO://微信支付
                if (result.status) {
                    JSONObject data = result.object.optJSONObject("result");
                    // On success with a "result" object, out_trade_no is stored for the later
                    // query and the break skips the unpaid-result step below; a failed reply or a
                    // missing object falls through to it.
                    if (data != null) {
                        wechatOutTradeNo = data.optString("out_trade_no");
                        wechatPay(result.object.optJSONObject("result"));
                        break;
                    }
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                startActivity(new Intent(this, PayResultActivity.class).putExtra("is_paid", false).putExtra("id", orderBean.orderId));
                finish();
                break;
            case GET_COUPON_LIST://获取优惠券列表
                if (result.status) {
                    couponDialog = new CouponDialog(this, new CouponDialog.Callback() {
                        @Override
                        public void onCouponChosen(CouponBean couponBean) {
                            // The whole CouponBean goes on the row's tag and its id on tvCoupons'
                            // tag; resetMoney and submit read only the id.
                            linearCoupons.setTag(couponBean);
                            tvCoupons.setTag(couponBean.id);
                            tvCoupons.setText(couponBean.couponName);
                            if (goodsPayBean != null) {
                                // When coupons and member discount are both allowed but not
                                // together, choosing a coupon hides the member-level row.
                                if (!goodsPayBean.allowCouponWithMemberDiscount && // 如果 不允许优惠券与会员折扣同时使用 同时 允许使用优惠券 同时 允许使用会员折扣
                                        goodsPayBean.allowApplyCoupon &&
                                        goodsPayBean.allowApplyMemberDiscount) {
                                    llLevel.setVisibility(View.GONE);
                                }
                            }
                            resetMoney();


                        }
                    });
                    // The dialog receives the coupon list and the current price; the row text
                    // shows the server's count, e.g. sum "3" gives "3张可用", and a sum of "0" hides
                    // the row.
                    couponDialog.fillCoupon(CouponBean.getBeans(result.object.optJSONArray("list")), Double.valueOf(gBean.currentPrice));
                    tvCoupons.setText(result.object.optString("sum") + "张可用");
                    linearCoupons.setVisibility("0".equals(result.object.optString("sum")) ? View.GONE : View.VISIBLE);
                }
                break;

            // trade_state "SUCCESS" counts as paid, anything else as unpaid; if the query itself
            // fails, the progress dialog closes and the user stays on this screen.
            case QUERY_WECHAT_ORDER:
                dismissProgressDialog();
                if (result.status) {
                    JSONObject data = result.object.optJSONObject("result");
                    Intent intent = new Intent(this, PayResultActivity.class);
                    intent.putExtra("is_paid", "SUCCESS".equals(data.optString("trade_state")));
                    intent.putExtra("id", orderBean.orderId);
                    startActivity(intent);
                    finish();

                }
                break;
            case GET_USER_INFO:
                if (result.status) {
                    UserBean bean = UserBean.getBean(result.object.optJSONObject("user"));
                    // The level decides the discount multiplier stored in tvLevel's tag and the
                    // auth fee in cbService's tag: "2" gives 0.99 with fee 70; "3", "4" and "5"
                    // give 0.98, 0.95 and 0.92 with fee 0; any other level gives 1 with fee 70 and
                    // hides the row.
                    if (bean.level.equals("2")) {
                        llLevel.setVisibility(View.VISIBLE);
                        tvLevel.setText("白银会员 9.9折优惠");
                        tvLevel.setTag(0.99D);
                        cbService.setTag(70D);
                    } else if (bean.level.equals("3")) {
                        llLevel.setVisibility(View.VISIBLE);
                        tvLevel.setText("黄金会员 9.8折优惠+免费鉴定");
                        tvLevel.setTag(0.98D);
                        cbService.setTag(0D);
                    } else if (bean.level.equals("4")) {
                        llLevel.setVisibility(View.VISIBLE);
                        tvLevel.setText("铂金会员 9.5折优惠+免费鉴定+7天退换货");
                        tvLevel.setTag(0.95D);
                        cbService.setTag(0D);
                    } else if (bean.level.equals("5")) {
                        llLevel.setVisibility(View.VISIBLE);
                        tvLevel.setText("钻石会员 9.2折优惠+免费鉴定+7天退换货");
                        tvLevel.setTag(0.92D);
                        cbService.setTag(0D);
                    } else {
                        llLevel.setVisibility(View.GONE);
                        tvLevel.setTag(1D);
                        cbService.setTag(70D);
                    }
                    // After the tags change, the total is requested from the server again.
                    resetMoney();

                }
                break;
            case GET_PAY_MONEY: {
                dismissProgressDialog();
                if (result.status) {
                    // The server's amount string replaces both totals as-is, without local
                    // formatting.
                    String amount = result.object.optString("amount");
                    tvMoneyAll.setText(amount);
                    tvGoodsMoneyAll.setText(amount);
                }
                break;
            }
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Any toggle of the auth-fee box requests a new total; the analytics click is reported
        // manually here because the method is marked as instrumented.
        resetMoney();
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    /**
     * 需要修改金额的地方
     */
    private void resetMoney() {
        double allMoney = Double.valueOf(gBean.currentPrice);
        if (cbService.isChecked()) {
            double serviceFee = (Double) cbService.getTag();
        }

        String all = String.valueOf(new BigDecimal(allMoney).setScale(2, RoundingMode.HALF_UP));


        String payType = (String) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()).getTag();
        // getAuctionMoney takes the auth flag as "1"/"0", while addAuctionOrder at submit takes
        // "true"/"false".
        String useAuthFee = cbService.isChecked() ? "1" : "0";//是否使用认证服务
        String couponId = (String) tvCoupons.getTag();//优惠券
        // The dialog shown here is dismissed in the GET_PAY_MONEY branch of onResponse.
        showProgressDialog();
        presenter.getAuctionMoney(GET_PAY_MONEY, String.valueOf(gBean.id), "", useAuthFee, payType, couponId);
    }

    @Override
    @Subscribe
    public void onBusEvent(MyBusEvent myBusEvent) {
        super.onBusEvent(myBusEvent);
        // WeChat reports completion only through this event, so the real payment state is fetched
        // from the server using the out_trade_no stored when the pay parameters arrived.
        if (myBusEvent.event == MyBusEvent.WXPAY_CALLBACK) {
            // 微信支付后根据订单号查询支付结果
            showProgressDialog();
            presenter.queryWechatOrder(QUERY_WECHAT_ORDER, wechatOutTradeNo);
        }
    }
}

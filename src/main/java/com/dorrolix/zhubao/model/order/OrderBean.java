/*
 * Parses an order from JSON into text fields, two int status codes, nested customer, goods and
 * coupon beans, and two permission flags. It then derives two values: an AddressBean built from
 * the flat address, name and phone fields, and a display label for the payment way taken from the
 * pay code. state holds the app-side code matched by the STATE_ constants, while states is a
 * separate backend code read from its own key. getBeans maps each array slot through getBean.
 */
package com.dorrolix.zhubao.model.order;

import android.text.TextUtils;

import com.dorrolix.zhubao.model.chat.Customer;
import com.dorrolix.zhubao.model.goods.GoodsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderBean implements Serializable {

    public Customer customer;
    public GoodsBean goodsBean;

    //订单移动端状态    1待支付，2待发货，3待收货，4待评价，5完成，6退款 7取消订单
    public int state;
    //订单后台状态

    public int states;
    /**
     * Values of the pay field that getBean turns into payWay labels.
     */
    public static final String PAY_WAY_ALI = "2";
    public static final String PAY_WAY_WECHAT = "1";
    public static final String PAY_WAY_SERVICE = "3";

    /**
     * Values for state, in the order given in the comment above state; a 0 from a missing key
     * matches none of them.
     */
    public static final int STATE_UNPAID = 1;
    public static final int STATE_UNSEND = 2;
    public static final int STATE_UNRECE = 3;
    public static final int STATE_UNCOMM = 4;
    public static final int STATE_FINISH = 5;
    public static final int STATE_REFUND = 6;
    public static final int STATE_CANCEL = 7;

    public String postname;
    public String authenticate;
    public String code;
    public String several;
    public String channel;
    public String identifee;
    public String userid;
    public String head;
    public String imgurl;
    public String price;
    public String id;
    public String isdel;
    public String shipcode;
    public String address;
    public String goodsid;
    public String start;
    public String postcode;
    public String pay;
    public String rows;
    public String ordertime;
    public String oktime;
    public String postage;
    public String money;
    public String size;
    public String phone;
    public String name;
    public String adminid;
    public String page;
    public String time;
    public String mecode;
    public String sendtime;
    public String mark;
    public CouponBean couponBean;
    public String purchasingFee;
    public AddressBean addressBean;
    /**
     * Boxed, so it stays null only for a bean parsed from a null object; otherwise it holds the
     * parsed flag.
     */
    public Boolean allowRefund;
    /**
     * Derived by getBean from pay, not read from JSON.
     */
    public String payWay;
    public String refundDetail;
    public boolean allowApplyCoupon;

    public static OrderBean getBean(JSONObject obj) {
        OrderBean bean = new OrderBean();
        if (obj != null) {

            bean.postname = obj.optString("postname");
            bean.authenticate = obj.optString("authenticate");
            bean.code = obj.optString("code");
            bean.several = obj.optString("several");
            bean.channel = obj.optString("channel");
            bean.identifee = obj.optString("identifee");
            bean.userid = obj.optString("userid");
            bean.states = obj.optInt("states");
            bean.head = obj.optString("head");
            bean.imgurl = obj.optString("imgurl");
            bean.price = obj.optString("price");
            bean.id = obj.optString("id");
            bean.state = obj.optInt("state");
            bean.isdel = obj.optString("isdel");
            bean.shipcode = obj.optString("shipcode");
            bean.address = obj.optString("address");
            bean.goodsid = obj.optString("goodsid");
            bean.start = obj.optString("start");
            bean.postcode = obj.optString("postcode");
            bean.pay = obj.optString("pay");
            bean.rows = obj.optString("rows");
            bean.ordertime = obj.optString("ordertime");
            bean.oktime = obj.optString("oktime");
            bean.postage = obj.optString("postage");
            bean.money = obj.optString("money");
            bean.size = obj.optString("size");
            bean.phone = obj.optString("phone");
            bean.refundDetail = obj.optString("refundDetail");
            bean.name = obj.optString("name");
            bean.adminid = obj.optString("adminid");
            bean.page = obj.optString("page");
            bean.time = obj.optString("time");
            bean.mecode = obj.optString("mecode");
            bean.sendtime = obj.optString("sendtime");
            bean.mark = obj.optString("mark");
            bean.purchasingFee = obj.optString("purchasingFee");
            bean.customer = Customer.getBean(obj.optJSONObject("newCustomer"));
            bean.goodsBean = GoodsBean.getBean(obj.optJSONObject("good"));
            // Never null for a non-null order: a missing "couponInfo" yields CouponBean's preset
            // bean with an empty id and the constructor's fixed name.
            bean.couponBean = CouponBean.getBean(obj.optJSONObject("couponInfo"));

            // Both default to false when the keys are missing.
            bean.allowApplyCoupon = obj.optBoolean("allowApplyCoupon");
            bean.allowRefund = obj.optBoolean("allowRefund");

            // addressBean stays null when the order has no address. Otherwise only address,
            // consignee (taken from name) and phone are filled, and the rest of its fields are
            // null.
            if (!TextUtils.isEmpty(bean.address)) {
                AddressBean addressBean = new AddressBean();
                addressBean.address = bean.address;
                addressBean.consignee = bean.name;
                addressBean.phone = bean.phone;
                bean.addressBean = addressBean;
            }

            // pay is non-null here because optString gives "" for a missing key, so equals cannot
            // throw.
            if (bean.pay.equals("2")) {
                bean.payWay = "支付宝";
            } else if (bean.pay.equals("1")) {
                bean.payWay = "微信";
            } else {
                // Any other code, including "3" (PAY_WAY_SERVICE) or an empty pay, gets the
                // contact-service label. For example, pay "2" gives the label for PAY_WAY_ALI and
                // "1" gives the one for PAY_WAY_WECHAT.
                bean.payWay = "联系客服";
            }
        }
        return bean;
    }

    public static List<OrderBean> getBeans(JSONArray jsonArray) {
        List<OrderBean> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                list.add(OrderBean.getBean(obj));
            }
        }
        return list;
    }
}

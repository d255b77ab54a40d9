/*
 * Sends order, auction, payment, refund, coupon, comment and logistics requests to the server
 * through HttpUtils, building each request's parameters as string key/value pairs. Most methods
 * hand the reply straight to baseView.onResponse, tagged with the caller's what code, so one view
 * can tell its requests apart. baseView and getMap come from the superclass chain, and the class
 * declares no fields of its own, so its methods share no state and can be called in any order.
 * Numeric arguments such as page, state and score are turned into text with String.valueOf before
 * they are sent.
 */
package com.dorrolix.zhubao.presenter;

import android.util.ArrayMap;

import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.util.Map;

import org.json.JSONException;

/**
 * Extends ProductPresenter, and its getOrderDetail below replaces the inherited one.
 */
public class OrderPresenter extends ProductPresenter {
    public OrderPresenter(BaseView baseView) {
        super(baseView);
    }
//1、获取默认收货地址
    public void getDefaultAddress(final int what) {
        // A null parameter map is passed, so nothing from the caller reaches the server; the what
        // code is used only to tag the reply.
        HttpUtils.post("address/getAddressId.action", null, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//2、添加订单
    public void addOrder(final int what, String goodsId, String addressId, String identifee, String pay, String userCouponId) {
        // getMap seeds the map with the goods id, and put adds the remaining fields; Android's
        // ArrayMap accepts null values, so a null argument is stored as is rather than rejected
        // here.
        ArrayMap<String, String> params = getMap("goodsid", goodsId);
        params.put("addressid", addressId);
        params.put("identifee", identifee);
        params.put("pay", pay);
        params.put("usercouponid", userCouponId);//优惠券ID
        // what is final so that the anonymous callback can read it once the reply arrives, after
        // this method has returned.
        HttpUtils.post("order/addOrder.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//3、生成拍卖订单
    public void addAuctionOrder(final int what, String auctionId, String addressId, String identifee, String userCouponId) {
        // Keys here are camelCase, and identifee is sent as needIdentified, unlike the lowercase
        // keys in addOrder; only usercouponid is spelt as there. Keep the spelling exactly as it is.
        ArrayMap<String, String> params = getMap("auctionId", auctionId);
        params.put("addressId", addressId);
        params.put("needIdentified", identifee);
        params.put("usercouponid", userCouponId);
        // Posts to the auction confirm action rather than to order/addOrder.action, so auction and
        // ordinary orders are created by different server actions.
        HttpUtils.post("auction/confirm.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//4、计算账单
    public void getMoney(final int what, String goodsId, String addressId, String identifee, String pay, String userCouponId) {
        // Sends the same five values under the same keys as addOrder, but to calculateOrderAmount,
        // so the amount is worked out from exactly the fields an addOrder call would carry.
        ArrayMap<String, String> params = getMap("goodsid", goodsId);
        params.put("addressid", addressId);
        params.put("identifee", identifee);
        params.put("pay", pay);
        params.put("usercouponid", userCouponId);
        HttpUtils.post("order/calculateOrderAmount.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//5、生成拍卖账单
    public void getAuctionMoney(final int what, String goodsId, String addressId, String identifee, String pay, String userCouponId) {
        // The goodsId argument is sent under auctionId, while the other four keys match getMoney;
        // both methods post to calculateOrderAmount, so that first key is the only difference in
        // the request.
        ArrayMap<String, String> params = getMap("auctionId", goodsId);
        params.put("addressid", addressId);
        params.put("identifee", identifee);
        params.put("pay", pay);
        params.put("usercouponid", userCouponId);
        HttpUtils.post("order/calculateOrderAmount.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//6、获取我的订单
    public void getOrderList(final int what, String state, int page) {
        // Built with new ArrayMap instead of getMap; page is an int sent as text, so page 2 goes
        // out as "2".
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("state", state);
        params.put("page", String.valueOf(page));
        HttpUtils.post("order/getOrderlist.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//7、取消待支付订单
    public void cancelOrder(final int what, String orderId) {
        // The order id is sent under the key id, as in updateOrderState, getOrderAccount and
        // getOrderDetail.
        ArrayMap<String, String> params = getMap("id", orderId);
        HttpUtils.post("order/cancelOrderPay.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//8、更新订单状态
    public void updateOrderState(final int what, String orderId, int state) {
        ArrayMap<String, String> params = getMap("id", orderId);
        // The state int is sent as text, so 3 goes out as "3"; this method does not check which
        // states the server accepts.
        params.put("state", String.valueOf(state));
        HttpUtils.post("order/updateOrder.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//9、删除订单
    public void deleteOrder(final int what, String orderId) {
        // The single orderId string is passed through unchanged under the plural key ids.
        ArrayMap<String, String> params = getMap("ids", orderId);
        HttpUtils.post("order/delete.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//10、支付宝支付订单
    public void aliPayOrder(final int what, String orderId, String couponId) {
        // Alipay and WeChat payment send the same two fields, orderid and usercouponid, and differ
        // only in their endpoint.
        Map<String, String> params = getMap("orderid", orderId);
        params.put("usercouponid",couponId);
        HttpUtils.post("alipay/pay.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//11、微信支付订单
    public void weChatPayOrder(final int what, String orderId, String couponId) {
        Map<String, String> params = getMap("orderid", orderId);
        params.put("usercouponid",couponId);
        // Uses the wxpay1 path, the same prefix that queryWechatOrder polls.
        HttpUtils.post("wxpay1/pay.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//12、获取订单状态，用于跳转支付
    public void getOrderAccount(final int what, String orderId) {
        // Reads the order's payment state by id; the reply goes to the view unchanged, so the view
        // chooses where to go next.
        ArrayMap<String, String> params = getMap("id", orderId);
        HttpUtils.post("order/orderPay.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//13、评价商品
    public void addComment(final int what, String goodsId, String orderId, String content, String imgUrl,
                           int sscore,String commentType) {
        // orderid, goodsid and imgurl are lowercase but commentType is camelCase; the sscore int
        // is sent as text, so 5 goes out as "5".
        ArrayMap<String, String> params = getMap("orderid", orderId);
        params.put("descrip", content);
        params.put("imgurl", imgUrl);
        params.put("sscore", String.valueOf(sscore));
        params.put("goodsid",goodsId);
        params.put("commentType",commentType);
        HttpUtils.post("comment/addComment.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//14、添加退款
    public void addRefund(final int what, String reason, String amount, String description, String imgurl, String orderId, String state) {
        // All six fields are taken as strings, amount and state included, so their format is up to
        // the caller; orderId is camelCase here.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("reason", reason);
        params.put("amount", amount);
        params.put("description", description);
        params.put("imgurl", imgurl);
        params.put("orderId", orderId);
        params.put("state", state);
        HttpUtils.post("refund/addRefund.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//15、获取退款详情
    public void getRefundDetail(final int what, String refundId) {
        ArrayMap<String, String> params = getMap("orderId", refundId);
        HttpUtils.post("refund/getRefundDetail.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//16、撤销退款
    public void cancelRefund(final int what, String refundId) {
        ArrayMap<String, String> params = getMap("id", refundId);
        params.put("state", "5");
        HttpUtils.post("refund/getRefundDetail.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//17、获取优惠券列表
    public void getCouponList(final int what, int state, int page) {
        // The state int is turned into text before it seeds the map; includeForLive is always sent
        // as "1" for this list.
        Map<String, String> params = getMap("state", String.valueOf(state));
        params.put("page", String.valueOf(page));
        params.put("includeForLive", "1");
        // Uses HttpUtils.get rather than post, as getUsableCoupons does for the same action.
        HttpUtils.get("coupon/getMyCoupons.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//18、获取可以使用的优惠券
    public void getUsableCoupons(final int what, String money) {
        // Same action as getCouponList, but filtered by remark "1", goodType "0" and lowReduce set
        // to the given money string; no page is sent.
        Map<String, String> params = getMap("remark", "1");
        params.put("goodType", String.valueOf(0));
        params.put("lowReduce", money);
        HttpUtils.get("coupon/getMyCoupons.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//19、结果支付结果查询
    public void queryWechatOrder(final int what, String orderId) {
        // The order id is sent under the key id on the wxpay1 query path, and the result is
        // forwarded unchanged.
        ArrayMap<String, String> params = getMap("id", orderId);
        HttpUtils.post("wxpay1/query.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//20、获取订单详情
    @Override
    public void getOrderDetail(final int what, String orderId) {
        // Because this overrides the inherited method, a ProductPresenter-typed reference to an
        // OrderPresenter also posts to order/getOrderId.action with the key id.
        ArrayMap<String, String> params = getMap("id", orderId);
        HttpUtils.post("order/getOrderId.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//21、获取预定订单
    public void getPreOrder(final int what, String roomId) {
        // rows is fixed at "100" and no page is sent; liveid is added only when
        // UIUtils.isTextEmpty reports roomId as non-empty, otherwise the request carries no room
        // filter.
        Map<String, String> params = getMap("rows", "100");
        if (!UIUtils.isTextEmpty(roomId))
            params.put("liveid", roomId);
        HttpUtils.post("preOrder/queryPreOrderList.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//22、预定订单填写地址
    public void setOrderAddress(final int what, String addressId, String orderId) {
        // getMap seeds the map with the address id, and the order id is added as orderid; both
        // keys are lowercase.
        Map<String, String> params = getMap("addressid", addressId);
        params.put("orderid", orderId);
        HttpUtils.post("preOrder/updateOrderAddress.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//23、查看物流
    public void getOrderLogitics(final int what, String shipcode, String postcode) {
        // Both the shipping code and the post code are sent, and the reply is forwarded unchanged.
        Map<String, String> params = getMap("shipcode", shipcode);
        params.put("postcode", postcode);
        HttpUtils.post("order/getOrderPost.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//24、客服评价
    public void evaluateService(final int what, final String content, final String customerId, final String score, final int messageId) {
        // Every "admin" is stripped from customerId before sending, so "admin42" is sent as "42";
        // customerId must not be null or replace throws NullPointerException. The arguments are
        // final because the callback reads them later.
        Map<String, String> params = getMap("customerId", customerId.replace("admin", ""));
        params.put("content", content);
        params.put("score", score);
        HttpUtils.post("customer/evaluate.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                // The submitted values are copied into the reply so the view can tie the rating to
                // its message. targetId gets the customerId as passed in, with any "admin" still
                // in it. A failed request has no reply to copy them into.
                if (result.object == null) {
                    baseView.onResponse(what, result);
                    return;
                }
                // If a put throws JSONException, the stack trace is printed and onResponse is not
                // reached for this reply.
                try {
                    // messageId goes in as an int, while score and content stay the strings that
                    // were given.
                    result.object.put("messageId", messageId);
                    result.object.put("targetId", customerId);
                    result.object.put("score", score);
                    result.object.put("content", content);
                    baseView.onResponse(what, result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
//25、确认收货
    public void confirmOrder(final int what, String orderId) {
        // The key is camelCase orderId here, unlike the id key that cancelOrder and
        // updateOrderState use.
        ArrayMap<String, String> params = getMap("orderId", orderId);
        HttpUtils.post("order/confirm.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {

            }
        });
    }
//26、根据订单获取可用优惠券
    public void getOrderCoupon(final int what, String orderId,int page){
        // page is sent as text next to orderId, so results for one order can be fetched a page at
        // a time.
        ArrayMap<String, String> params = getMap("orderId", orderId);
        params.put("page",String.valueOf(page));
        HttpUtils.post("coupon/getOrderAvailableCoupons.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
}

/*
 * Tests the path from a product page to payment. It covers confirming an order with its service
 * fee and coupon, Alipay, WeChat Pay and offline payment, picking an address, and the payment
 * result screen. Helpers copy store rows to build the user's data, open checkout for product 104
 * through its buy button, and read orders back from the server store by owner. Amounts are checked
 * both on screen and in the stored order.
 */
package com.dorrolix.zhubao.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.activity.order.ConfirmOrderActivity;
import com.dorrolix.zhubao.activity.order.MyAddressListActivity;
import com.dorrolix.zhubao.activity.order.MyOrderActivity;
import com.dorrolix.zhubao.activity.order.PayOrderActivity;
import com.dorrolix.zhubao.activity.order.PayResultActivity;
import com.dorrolix.zhubao.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Buy now, offline payment, payment result, choosing the address, the coupon dialog. */
public class CheckoutTest extends OrderTestBase {

    /** Product 104 (1680) bought by a fresh level-1 user with one address and two coupons. */
    private ConfirmOrderActivity checkout(String uid) throws Exception {
        // The checkout is reached through the product page's buy button, so it gets the intent
        // that page builds.
        ProductDetailsActivity detail = open(ProductDetailsActivity.class, new Intent().putExtra("id", "104"));
        waitFor(() -> text(detail.getWindow().getDecorView(), "紫罗兰平安扣吊坠") != null);
        detail.findViewById(R.id.tv_buy).performClick();
        ConfirmOrderActivity a = next(detail, ConfirmOrderActivity.class);
        // The coupon count, the total and the address arrive from separate requests, so all three
        // are awaited before returning.
        waitFor(() -> text(a, R.id.tv_coupons).endsWith("张可用") && text(a, R.id.tv_money_all).equals("1680.00")
                && a.findViewById(R.id.ll_address).getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * Lists the orders owned by uid in the store's table order; the list is empty when the user
     * has none.
     */
    private static List<JsonObject> orders(String uid) {
        List<JsonObject> r = new java.util.ArrayList<>();
        for (JsonObject o : server.store().table("orders")) if (uid.equals(s(o, "_uid"))) r.add(o);
        return r;
    }

    @Test
    public void buyNowRecomputesTheAmountAndAlipayAnswersUnpaid() throws Exception {
        String uid = freshUser();
        copy("addresses", "1201", uid);
        // The row copy returns is read again after payment, and its state then shows the server's
        // change.
        JsonObject voucher = copy("coupons", "1502", uid);
        copy("coupons", "1501", uid);
        ConfirmOrderActivity a = checkout(uid);
        assertEquals("2张可用", text(a, R.id.tv_coupons));
        assertEquals("广东省 广州市 天河区 体育西路100号", text(a, R.id.tv_address));

        // The service option adds 70 to the 1680 price, giving 1750.00; the 50 voucher then brings
        // the total to 1700.00.
        a.findViewById(R.id.cb_service).performClick();
        waitFor(() -> text(a, R.id.tv_money_all).equals("1750.00"));
        a.findViewById(R.id.linear_coupons).performClick();
        clickInDialog("50元代金券");
        clickInDialog("确定");
        waitFor(() -> text(a, R.id.tv_money_all).equals("1700.00"));
        assertEquals("50元代金券", text(a, R.id.tv_coupons));

        // Submitting with the preselected method pays by Alipay, stored as pay 2. Alipay answers
        // unpaid here, so the result screen gets is_paid false; the extra is read with a default
        // of true, so a missing extra fails the test.
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> a.isFinishing());
        Intent result = started(a, PayResultActivity.class);
        assertFalse(result.getBooleanExtra("is_paid", true));
        JsonObject order = server.store().find("orders", result.getStringExtra("id"));
        assertEquals(uid, s(order, "_uid"));
        assertEquals("1700.00", s(order, "money"));
        assertEquals(1, order.get("state").getAsInt());
        assertEquals("2", s(order, "pay"));
        assertEquals("广东省 广州市 天河区 体育西路100号", s(order, "address"));
        // The voucher reads state 2 once the order has used it.
        assertEquals("2", s(voucher, "state"));
    }

    @Test
    public void weChatPayQueriesTheTradeAndOfflinePayShowsTheAccount() throws Exception {
        String uid = freshUser();
        copy("addresses", "1201", uid);
        ConfirmOrderActivity a = checkout(uid);
        ((RadioButton) a.findViewById(R.id.rb_wechat)).setChecked(true);
        a.findViewById(R.id.tv_submit).performClick();
        // Waiting for the stored order and then settling lets the checkout send its pay request
        // before WeChat's answer is delivered.
        waitFor(() -> orders(uid).size() == 1);
        settle(300);
        // WeChat's answer reaches the app's pay entry screen; the checkout then asks the API for the trade state
        weChatAnswers(WXPayEntryActivity.class, new PayResp());
        waitFor(() -> a.isFinishing());
        Intent result = started(a, PayResultActivity.class);
        assertFalse(result.getBooleanExtra("is_paid", true));
        // The result is for this user's only order, which is stored with pay 1 for WeChat.
        assertEquals(s(orders(uid).get(0), "id"), result.getStringExtra("id"));
        assertEquals("1", s(orders(uid).get(0), "pay"));

        // A second checkout for the same user picks offline payment, which leads to a screen
        // showing the receiving account from the server settings.
        ConfirmOrderActivity b = checkout(uid);
        ((RadioButton) b.findViewById(R.id.rb_offline)).setChecked(true);
        b.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> b.isFinishing());
        PayOrderActivity pay = next(b, PayOrderActivity.class);
        waitFor(() -> text(pay, R.id.tv_account).startsWith("收款账号："));
        assertEquals("收款账号：" + s(server.store().settings(), "offlineAccount"), text(pay, R.id.tv_account));
        // The order button opens the order list and closes the payment screen.
        pay.findViewById(R.id.tv_order).performClick();
        started(pay, MyOrderActivity.class);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void checkoutWithoutAddressAsksForOneAndTakesThePickedOne() throws Exception {
        String uid = freshUser();
        // Opened without a product id, the checkout closes itself at once.
        ConfirmOrderActivity a = open(ConfirmOrderActivity.class, new Intent());
        assertTrue(a.isFinishing());

        ProductDetailsActivity detail = open(ProductDetailsActivity.class, new Intent().putExtra("id", "104"));
        waitFor(() -> text(detail.getWindow().getDecorView(), "紫罗兰平安扣吊坠") != null);
        detail.findViewById(R.id.tv_buy).performClick();
        ConfirmOrderActivity c = next(detail, ConfirmOrderActivity.class);
        waitFor(() -> c.findViewById(R.id.tv_choose_address).getVisibility() == View.VISIBLE);
        // Submitting with no address only shows a toast, and no order is created.
        toast("请先地址", () -> c.findViewById(R.id.tv_submit).performClick());
        assertTrue(orders(uid).isEmpty());

        // The address is added after the checkout has loaded and is marked as not default, so it
        // has to come through the picker.
        copy("addresses", "1202", uid, "isdefault", "0");
        c.findViewById(R.id.linear_address).performClick();
        Intent pick = started(c, MyAddressListActivity.class);
        // The checkout opens the list in getHistory mode; the list then finishes with a result on
        // a row click, as checked below.
        assertEquals("getHistory", pick.getStringExtra("type"));
        MyAddressListActivity list = open(MyAddressListActivity.class, pick);
        waitFor(() -> list(list.getWindow().getDecorView()).getAdapter() != null);
        // Clicking row 0 with null views picks the only address. Robolectric does not pass results
        // between activities built separately, so the list's result is handed back to the checkout
        // by hand.
        list.onItemClick(null, null, 0);
        assertTrue(list.isFinishing());
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("广东省 深圳市 南山区 科技园南路8号", text(c, R.id.tv_address));
        c.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> orders(uid).size() == 1);
        assertEquals("广东省 深圳市 南山区 科技园南路8号", s(orders(uid).get(0), "address"));
    }

    @Test
    public void payResultShowsTheAnswerItIsGiven() throws Exception {
        String uid = freshUser();
        JsonObject order = copy("orders", "1301", uid);
        PayResultActivity unpaid = open(PayResultActivity.class, new Intent().putExtra("id", s(order, "id")));
        waitFor(() -> text(unpaid, R.id.tv_no).equals(s(order, "code")));
        assertEquals("支付失败", text(unpaid, R.id.tv_result));
        assertEquals("1680.00", text(unpaid, R.id.tv_pay_money));
        assertEquals("支付宝", text(unpaid, R.id.tv_pay_way));
        // The pay time sits in a row whose parent is hidden for an unpaid order.
        assertEquals(View.GONE, ((View) unpaid.findViewById(R.id.tv_pay_time).getParent()).getVisibility());
        unpaid.findViewById(R.id.tv_order).performClick();
        started(unpaid, MyOrderActivity.class);

        // a paid answer, set from the test only
        PayResultActivity paid = open(PayResultActivity.class, new Intent().putExtra("id", s(order, "id")).putExtra("is_paid", true));
        waitFor(() -> text(paid, R.id.tv_result).equals("支付成功"));
        assertEquals(s(order, "time"), text(paid, R.id.tv_pay_time));
        assertEquals(View.VISIBLE, ((View) paid.findViewById(R.id.tv_pay_time).getParent()).getVisibility());
        assertEquals(1, order.get("state").getAsInt());
    }

    @Test
    public void couponDialogKeepsOneChoiceAndSendsOnlyAChosenOne() throws Exception {
        String uid = freshUser();
        copy("addresses", "1201", uid);
        copy("coupons", "1502", uid);
        copy("coupons", "1501", uid);
        // A threshold of 5000 is above the 1680 total, so this coupon is left out of the dialog
        // and the count stays at two.
        copy("coupons", "1503", uid, "lowReduce", "5000");
        ConfirmOrderActivity a = checkout(uid);
        assertEquals("2张可用", text(a, R.id.tv_coupons));
        a.findViewById(R.id.linear_coupons).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(text(dialog, "满1000减100"));
        assertEquals(null, text(dialog, "9.5折券"));
        // The dialog keeps only one choice: picking the 100-off coupon and then the 50 voucher
        // leaves just the voucher, so the total is 1680 - 50 = 1630.00.
        clickInDialog("满1000减100");
        clickInDialog("50元代金券");
        clickInDialog("确定");
        waitFor(() -> text(a, R.id.tv_money_all).equals("1630.00"));
        assertEquals("50元代金券", text(a, R.id.tv_coupons));

        ConfirmOrderActivity b = checkout(uid);
        b.findViewById(R.id.linear_coupons).performClick();
        // Confirming with nothing picked keeps the count label and sends no coupon, so the order
        // costs the full 1680.00.
        clickInDialog("确定");
        settle(300);
        assertEquals("2张可用", text(b, R.id.tv_coupons));
        b.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> orders(uid).size() == 1);
        assertEquals("1680.00", s(orders(uid).get(0), "money"));
    }
}

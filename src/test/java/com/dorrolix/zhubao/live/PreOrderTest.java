/*
 * Walks a viewer through paying for live pre-orders in the order dialog of NewLiveActivity. Two
 * unpaid orders for room 302 and a coupon are put on the server for the signed-in user. The dialog
 * lists the orders, requires and checks an address, passes the chosen order to the coupon sheet,
 * then starts WeChat pay and later Alipay. Both payments end with a failure toast, and
 * PayResultActivity opens with is_paid false while the order keeps state 1. The same
 * LiveOrderDialog instance shows again when reopened, so the views found the first time stay in
 * use.
 */
package com.dorrolix.zhubao.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.order.ChooseCouponDialogActivity;
import com.dorrolix.zhubao.activity.order.PayResultActivity;
import com.dorrolix.zhubao.model.live.LiveOrderBean;
import com.dorrolix.zhubao.ui.dialog.LiveOrderDialog;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/** Buying a live pre-order (address, coupon, pay ways; unpaid here). */
public class PreOrderTest extends LiveTestBase {

    static void fill(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    @Test
    public void preOrderTakesAnAddressAndACouponAndStaysUnpaid() throws Exception {
        final String uid = signIn("13900001309");
        // The coupon ends one day (86,400,000 ms) from now, so it is valid whenever the test runs.
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L));
        // The reference is kept because the server changes this same object, which the later wait
        // watches.
        final JsonObject order = put("orders", uid, "{id: 913091, _uid: {uid}, userid: {uid}, code: 'D913091', goodsid: 105, head: '满绿蛋面戒指', price: '15800', "
                + "money: '15800.00', state: 1, ordertime: '2024-06-01 10:00:00', liveRoomId: '302'}");
        put("orders", uid, "{id: 913092, _uid: {uid}, userid: {uid}, code: 'D913092', goodsid: 108, head: '糯种紫罗兰手串', price: '980', "
                + "money: '980.00', state: 1, ordertime: '2024-06-01 10:00:00', liveRoomId: '302'}");
        // A type-3 coupon that takes 100 off orders of 1000 or more, owned by this user.
        put("coupons", uid, "{id: 913093, _uid: {uid}, couponName: '满1000减100', couponType: 3, state: '1', lowReduce: '1000', reduceMoney: '100', "
                + "discount: '10', topReduce: '0', applyStarttime: '2024-01-01 00:00:00', applyEndtime: '" + end + "'}");

        NewLiveActivity activity = Robolectric.buildActivity(NewLiveActivity.class, LiveRoomTest.rooms(0, "302")).setup().get();
        final View room = LiveRoomTest.room(activity, "302").getView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The badge reaches "2" once both orders put above are loaded for room 302.
                return text(room, R.id.tv_order_num).equals("2");
            }
        });
        settle(300);
        // rl_order opens the pre-order dialog.
        room.findViewById(R.id.rl_order).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof LiveOrderDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        final LiveOrderDialog dialog = (LiveOrderDialog) ShadowDialog.getLatestDialog();
        ViewGroup goods = (ViewGroup) dialog.findViewById(R.id.ll_goods);
        assertEquals(2, goods.getChildCount());
        // With no saved address, the edit form is shown.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_edit).getVisibility());

        // no address yet, then a wrong phone, then a good address, saved on the stand-in
        dialog.findViewById(R.id.btn_ali).performClick();
        // Paying before any address is saved is refused with a toast.
        assertEquals("请填写地址信息", ShadowToast.getTextOfLatestToast());
        fill(dialog, R.id.et_name, "李四");
        // This number fails the phone check, so saving is refused and nothing is stored.
        fill(dialog, R.id.et_mobile, "23900001309");
        fill(dialog, R.id.et_address, "广州市天河区体育西路1号");
        dialog.findViewById(R.id.btn_save).performClick();
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        fill(dialog, R.id.et_mobile, "13900001309");
        // With a valid number, the saved address is shown and written to the addresses table in
        // the background.
        dialog.findViewById(R.id.btn_save).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_addr).getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored("addresses", "consignee", "李四", uid) != null;
            }
        });
        settle(200);
        // With an address but no order selected, paying is refused.
        dialog.findViewById(R.id.btn_ali).performClick();
        assertEquals("请选择要支付的订单", ShadowToast.getTextOfLatestToast());

        // the dearer order (listed second, newest first), with a coupon chosen in the coupon sheet
        String first = ((LiveOrderBean) goods.getChildAt(1).getTag()).orderId;
        assertEquals("913091", first);
        goods.getChildAt(1).performClick();
        dialog.findViewById(R.id.rl_coupon).performClick();
        Intent coupons = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseCouponDialogActivity.class.getName(), coupons.getComponent().getClassName());
        // The coupon sheet is started with the selected order's id, so it can offer coupons for
        // that order.
        assertEquals(first, coupons.getStringExtra("id"));
        // Robolectric only records the started intent, so the sheet is built by hand from it.
        final ChooseCouponDialogActivity sheet = Robolectric.buildActivity(ChooseCouponDialogActivity.class, coupons).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait lasts until the sheet lists two coupons, so row 1 exists before it is
                // picked.
                return adapter(sheet.findViewById(R.id.rcv)) != null && adapter(sheet.findViewById(R.id.rcv)).getData().size() == 2;
            }
        });
        // Picking a row and confirming passes the choice back to the dialog, whose coupon label
        // then shows the coupon's name.
        row(sheet.findViewById(R.id.rcv), 1).findViewById(R.id.parent).performClick();
        sheet.findViewById(R.id.btn_ok).performClick();
        assertEquals("满1000减100", text(dialog.findViewById(android.R.id.content), R.id.tv_coupon));

        // WeChat pay: the order takes the address; back from WeChat the query answers unpaid
        dialog.findViewById(R.id.btn_wechat).performClick();
        // Starting WeChat pay closes the dialog before any request finishes.
        assertFalse(dialog.isShowing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server adds usercouponid to the order record once the pay request with the
                // coupon reaches it.
                return order.has("usercouponid");
            }
        });
        JsonObject saved = server.store().find("orders", first);
        assertEquals("李四", saved.get("name").getAsString());
        // 15800.00 minus the 100 coupon gives 15700.00, and the address name has been copied onto
        // the order.
        assertEquals("15700.00", saved.get("money").getAsString());
        settle(300);
        // A MyBusEvent with code 1 makes the app query the pay result, which comes back unpaid, as
        // the toast awaited next shows.
        EventBus.getDefault().post(new MyBusEvent(1, null));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(first, result.getStringExtra("id"));
        // The default of true in getBooleanExtra means a missing extra would also fail this check.
        assertFalse(result.getBooleanExtra("is_paid", true));
        // The order's state on the server stays 1.
        assertEquals(1, server.store().find("orders", first).get("state").getAsInt());

        // Alipay answers unpaid as well
        ShadowToast.reset();
        // Toasts were cleared just before, so the failure toast awaited below comes from Alipay
        // and not from the WeChat attempt.
        room.findViewById(R.id.rl_order).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog.isShowing();
            }
        });
        // Child 0 is order 913092. The address saved earlier is reused, so no address toast stops
        // the Alipay attempt.
        goods.getChildAt(0).performClick();
        dialog.findViewById(R.id.btn_ali).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        result = shadowOf(activity).getNextStartedActivity();
        // The result screen names the Alipay order and again reports it unpaid.
        assertEquals("913092", result.getStringExtra("id"));
        assertFalse(result.getBooleanExtra("is_paid", true));
    }
}

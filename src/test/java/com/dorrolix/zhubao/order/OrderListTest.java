/*
 * Robolectric tests for the order list: the shortcuts and badge counts on the "me" page, the tab
 * of each order state, and the row buttons for cancel, pay, confirm and delete. Each test copies
 * seed orders to a fresh user and opens the order screen, optionally on a given tab. It then reads
 * rows through tab, which switches the pager and waits for an exact row count. Actions are
 * confirmed through dialogs and toasts and checked against the order's state on the server copy.
 * Paying goes through an address dialog and ends on the pay result screen with "is_paid" false.
 */
package com.dorrolix.zhubao.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.order.MyOrderActivity;
import com.dorrolix.zhubao.activity.order.OrderDetailActivity;
import com.dorrolix.zhubao.activity.order.PayResultActivity;
import com.dorrolix.zhubao.activity.order.ReBackDetailActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.model.order.OrderBean;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** My orders by state, cancel, pay an unpaid order (with the quick address), confirm, delete. */
public class OrderListTest extends OrderTestBase {

    /** The list of the tab, once it shows n rows. */
    private static RecyclerView tab(MyOrderActivity a, int index, int n) throws Exception {
        // Switches the pager to the tab at index. It then waits until that tab's fragment has a
        // view, its list has an adapter and it holds exactly n rows. The one-element array lets
        // the lambda keep the view it found. Calling with n = 0 after an action waits for the tab
        // to empty, which is how the tests check that a row has left.
        ViewPager pager = a.findViewById(R.id.pager);
        pager.setCurrentItem(index);
        final View[] root = new View[1];
        waitFor(() -> (root[0] = ((CommonFragmentPagerAdapter) pager.getAdapter()).getItem(index).getView()) != null
                && list(root[0]).getAdapter() != null && data(list(root[0])).size() == n);
        return list(root[0]);
    }

    /** The operation buttons of a row, by label. */
    private static List<String> buttons(RecyclerView rv, int position) {
        // Returns the labels of the row's operation buttons in layout order. Every child of
        // ll_operations must be a TextView, or the cast fails.
        LinearLayout ops = row(rv, position).findViewById(R.id.ll_operations);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < ops.getChildCount(); i++) r.add(((TextView) ops.getChildAt(i)).getText().toString());
        return r;
    }

    /**
     * The "position" extra picks the tab that the order screen opens on.
     */
    private MyOrderActivity orders(int position) {
        return open(MyOrderActivity.class, new Intent().putExtra("position", position));
    }

    @Test
    public void meShortcutOpensTheTabItsBadgeCountsAndEachStateShowsItsButtons() throws Exception {
        String uid = freshUser();
        // Seven seeds, the refunding 1306 and a second 1305 with allowRefund false make nine
        // orders for the "all" tab.
        for (String seed : new String[]{"1301", "1302", "1303", "1304", "1305", "1307", "1310"}) copy("orders", seed, uid);
        JsonObject refunding = copy("orders", "1306", uid);
        copy("orders", "1305", uid, "allowRefund", false);

        MainActivity main = open(MainActivity.class, new Intent());
        ((LinearLayout) main.findViewById(R.id.ll_anim)).getChildAt(4).performClick();
        // The unpaid badge appearing marks the counts as loaded. Each of the three badges below
        // must then read 1.
        waitFor(() -> main.findViewById(R.id.tv_unpaid_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.tv_unreceive_count));
        assertEquals("1", text(main, R.id.tv_finish_count));
        assertEquals("1", text(main, R.id.tv_refund_count));
        main.findViewById(R.id.tv_unreceive).performClick();
        MyOrderActivity a = next(main, MyOrderActivity.class);
        // The awaiting-receipt shortcut opens the order screen on tab 2, which holds only the
        // state 3 order.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView receive = tab(a, 2, 1);
        assertEquals(3, ((OrderBean) data(receive).get(0)).state);
        assertEquals("待收货", ((TextView) row(receive, 0).findViewById(R.id.tv_state)).getText().toString());

        RecyclerView all = tab(a, 0, 9);
        // Button labels indexed by order state. Index 0 is unused and state 7, cancelled, has no
        // buttons. State 3, for example, shows "[查看物流, 确认收货]".
        String[] expected = {"", "[取消订单, 立即付款]", "[联系客服]", "[查看物流, 确认收货]", "[马上评价, 删除订单, 申请退款]",
                "[删除订单, 申请退款]", "[联系客服, 查看退款进度]", "[]"};
        for (int i = 0; i < 9; i++) {
            OrderBean o = (OrderBean) data(all).get(i);
            // A state 5 order with allowRefund false loses the refund button and shows only
            // "[删除订单]".
            assertEquals(o.state == 5 && !o.allowRefund ? "[删除订单]" : expected[o.state], buttons(all, i).toString());
            String state = ((TextView) row(all, i).findViewById(R.id.tv_state)).getText().toString();
            // The label comes from the state index, so state 4 reads "待评价". State 6 is the
            // exception and reads "申请退款", not the array's "退款".
            assertEquals(o.state == 6 ? "申请退款" : new String[]{"", "待付款", "待发货", "待收货", "待评价", "已完成", "退款", "已取消"}[o.state], state);
        }
        RecyclerView refund = tab(a, 4, 1);
        // The progress button and a tap on the row itself both pass the order id as "id": one to
        // the refund progress screen, the other to the detail screen.
        text(row(refund, 0), "查看退款进度").performClick();
        assertEquals(s(refunding, "id"), started(a, ReBackDetailActivity.class).getStringExtra("id"));
        row(refund, 0).performClick();
        assertEquals(s(refunding, "id"), started(a, OrderDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void cancellingAnUnpaidOrderClosesIt() throws Exception {
        String uid = freshUser();
        JsonObject order = copy("orders", "1301", uid);
        MyOrderActivity a = orders(1);
        RecyclerView rv = tab(a, 1, 1);
        text(row(rv, 0), "取消订单").performClick();
        toast("订单已取消", () -> clickInDialog("确定"));
        // Cancelling moves the order to state 7, and the unpaid tab then empties.
        assertEquals(7, order.get("state").getAsInt());
        tab(a, 1, 0);
    }

    @Test
    public void payingAnUnpaidOrderGoesThroughTheAddressDialogAndAnswersUnpaid() throws Exception {
        String uid = freshUser();
        JsonObject order = copy("orders", "1301", uid);
        MyOrderActivity a = orders(1);
        text(row(tab(a, 1, 1), 0), "立即付款").performClick();
        // The pay dialog opens asynchronously. Its address line is filled from the order's own
        // address.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("广东省 广州市 天河区 体育西路100号", ((TextView) dialog.findViewById(R.id.tv_addr)).getText().toString());
        dialog.findViewById(R.id.btn_ali).performClick();
        waitFor(() -> a.isFinishing());
        Intent result = started(a, PayResultActivity.class);
        // getBooleanExtra defaults to true here, so this assert also proves that "is_paid" was set
        // and set to false. The order stays in state 1.
        assertFalse(result.getBooleanExtra("is_paid", true));
        assertEquals(s(order, "id"), result.getStringExtra("id"));
        assertEquals(1, order.get("state").getAsInt());
    }

    @Test
    public void payDialogChecksAndAddsTheAddressThenWeChatAnswersUnpaid() throws Exception {
        String uid = freshUser();
        // With the order's address, name and phone nulled, the dialog opens with its edit panel
        // shown.
        JsonObject order = copy("orders", "1301", uid, "address", null, "name", null, "phone", null);
        MyOrderActivity a = orders(1);
        text(row(tab(a, 1, 1), 0), "立即付款").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_edit).getVisibility());
        toast("请填写地址信息", () -> d.findViewById(R.id.btn_wechat).performClick());
        ((EditText) d.findViewById(R.id.et_name)).setText("李四");
        ((EditText) d.findViewById(R.id.et_mobile)).setText("2391112222");
        // A ten-digit number starting with 2 fails the phone check, and saving without an address
        // is refused next.
        toast("请填写正确的手机号码", () -> d.findViewById(R.id.btn_save).performClick());
        ((EditText) d.findViewById(R.id.et_mobile)).setText("13911112222");
        toast("请填写收货地址", () -> d.findViewById(R.id.btn_save).performClick());
        ((EditText) d.findViewById(R.id.et_address)).setText("云南省 昆明市 五华区 翠湖南路1号");
        d.findViewById(R.id.btn_save).performClick();
        assertEquals("李四", ((TextView) d.findViewById(R.id.tv_name)).getText().toString());
        // Saving shows the name at once and adds an address record for the user. The test waits
        // for that record before paying.
        waitFor(() -> has("addresses", "_uid", uid));
        settle(200);
        d.findViewById(R.id.btn_wechat).performClick();
        // Paying by WeChat first writes the new address onto the order.
        waitFor(() -> String.valueOf(s(order, "address")).endsWith("云南省 昆明市 五华区 翠湖南路1号"));
        settle(300);
        // Posts event 1 with a null payload on the default EventBus. The screen then finishes and
        // starts the result screen with "is_paid" false.
        EventBus.getDefault().post(new MyBusEvent(1, null));
        waitFor(() -> a.isFinishing());
        Intent paid = started(a, PayResultActivity.class);
        assertFalse(paid.getBooleanExtra("is_paid", true));
        assertEquals("李四", s(order, "name"));
        // The result screen, opened with that same intent, shows the order code and "微信" as the
        // pay way.
        PayResultActivity result = open(PayResultActivity.class, paid);
        waitFor(() -> text(result, R.id.tv_no).equals(s(order, "code")));
        assertEquals("微信", text(result, R.id.tv_pay_way));
    }

    @Test
    public void confirmingReceiptMovesTheOrderOn() throws Exception {
        String uid = freshUser();
        JsonObject order = copy("orders", "1303", uid);
        MyOrderActivity a = orders(2);
        text(row(tab(a, 2, 1), 0), "确认收货").performClick();
        toast("操作成功", () -> clickInDialog("确定"));
        // Confirming receipt moves the order to state 4, and it leaves the awaiting-receipt tab.
        assertEquals(4, order.get("state").getAsInt());
        tab(a, 2, 0);
    }

    @Test
    public void deletingAFinishedOrderRemovesIt() throws Exception {
        String uid = freshUser();
        JsonObject order = copy("orders", "1304", uid);
        MyOrderActivity a = orders(3);
        RecyclerView rv = tab(a, 3, 1);
        text(row(rv, 0), "删除订单").performClick();
        toast("删除成功", () -> clickInDialog("确定"));
        // Only the user's copy is deleted. The seed record with id 1304 stays in the orders table.
        assertNull(server.store().find("orders", s(order, "id")));
        tab(a, 3, 0);
        assertTrue(has("orders", "id", "1304"));
    }
}

/*
 * Tests the coupon screens: the tabbed list of a user's coupons, choosing a coupon for an unpaid
 * order on its own screen before paying, and claiming an event coupon from a web page. Coupons and
 * orders are copied into the store for a fresh user, sometimes with fields overridden. Each tab or
 * list is awaited until it holds the expected number of rows.
 */
package com.dorrolix.zhubao.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.activity.order.ChooseCouponDialogActivity;
import com.dorrolix.zhubao.activity.order.CouponListActivity;
import com.dorrolix.zhubao.activity.order.MyOrderActivity;
import com.dorrolix.zhubao.activity.order.PayResultActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.ui.dialog.CouponInstructionDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My coupons by state, the order-coupon screen of an unpaid order, claiming an event coupon. */
public class CouponTest extends OrderTestBase {

    /**
     * Selects the given tab, then waits until that tab's fragment has a view whose list is bound
     * with exactly n rows; if that count never arrives, waitFor keeps failing. The one-slot array
     * lets the lambda keep the view it found.
     */
    private static RecyclerView page(android.support.v4.app.FragmentActivity a, int id, int index, int n) throws Exception {
        ViewPager pager = a.findViewById(id);
        pager.setCurrentItem(index);
        final View[] root = new View[1];
        waitFor(() -> (root[0] = ((CommonFragmentPagerAdapter) pager.getAdapter()).getItem(index).getView()) != null
                && list(root[0]).getAdapter() != null && data(list(root[0])).size() == n);
        return list(root[0]);
    }

    private static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void couponsAreListedByStateWithTheirRules() throws Exception {
        String uid = freshUser();
        copy("coupons", "1502", uid);
        copy("coupons", "1504", uid);
        // A second copy of 1502 is turned into a free purchase-fee coupon limited to a named live
        // room. It is shown first on the tab the test calls unused.
        copy("coupons", "1502", uid, "couponType", 4, "scopeOfUse", 4, "designatedLiveTitle", "翡翠专场");
        copy("coupons", "1505", uid);
        copy("coupons", "1506", uid);
        copy("coupons", "1508", uid);
        CouponListActivity a = open(CouponListActivity.class, new Intent());
        // The list opens on tab 1, which holds three rows; tab 0 holds one row and tab 2, read as
        // expired, holds two.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
        RecyclerView unused = page(a, R.id.vp, 1, 3);
        View free = row(unused, 0), live = row(unused, 1), voucher = row(unused, 2);
        assertEquals("免代购费", shown(free, R.id.tv_money));
        assertEquals("免直播间商品代购费", shown(free, R.id.tv_name));
        assertEquals("使用范围：翡翠专场", shown(free, R.id.tv_condition));
        assertEquals("使用范围：全部直播间", shown(live, R.id.tv_condition));
        // A cash voucher shows its amount and its unit separately, 50 and the yuan word.
        assertEquals("50", shown(voucher, R.id.tv_money));
        assertEquals("元", shown(voucher, R.id.tv_unit));
        assertEquals("代金券", shown(voucher, R.id.tv_type));
        assertEquals("满500减30", shown(row(page(a, R.id.vp, 0, 1), 0), R.id.tv_name));
        RecyclerView expired = page(a, R.id.vp, 2, 2);
        assertEquals("9折券", shown(row(expired, 0), R.id.tv_name));

        // The info icon on an expired row still opens the instruction dialog, and its close button
        // hides it.
        row(expired, 0).findViewById(R.id.iv_instruction).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CouponInstructionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.imb_close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void orderCouponIsChosenOnItsOwnScreenAndAppliedToThePayment() throws Exception {
        String uid = freshUser();
        // With allowApplyCoupon set, the order's pay dialog shows the coupon row, checked below.
        JsonObject order = copy("orders", "1301", uid, "allowApplyCoupon", true);
        JsonObject coupon = copy("coupons", "1501", uid);
        copy("coupons", "1502", uid);
        // A 2000 threshold is above the 1680 order, so the chooser lists only the opt-out row and
        // the two usable coupons, three rows in all.
        copy("coupons", "1503", uid, "lowReduce", "2000");
        MyOrderActivity orders = open(MyOrderActivity.class, new Intent().putExtra("position", 1));
        RecyclerView rv = page(orders, R.id.pager, 1, 1);
        text(row(rv, 0), "立即付款").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_coupon).getVisibility());
        dialog.findViewById(R.id.rl_coupon).performClick();
        Intent pick = started(orders, ChooseCouponDialogActivity.class);
        assertEquals(s(order, "id"), pick.getStringExtra("id"));

        ChooseCouponDialogActivity c = open(ChooseCouponDialogActivity.class, pick);
        RecyclerView coupons = list(c.getWindow().getDecorView());
        waitFor(() -> coupons.getAdapter() != null && data(coupons).size() == 3);
        assertEquals("不使用", shown(row(coupons, 0), R.id.tv_name));
        // Pressing OK with nothing chosen shows a toast and keeps the screen open.
        toast("请选择要使用的优惠券", () -> c.findViewById(R.id.btn_ok).performClick());
        click(row(coupons, 1), "50元代金券");
        // A second click on the same coupon clears the choice, so OK is refused again.
        click(row(coupons, 1), "50元代金券");
        toast("请选择要使用的优惠券", () -> c.findViewById(R.id.btn_ok).performClick());
        assertFalse(c.isFinishing());
        click(row(coupons, 2), "满1000减100");
        // Choosing the 100-off coupon closes the chooser, and its name appears in the pay dialog,
        // which is still open.
        c.findViewById(R.id.btn_ok).performClick();
        assertTrue(c.isFinishing());
        assertEquals("满1000减100", ((TextView) dialog.findViewById(R.id.tv_coupon)).getText().toString());

        dialog.findViewById(R.id.btn_ali).performClick();
        waitFor(() -> orders.isFinishing());
        assertFalse(started(orders, PayResultActivity.class).getBooleanExtra("is_paid", true));
        // Paying applies the coupon, 1680 - 100 = 1580.00, and coupon 1501 reads state 2, while
        // Alipay still answers unpaid.
        assertEquals("1580.00", s(order, "money"));
        assertEquals("2", s(coupon, "state"));
    }

    @Test
    public void eventCouponIsClaimedOnceForItsProduct() throws Exception {
        String uid = freshUser();
        HtmlActivity a = open(HtmlActivity.class, new Intent().putExtra("title", "新人礼包")
                .putExtra("url", server.baseUrl() + "h5/newcomer.html"));
        // getCoupon is called directly, as the web page would call it; a product code other than
        // the event's is refused.
        toast("活动商品不符", () -> a.getCoupon("1601", "SKU-OTHER"));
        toast("领取成功", () -> a.getCoupon("1601", "SKU-NEW"));
        // After the claim exactly one coupon belongs to the user, and a second claim is refused.
        assertTrue(has("coupons", "couponName", "新人专享满200减30"));
        int mine = 0;
        for (JsonObject o : server.store().table("coupons")) if (uid.equals(s(o, "_uid"))) mine++;
        assertEquals(1, mine);
        toast("您已领取过该优惠券", () -> a.getCoupon("1601", "SKU-NEW"));
    }
}

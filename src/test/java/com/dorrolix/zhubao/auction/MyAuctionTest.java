/*
 * Checks the "my auctions" screen, whose five pager tabs filter the signed-in user's lots by
 * state. Each row shows a status and an action button; the buttons open a lot, cancel a reminder,
 * delete a lost lot or start payment. The helpers select a tab, wait until that tab's fragment has
 * a list with an adapter, and read rows as the id followed by the two status texts. Tests seed the
 * fake server's store under its lock before building the activity, so the first load sees the
 * seeded rows. The payment test then carries the started intents into the confirm-order screen and
 * the pay-result screen.
 */
package com.dorrolix.zhubao.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.Auction.AuctionConfirmOrderActivity;
import com.dorrolix.zhubao.activity.Auction.MyAuctionActivity;
import com.dorrolix.zhubao.activity.Auction.MyAuctionBean;
import com.dorrolix.zhubao.activity.Auction.MyAuctionFragment;
import com.dorrolix.zhubao.activity.order.PayResultActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** My auctions by state with their row actions, paying for a won lot from there. */
public class MyAuctionTest extends AuctionTestBase {

    /** The list of the tab at index, once loaded. */
    private static RecyclerView tab(final MyAuctionActivity a, final int index) throws Exception {
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.vp)).setCurrentItem(index);
        // A one-element array lets the anonymous `Callable` hand the found list back, because
        // captured locals must be final.
        final RecyclerView[] rv = new RecyclerView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tab fragments are told apart by their `index` argument, since the pager can keep
                // more than one alive. A fragment whose view is not created yet is skipped.
                for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
                    if (f instanceof MyAuctionFragment && f.getArguments().getInt("index") == index && f.getView() != null)
                        rv[0] = f.getView().findViewById(R.id.rcv);
                // The adapter must be set, because `rows` and the other helpers cast it and read
                // its data.
                return rv[0] != null && rv[0].getAdapter() != null;
            }
        });
        // Returns the list as soon as it has an adapter; its data may still be empty.
        return rv[0];
    }

    private static List<String> rows(RecyclerView rv) {
        List<String> r = new ArrayList<>();
        for (Object o : ((BaseRecyclerAdapter<?>) rv.getAdapter()).getData()) {
            MyAuctionBean b = (MyAuctionBean) o;
            // `r.size()` is the position of the current bean, because the entry is appended only
            // after its row is read. This assumes adapter data order equals row positions.
            r.add(b.id + " " + text(row(rv, r.size()), R.id.orderStatus) + " " + text(row(rv, r.size()), R.id.value_state));
        }
        return r;
    }

    /**
     * Ids are compared through `String.valueOf`, so a numeric bean id matches a lot given as a
     * string. Returns the lot itself when present, otherwise null.
     */
    private static String has(RecyclerView rv, String lot) {
        for (Object o : ((BaseRecyclerAdapter<?>) rv.getAdapter()).getData())
            if (String.valueOf(((MyAuctionBean) o).id).equals(lot)) return lot;
        return null;
    }

    private static View rowOf(RecyclerView rv, String lot) {
        List<?> data = ((BaseRecyclerAdapter<?>) rv.getAdapter()).getData();
        // The row is found by its data index and not by text, because several rows can share the
        // same status texts.
        for (int i = 0; i < data.size(); i++) if (String.valueOf(((MyAuctionBean) data.get(i)).id).equals(lot)) return row(rv, i);
        return null;
    }

    @Test
    public void eachTabListsTheLotsInItsState() throws Exception {
        // A seeded account, so the expected ids below are fixed store rows.
        signIn("13800000001");
        MyAuctionActivity a = Robolectric.buildActivity(MyAuctionActivity.class).setup().get();
        // Tab 0 lists every state. Tabs 1 to 4 must each hold exactly the pending, bidding, won
        // and lost subsets of it, and each status always comes with the same action text.
        assertEquals("[1001 竞拍中 去出价, 1003 竞拍中 去出价, 1004 待开拍 取消提醒, 1005 待开拍 取消提醒, 1006 竞拍成功 去支付, "
                + "1007 竞拍失败 删除拍卖, 1010 竞拍成功 去支付, 1011 竞拍失败 删除拍卖]", rows(tab(a, 0)).toString());
        assertEquals("[1004 待开拍 取消提醒, 1005 待开拍 取消提醒]", rows(tab(a, 1)).toString());
        assertEquals("[1001 竞拍中 去出价, 1003 竞拍中 去出价]", rows(tab(a, 2)).toString());
        assertEquals("[1006 竞拍成功 去支付, 1010 竞拍成功 去支付]", rows(tab(a, 3)).toString());
        assertEquals("[1007 竞拍失败 删除拍卖, 1011 竞拍失败 删除拍卖]", rows(tab(a, 4)).toString());
        RecyclerView bidding = tab(a, 2);
        // Row 0 of the bidding tab is lot 1001. Its action starts a screen with 1001 as the int
        // extra `id`, while other tests pass ids as strings.
        assertEquals("冰种56mm ¥1500.00", text(row(bidding, 0), R.id.good_miaoshu) + " " + text(row(bidding, 0), R.id.current_price));
        row(bidding, 0).findViewById(R.id.value_state).performClick();
        assertEquals(1001, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void aReminderIsCancelledAndALostLotDeleted() throws Exception {
        String uid = signIn("13900001501");
        // A fresh account, so only lots created or seeded for it show up. This lot, built with the
        // user's id among its arguments, is listed for the user as lost.
        String lost = lot(-7200, -60, 3, 900, Integer.parseInt(uid), 850);
        JsonObject reminder = new JsonObject();
        reminder.addProperty("_uid", uid);
        // A reminder on seeded lot 1004 is the only link between this user and that lot. It is
        // what makes 1004 appear as "待开拍".
        reminder.addProperty("auctionId", "1004");
        synchronized (server.store()) {
            server.store().table("reminders").add(reminder);
        }
        MyAuctionActivity a = Robolectric.buildActivity(MyAuctionActivity.class).setup().get();
        final RecyclerView all = tab(a, 0);
        // Exactly two rows, with the lost lot first.
        assertEquals("[" + lost + " 竞拍失败 删除拍卖, 1004 待开拍 取消提醒]", rows(all).toString());

        rowOf(all, "1004").findViewById(R.id.value_state).performClick();
        // Both the reminder cancel and the delete go through a confirm dialog whose OK button
        // sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(toast("取消成功"));
        // `contains` compares JSON content, so this proves the reminder row is gone from the
        // store.
        assertFalse(server.store().table("reminders").contains(reminder));
        // The cancelled row stays in the open list with its action button hidden; it is not
        // removed.
        assertEquals(View.GONE, rowOf(all, "1004").findViewById(R.id.value_state).getVisibility());

        rowOf(all, lost).findViewById(R.id.value_state).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(toast("删除成功"));
        // The deleted lot leaves the adapter data at once.
        assertEquals(null, has(all, lost));
        // A newly built screen reloads from the server and is empty, so both the reminder cancel
        // and the deletion were stored.
        a = Robolectric.buildActivity(MyAuctionActivity.class).setup().get();
        assertEquals("[]", rows(tab(a, 0)).toString());
    }

    @Test
    public void aWonLotIsPaidWithTheIdentificationFeeAndACouponAndTheResultSaysUnpaid() throws Exception {
        String uid = signIn("13900001502");
        // The user's id sits in a different argument position than in the lost-lot test, and this
        // lot is listed as won at a final price of 800.
        String won = lot(-7200, -60, Integer.parseInt(uid), 800, 2, 750);
        JsonObject address = new JsonObject();
        // A default address for this user, which the confirm screen must preselect.
        for (String[] kv : new String[][]{{"id", "9" + uid}, {"_uid", uid}, {"consignee", "孙八"}, {"phone", "13900001502"},
                {"area", "浙江省 杭州市"}, {"address", "西湖路2号"}, {"isdefault", "1"}})
            address.addProperty(kv[0], kv[1]);
        synchronized (server.store()) {
            server.store().table("addresses").add(address);
            // Gives this user the coupons that the confirm screen later offers as one usable
            // 50-yuan voucher.
            copy("coupons", "1502", uid);
        }
        MyAuctionActivity my = Robolectric.buildActivity(MyAuctionActivity.class).setup().get();
        // Tab 3 is the won tab; the row's "去支付" button starts the confirm-order screen.
        rowOf(tab(my, 3), won).findViewById(R.id.value_state).performClick();
        Intent confirm = shadowOf(my).getNextStartedActivity();
        assertEquals(AuctionConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());

        // The captured intent is replayed into a real activity, so the lot id travels as the app
        // sent it.
        final AuctionConfirmOrderActivity c = Robolectric.buildActivity(AuctionConfirmOrderActivity.class, confirm).setup().get();
        View v = c.getWindow().getDecorView();
        waitFor(shows(v, R.id.tv_address, "浙江省 杭州市 西湖路2号"));
        // Worked total: 800 at first, 870 once the service box adds 70, and 820 after the 50
        // coupon.
        assertEquals("800.00", text(v, R.id.tv_money_all));
        c.findViewById(R.id.cb_service).performClick();
        waitFor(shows(v, R.id.tv_money_all, "870.00"));
        // the chosen coupon goes with the order
        waitFor(shows(v, R.id.tv_coupons, "1张可用"));
        c.findViewById(R.id.linear_coupons).performClick();
        clickInDialog("50元代金券");
        clickInDialog("确定");
        waitFor(shows(v, R.id.tv_money_all, "820.00"));

        c.findViewById(R.id.tv_submit).performClick();
        Intent result = null;
        // Submitting is asynchronous. The loop polls for a started screen for up to 20 seconds,
        // settling 50 ms between tries, and ends on the first intent.
        for (long end = System.currentTimeMillis() + 20000; result == null && System.currentTimeMillis() < end; settle(50))
            result = shadowOf(c).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The default is true, so false shows the result screen was told the order is unpaid.
        assertFalse(result.getBooleanExtra("is_paid", true));
        JsonObject order = server.store().find("orders", result.getStringExtra("id"));
        // The stored order keeps the discounted 820.00 and state 1 for this lot.
        assertEquals(won + " 820.00 1", order.get("auctionId").getAsString() + " " + order.get("money").getAsString() + " " + order.get("state").getAsString());
        PayResultActivity r = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        // Opening the result screen with that intent must show payment failed.
        waitFor(shows(r.getWindow().getDecorView(), R.id.tv_result, "支付失败"));
    }
}

/*
 * Exercises the auction detail screen: showing a seeded lot, bidding through the bid sheet over
 * the STOMP socket, reacting to other users' bids and to the lot's end, and paying for a won lot
 * through the confirm-order screen. Most tests make their own lot with lot(...), so bids and end
 * times can be set freely, and they edit the shared server store only while synchronized on it.
 * Each step waits on a view's text or the latest toast, because socket pushes and HTTP replies
 * arrive asynchronously.
 */
package com.dorrolix.zhubao.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.Auction.AuctionConfirmOrderDetailsActivity;
import com.dorrolix.zhubao.activity.Auction.AuctionExplainDialog;
import com.dorrolix.zhubao.activity.Auction.AuctionGoodsDetailsBean;
import com.dorrolix.zhubao.activity.Auction.AuctionProductDetailsActivity;
import com.dorrolix.zhubao.activity.Auction.AuctionRecodeActivity;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.activity.order.PayOrderActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A lot's detail, bidding over the socket and the lot's end, the bid history, paying from the detail. */
public class AuctionBidTest extends AuctionTestBase {

    /**
     * Builds the detail screen for a lot id and returns only once the name from the store's record
     * is on screen, so callers can read the other fields without racing the first load.
     */
    private AuctionProductDetailsActivity open(String id) throws Exception {
        AuctionProductDetailsActivity a = Robolectric.buildActivity(AuctionProductDetailsActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        // The expected name comes from the store itself, so the helper works for seed lots and for
        // copies made by lot(...) alike.
        waitFor(shows(a.getWindow().getDecorView(), R.id.tv_name, server.store().find("auctions", id).get("name").getAsString()));
        return a;
    }

    /**
     * Returns the first entry of the lot's bid history, which these tests treat as the highest
     * bid, or null when the list is empty; it reads under the same lock the tests hold when
     * writing the store.
     */
    private static JsonObject topBid(String lot) {
        synchronized (server.store()) {
            JsonArray h = server.store().find("auctions", lot).getAsJsonArray("bidHistories");
            return h.size() == 0 ? null : h.get(0).getAsJsonObject();
        }
    }

    @Test
    public void aLotShowsItsPriceHistoryRulesAndLinks() throws Exception {
        signIn("13800000001");
        AuctionProductDetailsActivity a = open("1003");
        View v = a.getWindow().getDecorView();
        // Seed lot 1003 is bidding, so the title shows the current price rather than the opening
        // price checked for 1012 below.
        assertEquals("当前价 ¥ 13000.00", text(v, R.id.tv_price_title) + " " + text(v, R.id.tv_price));
        assertEquals("¥ 12000.00 ¥ 500.00", text(v, R.id.rule_qi) + " " + text(v, R.id.rule_jia));
        assertEquals("2次 收藏家老李 领先 13000.00", text(v, R.id.recode_number) + " " + text(v, R.id.user_name) + " "
                + text(v, R.id.recode_vip) + " " + text(v, R.id.recode_value));
        assertEquals("出局 12500.00", text(v, R.id.recode_vip01) + " " + text(v, R.id.recode_value01));
        // Only the shape of the countdown is checked, with an hour of 00 to 02, because the
        // remaining time moves while the test runs.
        assertTrue((text(v, R.id.hour) + ":" + text(v, R.id.minute)).matches("0[0-2]:\\d\\d"));
        assertTrue(v.findViewById(R.id.tv_buy).isEnabled());

        v.findViewById(R.id.auction_explain).performClick();
        // Checks both the dialog's type and that it is showing, so an earlier dialog of another
        // kind cannot pass.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AuctionExplainDialog && ShadowDialog.getLatestDialog().isShowing());
        v.findViewById(R.id.tv_kefu).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertTrue(chat.getDataString().startsWith("rong://") && chat.getStringExtra("text").contains("满绿蛋面戒指（高货）"));
        v.findViewById(R.id.propaganda).performClick();
        Intent html = shadowOf(a).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), html.getComponent().getClassName());
        assertTrue(html.getStringExtra("url").endsWith("h5/auction-rules.html"));
        v.findViewById(R.id.imb_more_02).performClick();
        // The copy button puts a multi-line description on the clipboard; the size line must
        // appear in the middle and the item number must be the last line, and the whole copy is
        // printed if this fails.
        String copied = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("\n尺寸：56mm\n") && copied.endsWith("\n货号：P1003"));

        // the full history, newest first, the first one leading
        v.findViewById(R.id.get_more_auction_recode).performClick();
        // The history screen is built from the intent the detail screen started, so it receives
        // exactly the extras the detail passed.
        AuctionRecodeActivity history = Robolectric.buildActivity(AuctionRecodeActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("2次出价", text(history.getWindow().getDecorView(), R.id.title));
        RecyclerView rv = history.findViewById(R.id.rcv);
        assertEquals("领先 ¥ 13000.00", text(row(rv, 0), R.id.recode_vip) + " " + text(row(rv, 0), R.id.recode_value));
        assertEquals("出局 翡翠小白", text(row(rv, 1), R.id.recode_vip) + " " + text(row(rv, 1), R.id.name));
    }

    @Test
    public void aLotNotYetStartedShowsItsOpeningPriceAndTakesNoBid() throws Exception {
        signIn("13800000001");
        AuctionProductDetailsActivity a = open("1012");
        View v = a.getWindow().getDecorView();
        assertEquals("起拍价 ¥ 5000.00", text(v, R.id.tv_price_title) + " " + text(v, R.id.tv_price));
        assertEquals(server.store().find("auctions", "1012").get("startTime").getAsString() + "开始", text(v, R.id.tv_buy));
        assertFalse(v.findViewById(R.id.tv_buy).isEnabled());
        assertEquals("0次", text(v, R.id.recode_number));
        assertEquals(View.VISIBLE, v.findViewById(R.id.no_get_value_parent).getVisibility());
    }

    @Test
    public void aBidGoesOverTheSocketAndAnOutbidReachesTheScreen() throws Exception {
        String uid = signIn("13900001301");
        // A lot that opened ten minutes ago and ends in an hour, holding one bid of 200 by user 2.
        String lot = lot(-600, 3600, 2, 200);
        AuctionProductDetailsActivity a = open(lot);
        View v = a.getWindow().getDecorView();
        v.findViewById(R.id.tv_buy).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The sheet opens at the current highest bid, 200.0, with the lot's step of 50.0.
        assertEquals("200.0 加价幅度：50.0", text(d.getWindow().getDecorView(), R.id.value) + " " + text(d.getWindow().getDecorView(), R.id.value_number));
        // the sheet's own checks against the highest bid
        d.findViewById(R.id.send_value).performClick();
        waitFor(toast("出价价格不能等于或低于当前最高价格"));
        // Pressing minus at the current highest bid is refused with its own toast and leaves the
        // amount at 200, so the single plus that follows gives 250.
        d.findViewById(R.id.value_reduce).performClick();
        waitFor(toast("出价价格不能小于当前最高价格"));
        d.findViewById(R.id.value_plus).performClick();
        d.findViewById(R.id.send_value).performClick();
        waitFor(shows(v, R.id.recode_value, "250.00"));
        // After the accepted bid the lot shows two bids, and the sheet's send button switches to
        // its leading label and is disabled.
        assertEquals("2次 领先中", text(v, R.id.recode_number) + " " + text(d.getWindow().getDecorView(), R.id.send_value));
        assertFalse(d.findViewById(R.id.send_value).isEnabled());
        // The store records the bid as this user's at 250.0, first in the history.
        assertEquals(uid + " 250.0", topBid(lot).get("userId").getAsString() + " " + topBid(lot).get("price").getAsString());

        // Another user bids 300 over the socket; this screen sends no request of its own, so it
        // must learn of the new bid by push.
        bidAs("13900001302", lot, 300);
        waitFor(shows(v, R.id.recode_value, "300.00"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.auction_success).getVisibility());
        assertEquals("您的出价已被超越", text(v, R.id.top_auction));
        assertEquals("当前价 ¥ 300.00", text(v, R.id.tv_price_title) + " " + text(v, R.id.tv_price));
        // The sheet switches to its outbid label, resets its amount to the new highest price,
        // 300.0, and allows sending again.
        assertEquals("被超越 继续加价 300.0", text(d.getWindow().getDecorView(), R.id.send_value) + " " + text(d.getWindow().getDecorView(), R.id.value));
        assertTrue(d.findViewById(R.id.send_value).isEnabled());
    }

    @Test
    public void aLeaderWhoRaisedTheAmountCanBidAgainWhenOutbidBelowIt() throws Exception {
        signIn("13900001305");
        String lot = lot(-600, 3600, 2, 200);
        AuctionProductDetailsActivity a = open(lot);
        View v = a.getWindow().getDecorView();
        v.findViewById(R.id.tv_buy).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // One step gives a leading bid of 250; two more steps raise the sheet to 350 while it
        // keeps its leading label.
        d.findViewById(R.id.value_plus).performClick();
        d.findViewById(R.id.send_value).performClick();
        waitFor(shows(v, R.id.recode_value, "250.00"));
        d.findViewById(R.id.value_plus).performClick();
        d.findViewById(R.id.value_plus).performClick();
        assertEquals("领先中 350.0", text(d.getWindow().getDecorView(), R.id.send_value) + " " + text(d.getWindow().getDecorView(), R.id.value));

        // The 300 from another user is below the 350 dialled in but above the 250 this user leads
        // with; it still counts as outbid, and the sheet resets to 300.0 and re-enables sending.
        bidAs("13900001302", lot, 300);
        waitFor(shows(v, R.id.recode_value, "300.00"));
        assertEquals("被超越 继续加价 300.0", text(d.getWindow().getDecorView(), R.id.send_value) + " " + text(d.getWindow().getDecorView(), R.id.value));
        assertTrue(d.findViewById(R.id.send_value).isEnabled());
    }

    @Test
    public void aRefusedBidThenTheWinIsPaidFromTheDetail() throws Exception {
        String uid = signIn("13900001303");
        String lot = lot(-600, 3600, 2, 200);
        AuctionProductDetailsActivity a = open(lot);
        View v = a.getWindow().getDecorView();
        // Raises the stored top bid to 1000 while the screen still shows 200, so the sheet's own
        // checks pass but the socket refuses the bid.
        synchronized (server.store()) {
            // a higher bid the screen has not heard of: the socket refuses the user's bid
            JsonObject b = topBid(lot).deepCopy();
            b.addProperty("price", 1000);
            server.store().find("auctions", lot).getAsJsonArray("bidHistories").set(0, b);
        }
        v.findViewById(R.id.tv_buy).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.value_plus).performClick();
        // One step gives 250, below the stored 1000; the refusal arrives as a toast, and the
        // stored top bid stays at 1000.
        d.findViewById(R.id.send_value).performClick();
        waitFor(toast("出价失败"));
        assertEquals("1000", topBid(lot).get("price").getAsString());

        // The refusal left the amount at 250, so sixteen more steps give 250 + 16 × 50 = 1050, one
        // step above the hidden 1000, and this bid is accepted.
        for (int i = 0; i < 16; i++) d.findViewById(R.id.value_plus).performClick();
        d.findViewById(R.id.send_value).performClick();
        waitFor(shows(v, R.id.recode_value, "1050.00"));
        synchronized (server.store()) {
            // Moves the end to one second from now, so the lot ends with this user leading and the
            // screen must turn to its won state without any action from the test.
            server.store().find("auctions", lot).addProperty("endTime", time(1));
        }
        waitFor(shows(v, R.id.tv_buy, "竞拍成功"));
        assertEquals("恭喜您竞拍成功", text(v, R.id.top_auction));
        assertEquals("竞拍成功 去支付", text(d.getWindow().getDecorView(), R.id.send_value));

        // from the detail: pay reloads the lot and opens the confirmation
        d.findViewById(R.id.send_value).performClick();
        // Polls every 50 ms for up to ten seconds, because the confirm screen starts only after
        // the reload answers; if nothing starts, confirm stays null and the next line throws.
        Intent confirm = null;
        for (long end = System.currentTimeMillis() + 10000; confirm == null && System.currentTimeMillis() < end; settle(50))
            confirm = shadowOf(a).getNextStartedActivity();
        assertEquals(AuctionConfirmOrderDetailsActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(lot, String.valueOf(((AuctionGoodsDetailsBean) confirm.getSerializableExtra("goods")).id));

        // The confirm screen is built from the exact intent the detail started, which carries the
        // lot as a serialized goods bean.
        AuctionConfirmOrderDetailsActivity c = Robolectric.buildActivity(AuctionConfirmOrderDetailsActivity.class, confirm).setup().get();
        waitFor(shows(c.getWindow().getDecorView(), R.id.tv_money_all, "1050.00"));
        assertEquals(View.VISIBLE, c.findViewById(R.id.tv_choose_address).getVisibility());
        c.findViewById(R.id.tv_submit).performClick();
        // With no address on file, submit is blocked with a toast.
        waitFor(toast("请先地址"));

        // Adds a default address for this user, with an id of 9 followed by the uid so it differs
        // per user, and a copy of coupon 1502. A new confirm screen is built afterwards so both
        // are loaded by its first requests.
        JsonObject address = new JsonObject();
        for (String[] kv : new String[][]{{"id", "9" + uid}, {"_uid", uid}, {"consignee", "钱七"}, {"phone", "13900001303"}, {"area", "广东省 广州市"}, {"address", "中山路1号"}, {"isdefault", "1"}})
            address.addProperty(kv[0], kv[1]);
        synchronized (server.store()) {
            server.store().table("addresses").add(address);
            copy("coupons", "1502", uid);
        }
        c = Robolectric.buildActivity(AuctionConfirmOrderDetailsActivity.class, confirm).setup().get();
        waitFor(shows(c.getWindow().getDecorView(), R.id.tv_address, "广东省 广州市 中山路1号"));
        c.findViewById(R.id.rb_offline).performClick();
        // the chosen coupon goes with the order
        waitFor(shows(c.getWindow().getDecorView(), R.id.tv_coupons, "1张可用"));
        c.findViewById(R.id.linear_coupons).performClick();
        clickInDialog("50元代金券");
        clickInDialog("确定");
        // The 50-yuan coupon takes 1050.00 down to 1000.00.
        waitFor(shows(c.getWindow().getDecorView(), R.id.tv_money_all, "1000.00"));
        c.findViewById(R.id.tv_submit).performClick();
        Intent pay = null;
        // Same polling as for the confirm screen, here waiting for the payment screen after
        // submit.
        for (long end = System.currentTimeMillis() + 10000; pay == null && System.currentTimeMillis() < end; settle(50))
            pay = shadowOf(c).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject order = server.store().find("orders", pay.getStringExtra("id"));
        // The created order must reference this lot, carry the discounted 1000.00, and have state
        // 1.
        assertEquals(lot + " 1000.00 1", order.get("auctionId").getAsString() + " " + order.get("money").getAsString() + " " + order.get("state").getAsString());
    }

    @Test
    public void aLotEndingWithoutBidsIsUnsold() throws Exception {
        signIn("13900001304");
        // A lot that opened ten minutes ago and ends four seconds from now with no bids; the
        // screen must switch to its unsold state on its own once the end passes.
        String lot = lot(-600, 4);
        AuctionProductDetailsActivity a = open(lot);
        View v = a.getWindow().getDecorView();
        waitFor(shows(v, R.id.tv_buy, "流拍"));
        assertFalse(v.findViewById(R.id.tv_buy).isEnabled());
        assertEquals("此商品遗憾流拍", text(v, R.id.top_auction));
    }
}

/*
 * Drives the auction video feed from the main screen and follows one lot from display to win. It
 * opens the fourth bottom tab, moves the auction home pager to its second page, and waits until
 * the video list fragment holds detail pages for two newly created lots. On one page it likes,
 * bids and watches the ending, checking each step against the fake server's store. The page helper
 * finds a lot's page by the id inside the JSON argument each detail fragment was given. The store
 * is read and written under its own lock, the same lock the test takes when it changes a lot.
 */
package com.dorrolix.zhubao.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.Auction.AuctionHomeFragment02;
import com.dorrolix.zhubao.activity.Auction.AuctionVideoDetailFragment;
import com.dorrolix.zhubao.activity.Auction.AuctionVideoListFragment;
import com.dorrolix.zhubao.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The auction video feed and bidding from it. */
public class AuctionVideoTest extends AuctionTestBase {

    /**
     * The pattern includes the trailing comma, so lot 12 does not match a page for lot 123.
     * Returns null while no child page for the lot has been added yet.
     */
    private static View page(AuctionVideoListFragment list, String lot) {
        for (Fragment f : list.getChildFragmentManager().getFragments())
            if (f instanceof AuctionVideoDetailFragment && f.getArguments().getString("json").contains("\"id\":" + lot + ","))
                return f.getView();
        return null;
    }

    @Test
    public void aBidFromTheVideoGoesToThatLotOnlyAndItsWinReachesThePage() throws Exception {
        String uid = signIn("13900001401");
        // Both lots get the same first two arguments, and only `lot` gets two more. The price line
        // below shows that lot at ¥200.00 with one bid, and `next` is later shown to have no bids
        // at all.
        final String next = lot(-600, 3600), lot = lot(-600, 3600, 2, 200);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.ll_anim)).getChildAt(3).performClick();
        find(main.getSupportFragmentManager(), AuctionHomeFragment02.class).viewPager.setCurrentItem(1);
        final AuctionVideoListFragment list = find(main.getSupportFragmentManager(), AuctionVideoListFragment.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both pages must exist before the test goes on, so the later check that `next`
                // received no bid concerns a lot that was really in the feed.
                return page(list, lot) != null && page(list, next) != null;
            }
        });
        View v = page(list, lot);
        // The price and bid count are two separate views, joined with one space for a single
        // comparison.
        assertEquals("¥200.00 出价次数：1", text(v, R.id.tv_price) + " " + text(v, R.id.cishu));

        v.findViewById(R.id.iv_like).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The likes table is iterated under the store's lock, so the scan does not run
                // while the like request is being written.
                synchronized (server.store()) {
                    for (JsonObject l : server.store().table("likes"))
                        if (l.get("videoId").getAsString().equals(lot)) return true;
                }
                return false;
            }
        });

        v.findViewById(R.id.tv_status).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The bid dialog opens prefilled with the current price, 200.0. One tap on plus then gives
        // a top bid of 250.0, so the step here is 50.
        assertEquals("200.0", text(d.getWindow().getDecorView(), R.id.value));
        d.findViewById(R.id.value_plus).performClick();
        d.findViewById(R.id.send_value).performClick();
        waitFor(shows(d.getWindow().getDecorView(), R.id.send_value, "领先中"));
        // Index 0 of `bidHistories` is taken as the newest bid, which must be this user's 250.0.
        JsonObject top = server.store().find("auctions", lot).getAsJsonArray("bidHistories").get(0).getAsJsonObject();
        assertEquals(uid + " 250.0", top.get("userId").getAsString() + " " + top.get("price").getAsString());
        // the next page of the feed is another lot: the bid is not placed there
        assertEquals(0, server.store().find("auctions", next).getAsJsonArray("bidHistories").size());

        synchronized (server.store()) {
            // The end time is rewritten in the store under its lock. The page and the still-open
            // dialog must notice the ending with no further click.
            server.store().find("auctions", lot).addProperty("endTime", time(1));
        }
        waitFor(shows(v, R.id.top_auction, "恭喜您竞拍成功"));
        // The same dialog button that showed "领先中" now offers payment for the won lot.
        assertEquals("竞拍成功 去支付", text(d.getWindow().getDecorView(), R.id.send_value));

        v.findViewById(R.id.chakangengduo).performClick();
        // The "更多" view starts another screen, carrying the lot id as the string extra `id`.
        assertEquals(lot, shadowOf(main).getNextStartedActivity().getStringExtra("id"));
    }
}

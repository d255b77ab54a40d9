/*
 * Supplies the auction tests with lots made on demand in the server's store, a way to bid as
 * another user over the STOMP socket, and polling conditions for toasts and view text. Lots made
 * by lot(...) are remembered per test instance and removed from the store after each test, so
 * later tests see only the seed lots. Store writes are made while holding the store's monitor, the
 * same lock the tests take.
 */
package com.dorrolix.zhubao.auction;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrolix.zhubao.ApiTestBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.StompClient;
import ua.naiksoftware.stomp.dto.StompHeader;

/** Helpers of the auction tests: fresh lots on the stand-in (dropped after each test), rows, toasts. */
public abstract class AuctionTestBase extends ApiTestBase {
    /**
     * Static, so new lot ids keep rising from 5000 across every test in the run and an id is not
     * reused after its lot is dropped.
     */
    private static int nextLot = 5000;
    private final List<JsonObject> lots = new ArrayList<>();

    @After
    public void dropLots() {
        // Removes the lot objects this instance added, matched by JsonObject equality, so seed
        // lots stay in place.
        synchronized (server.store()) {
            server.store().table("auctions").removeAll(lots);
        }
    }

    /**
     * Formats now plus the offset as local yyyy-MM-dd HH:mm:ss; a negative offset gives a past
     * time, so time(-600) is ten minutes ago.
     */
    static String time(long secondsFromNow) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + secondsFromNow * 1000));
    }

    /** A copy of seed lot 1002 (opening price 0, steps of 50) with its own id, times and bids {userId, price, ...}. */
    String lot(long start, long end, int... bids) {
        // Deep-copies 1002 so edits never touch the seed lot, and drops _closed so the copy does
        // not inherit that field.
        JsonObject a = server.store().find("auctions", "1002").deepCopy();
        String id = String.valueOf(nextLot++);
        a.addProperty("id", Integer.parseInt(id));
        a.remove("_closed");
        a.addProperty("startTime", time(start));
        a.addProperty("endTime", time(end));
        // bids is read in pairs of user id and price: lot(-600, 3600, 2, 200) gives one bid by
        // user 2 at 200, timed 60 s ago. Pairs at i = 0, 2, 4 are timed 60, 180 and 300 s ago, so
        // the list runs newest first, as topBid expects; an odd count throws at bids[i + 1].
        JsonArray h = new JsonArray();
        for (int i = 0; i < bids.length; i += 2) {
            JsonObject b = new JsonObject();
            b.addProperty("userId", bids[i]);
            b.addProperty("price", bids[i + 1]);
            b.addProperty("time", time(-60 * (i + 1)));
            b.addProperty("userPetname", "用户" + bids[i]);
            h.add(b);
        }
        a.add("bidHistories", h);
        synchronized (server.store()) {
            server.store().table("auctions").add(0, a);
        }
        lots.add(a);
        return id;
    }

    /** Another user's bid over the bid socket, as that user's app would send it. */
    static void bidAs(String mobile, String lotId, double price) {
        // Signs the other mobile in directly on the store to get its token2, then sends one bid
        // frame and blocks until it is written before disconnecting; the price goes as a string,
        // so 300 is sent as "300.0".
        String token = server.store().signIn(mobile).get("token2").getAsString();
        StompClient client = Stomp.over(Stomp.ConnectionProvider.OKHTTP, server.wsUrl());
        client.connect(Arrays.asList(new StompHeader("token", token)));
        client.send("/app/auction/bid/" + lotId, "{\"price\":\"" + price + "\"}").blockingAwait();
        client.disconnect();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Row i of a list, bound by its adapter as the list would bind it. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView rv, int i) {
        // Creates and binds a new holder on each call, so the view is detached from the list and
        // reflects the adapter's data at that moment; a list with no adapter throws.
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /**
     * Rereads the latest toast on each call, so waitFor keeps checking until the text matches
     * exactly.
     */
    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * Rereads the view's text on each call, so the condition turns true once an asynchronous
     * update has shown exactly this text.
     */
    static Callable<Boolean> shows(final View root, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(root, id));
            }
        };
    }
}

/*
 * Covers the auction home inside the main screen, the section screens its tiles open, and the lot
 * lists per jewellery type. The home is reached by tapping the fourth entry of the main screen's
 * bottom bar, and the tests wait until the preview section has rows and the ticker is visible.
 * Lists are compared by the ids in their adapters' data, and single rows are bound through the
 * adapter on demand, so checks do not depend on which rows the RecyclerView has laid out.
 * Navigation is checked through the intents Robolectric records as started.
 */
package com.dorrolix.zhubao.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.Auction.AuctionGoodsBeanAuction;
import com.dorrolix.zhubao.activity.Auction.AuctionGoodsFragment;
import com.dorrolix.zhubao.activity.Auction.AuctionProductDetailsActivity;
import com.dorrolix.zhubao.activity.Auction.AuctionRecommendFragment;
import com.dorrolix.zhubao.activity.Auction.AuctionTypeActivity;
import com.dorrolix.zhubao.activity.Auction.AuctionTypeBean;
import com.dorrolix.zhubao.activity.Auction.AuctionTypeListActivity;
import com.dorrolix.zhubao.activity.Auction.MyAuctionActivity;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** The auction home, the sections with a reminder, lots of one jewellery type. */
public class AuctionHomeTest extends AuctionTestBase {

    /**
     * Maps adapter data to ids, accepting both type beans and lot beans; a list with no adapter
     * yet gives an empty result, so callers can poll before the first load. Any other element type
     * fails the cast.
     */
    static List<String> ids(RecyclerView rv) {
        List<String> r = new ArrayList<>();
        if (rv.getAdapter() == null) return r;
        for (Object o : ((BaseRecyclerAdapter<?>) rv.getAdapter()).getData())
            r.add(String.valueOf(o instanceof AuctionTypeBean ? ((AuctionTypeBean) o).id : ((AuctionGoodsBeanAuction) o).id));
        return r;
    }

    /**
     * Collects the title text of each direct child of a section container, in order, so a whole
     * section compares as one list string.
     */
    static List<String> titles(ViewGroup section) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < section.getChildCount(); i++) r.add(text(section.getChildAt(i), R.id.title));
        return r;
    }

    /**
     * Taps the fourth child of ll_anim to switch tabs, then polls until the recommend fragment
     * exists anywhere in the nested fragment managers, its preview section has a child and the
     * ticker is visible. The fragment is looked up again afterwards because the poll returns only
     * a boolean.
     */
    private AuctionRecommendFragment openHome() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.ll_anim)).getChildAt(3).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AuctionRecommendFragment f = find(main.getSupportFragmentManager(), AuctionRecommendFragment.class);
                return f != null && ((ViewGroup) f.getView().findViewById(R.id.yugao)).getChildCount() > 0
                        && f.getView().findViewById(R.id.gun).getVisibility() == View.VISIBLE;
            }
        });
        return find(main.getSupportFragmentManager(), AuctionRecommendFragment.class);
    }

    /**
     * Clicks a view and returns the next intent the activity recorded, or null if the click
     * started nothing.
     */
    private static Intent click(Activity a, View v) {
        v.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheSectionsTheTickerAndTheCategoryPagers() throws Exception {
        signIn("13800000001");
        final AuctionRecommendFragment home = openHome();
        View v = home.getView();
        // ending soon: bidding lots by end time with their current price; zero-yuan and high-value sections
        assertEquals("[1500.00, 200.00, 0.00, 13000.00, 21000.00]", titles((ViewGroup) v.findViewById(R.id.auction_jiepai)).toString());
        assertEquals("[200.00, 0.00, 0.00]", titles((ViewGroup) v.findViewById(R.id.auction_0pai)).toString());
        // The high-value section's titles show a count per lot, 2 and then 1.
        assertEquals("[2人抢购, 1人抢购]", titles((ViewGroup) v.findViewById(R.id.gaohuo)).toString());
        List<String> preview = titles((ViewGroup) v.findViewById(R.id.yugao));
        // Only the last entry of the preview section is pinned to a fixed label.
        assertEquals("明日抢购", preview.get(preview.size() - 1));
        // The live-bidder count is checked only for its shape, with any number of digits.
        assertTrue(text(v, R.id.title_number).matches("正有\\d+人抢拍"));

        SlidingTabLayout tabs = v.findViewById(R.id.tl);
        // Tab 0's title is expected with a trailing space, exactly as the tab view holds it.
        assertEquals("手镯 ", tabs.getTitleView(0).getText().toString());
        assertEquals("手串/手链", tabs.getTitleView(3).getText().toString());
        // Child pagers attach later, so this returns false until a pager with argument index 0 has
        // a view and a non-empty list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : home.getChildFragmentManager().getFragments())
                    if (f instanceof AuctionGoodsFragment && f.getArguments().getInt("index") == 0 && f.getView() != null)
                        return ids((RecyclerView) f.getView().findViewById(R.id.rcv)).size() > 0;
                return false;
            }
        });
        // Asserts only on the index-0 pager; the poll above has already required that one exists.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (!(f instanceof AuctionGoodsFragment) || f.getArguments().getInt("index") != 0) continue;
            // the first pager lists every lot not yet ended, the soonest end first
            List<String> all = ids((RecyclerView) f.getView().findViewById(R.id.rcv));
            assertEquals("1001", all.get(0));
            // 1012, which has not started yet, still counts as not ended and is listed, while 1006
            // must be absent.
            assertTrue(all.contains("1012") && !all.contains("1006"));
        }

        // The first ending-soon row opens 1001 and passes its id as a string extra, whereas the
        // ticker and the preview rows pass an int id.
        Intent open = click(home.getActivity(), ((ViewGroup) v.findViewById(R.id.auction_jiepai)).getChildAt(0));
        assertEquals(AuctionProductDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("id"));
    }

    @Test
    public void tilesAndTheTickerOpenTheirScreens() throws Exception {
        signIn("13800000001");
        AuctionRecommendFragment home = openHome();
        Activity a = home.getActivity();
        View v = home.getView();
        // Each tile opens the section screen with a title and an index; type01 and type05 send the
        // same title with index 3, and type03 and type08 share index 2 under different titles.
        int[] tiles = {R.id.type01, R.id.type02, R.id.type03, R.id.type05, R.id.type06, R.id.type07, R.id.type08};
        String[] expected = {"即将结拍 3", "0元专区 1", "明日预告 2", "即将结拍 3", "0元起拍 1", "极品高货 7", "拍卖预告 2"};
        for (int i = 0; i < tiles.length; i++) {
            Intent t = click(a, v.findViewById(tiles[i]));
            assertEquals(AuctionTypeActivity.class.getName(), t.getComponent().getClassName());
            assertEquals(expected[i], t.getStringExtra("TITLE") + " " + t.getIntExtra("index", 0));
        }
        // Of the tiles checked, type04 alone opens MyAuctionActivity instead of a section.
        assertEquals(MyAuctionActivity.class.getName(), click(a, v.findViewById(R.id.type04)).getComponent().getClassName());
        Intent kind = click(a, v.findViewById(R.id.good_type07));
        assertEquals(AuctionTypeListActivity.class.getName(), kind.getComponent().getClassName());
        assertEquals("戒面裸石", kind.getStringExtra("TITLE"));

        // the ticker opens the lot whose name it shows
        String shown = text(v, R.id.title_guanggao);
        // The ticker's intent carries the lot id as an int, which is turned back into a string to
        // find the lot in the store and compare its name with the ticker text.
        Intent hot = click(a, v.findViewById(R.id.gun));
        assertEquals(shown, server.store().find("auctions", String.valueOf(hot.getIntExtra("id", 0))).get("name").getAsString());
    }

    @Test
    public void previewDaysListTheirLotsAndAReminderIsSetOnce() throws Exception {
        String uid = signIn("13900001201");
        // A lot starting two days from now and running an hour, so it should appear under the
        // second preview day and not under the first.
        final String later = lot(2 * 86400, 2 * 86400 + 3600);
        // Index 2 is the preview section, the one section where the day tabs show; the next test
        // checks that other sections hide them.
        Intent intent = new Intent().putExtra("TITLE", "明日预告").putExtra("index", 2);
        AuctionTypeActivity a = Robolectric.buildActivity(AuctionTypeActivity.class, intent).setup().get();
        final RecyclerView rv = a.findViewById(R.id.rcv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ids(rv).contains("1012");
            }
        });
        assertEquals(View.VISIBLE, a.findViewById(R.id.tab_time).getVisibility());
        // The first day tab must be labelled with tomorrow's date, computed here as now plus
        // 86,400,000 ms in MM月dd日 form.
        String tomorrow = new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals(tomorrow, text(a.getWindow().getDecorView(), R.id.top_time01));

        // Switching to the second day replaces the list: 1012 must leave and the new lot must
        // appear.
        a.findViewById(R.id.top_time02).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ids(rv).contains("1012") && ids(rv).contains(later);
            }
        });
        // a refresh keeps the chosen day
        final List<?> shown = data(rv);
        a.onRefresh();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data(rv) != shown;
            }
        });
        assertTrue(ids(rv).toString(), ids(rv).contains(later) && !ids(rv).contains("1012"));
        a.findViewById(R.id.top_time01).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ids(rv).contains("1012");
            }
        });
        // Binds a new row at 1012's current position straight from the adapter instead of taking a
        // laid-out child.
        int i = ids(rv).indexOf("1012");
        View row = row(rv, i);
        // Preview rows hide the bidder count and use the countdown label for the start.
        assertEquals(View.GONE, row.findViewById(R.id.person).getVisibility());
        assertEquals("距拍卖还剩：", text(row, R.id.time_name));
        row.findViewById(R.id.remind).performClick();
        waitFor(toast("设置成功，我们将在开拍\n前2分钟提醒您参与竞拍"));
        // Counts this user's reminders for 1012 in the store: exactly one must exist after the
        // first tap, and a second tap must only bring the already-set toast.
        int reminders = 0;
        for (JsonObject r : server.store().table("reminders"))
            if (r.get("_uid").getAsString().equals(uid) && r.get("auctionId").getAsString().equals("1012")) reminders++;
        assertEquals(1, reminders);
        row.findViewById(R.id.remind).performClick();
        waitFor(toast("你已经设置过了"));

        // Tapping the row itself opens the lot, passing its id as an int extra.
        row.performClick();
        assertEquals("1012", String.valueOf(shadowOf(a).getNextStartedActivity().getIntExtra("id", 0)));
    }

    @Test
    public void eachSectionListsItsOwnLots() throws Exception {
        signIn("13800000001");
        String[][] cases = {{"3", "[1001, 1002, 1008, 1003, 1009]"}, {"1", "[1002, 1008, 1005]"}, {"7", "[1003, 1009]"}};
        for (String[] c : cases) {
            Intent intent = new Intent().putExtra("TITLE", "").putExtra("index", Integer.parseInt(c[0]));
            AuctionTypeActivity a = Robolectric.buildActivity(AuctionTypeActivity.class, intent).setup().get();
            final RecyclerView rv = a.findViewById(R.id.rcv);
            // Waits only until an adapter is set and then compares the full ordered list, so the
            // first load must deliver every id in order.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rv.getAdapter() != null;
                }
            });
            assertEquals(c[1], ids(rv).toString());
            // Non-preview sections hide the day tabs and the reminder button, and their rows count
            // down to the end instead of the start.
            assertEquals(View.GONE, a.findViewById(R.id.tab_time).getVisibility());
            View row = row(rv, 0);
            assertEquals(View.GONE, row.findViewById(R.id.remind).getVisibility());
            assertEquals("距结拍还剩：", text(row, R.id.time_name));
        }
    }

    @Test
    public void aJewelleryTypeListsItsLotsNotYetEnded() throws Exception {
        signIn("13800000001");
        String[][] cases = {{"手镯", "[1001, 1009]"}, {"项链", "[1012]"}, {"耳坠", "[]"}};
        for (String[] c : cases) {
            AuctionTypeListActivity a = Robolectric.buildActivity(AuctionTypeListActivity.class, new Intent().putExtra("TITLE", c[0])).setup().get();
            final RecyclerView rv = a.findViewById(R.id.rcv);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rv.getAdapter() != null;
                }
            });
            assertEquals(c[1], ids(rv).toString());
            assertEquals(c[0], text(a.getWindow().getDecorView(), R.id.title));
            // The empty type has no row 0, so after its title and list are checked the row click
            // is skipped.
            if (ids(rv).isEmpty()) continue;
            View row = row(rv, 0);
            row.performClick();
            assertEquals(ids(rv).get(0), String.valueOf(shadowOf(a).getNextStartedActivity().getIntExtra("id", 0)));
        }
    }
}

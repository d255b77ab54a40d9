/*
 * Robolectric tests for the low-price zone and the new-arrivals zone. Both screens show sections
 * and a pager of tabs; page() selects a tab and waits for its fragment's list, then the tests wait
 * for goods ids in it. Another test opens the screens with a push payload as the Intent's data to
 * check that back then also starts the main screen.
 */
package com.dorrolix.zhubao.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.FirstNewGood.FirstNewGoodActivity;
import com.dorrolix.zhubao.activity.FirstNewGood.FirstNewGoodTypeActivity;
import com.dorrolix.zhubao.activity.LowPrice.LowPriceActivity;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ZonesTest extends GoodsTestBase {

    /** The list of the pager's page, once it is shown. */
    static RecyclerView page(ViewPager vp, int i) throws Exception {
        // The page is selected first; its fragment's view is then waited for, since the list can
        // only be found once that view exists.
        vp.setCurrentItem(i);
        Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(i);
        waitFor(() -> f.getView() != null);
        return f.getView().findViewById(R.id.rcv);
    }

    /** The low-price zone shows its sections and, per tab, today's, a category's or tomorrow's goods. */
    @Test
    public void lowPriceZoneByTab() throws Exception {
        LowPriceActivity a = Robolectric.buildActivity(LowPriceActivity.class).setup().get();
        ViewGroup sections = a.findViewById(R.id.add_cv);
        // This data gives two sections, each with its own title.
        waitFor(() -> sections.getChildCount() == 2);
        assertEquals("每日精选", text(sections.getChildAt(0).findViewById(R.id.title)));
        assertEquals("明日预告", text(sections.getChildAt(1).findViewById(R.id.title)));
        RecyclerView top = sections.getChildAt(1).findViewById(R.id.rec_low_01);
        // The second section's list holds two goods, the first being 105.
        assertEquals(2, top.getAdapter().getItemCount());
        row(top, 0).findViewById(R.id.item).performClick();
        assertEquals("105", started(ProductDetailsActivity.class).getStringExtra("id"));

        ViewPager vp = a.findViewById(R.id.vp);
        waitFor(() -> vp.getAdapter() != null);
        // Six tabs: tab 0 is today's goods, tab 2 a category, and tab 5 tomorrow's goods, holding
        // 105 as in the preview plus 108.
        assertEquals(6, vp.getAdapter().getCount());
        assertEquals("吊坠", vp.getAdapter().getPageTitle(2));
        waitIds(page(vp, 0), "101", "103", "107");
        waitIds(page(vp, 2), "103");
        RecyclerView tomorrow = page(vp, 5);
        waitIds(tomorrow, "105", "108");
        row(tomorrow, 1).findViewById(R.id.item).performClick();
        assertEquals("108", started(ProductDetailsActivity.class).getStringExtra("id"));
    }

    /** Opened from a push, back returns to the main screen; opened in the app, back only closes. */
    @Test
    public void backFromAPushGoesHome() throws Exception {
        // The push payload is a JSON string carried as the Intent's data Uri; with it, back must
        // start MainActivity as well as finishing.
        Intent push = new Intent().setData(Uri.parse("{\"n_extras\":{\"TAG_MESSAGE\":\"LOW\"}}"));
        LowPriceActivity low = Robolectric.buildActivity(LowPriceActivity.class, push).setup().get();
        low.findViewById(R.id.low_back).performClick();
        assertTrue(low.isFinishing());
        assertNotNull(started(MainActivity.class));
        FirstNewGoodActivity fresh = Robolectric.buildActivity(FirstNewGoodActivity.class).setup().get();
        // Without the payload, back only finishes and starts no main screen.
        fresh.onBackPressed();
        assertTrue(fresh.isFinishing());
        assertNull(started(MainActivity.class));
        // The same payload on new arrivals, with the system back instead of a back view, also
        // leads home.
        FirstNewGoodActivity pushed = Robolectric.buildActivity(FirstNewGoodActivity.class, push).setup().get();
        pushed.onBackPressed();
        assertNotNull(started(MainActivity.class));
    }

    /** New arrivals show a section per kind, a tab per category, the kind's more screen, and share a goods. */
    @Test
    public void newArrivalsByKind() throws Exception {
        FirstNewGoodActivity a = Robolectric.buildActivity(FirstNewGoodActivity.class).setup().get();
        ViewGroup sections = a.findViewById(R.id.add_cv);
        waitFor(() -> sections.getChildCount() == 3);
        View first = sections.getChildAt(0);
        assertEquals("手镯新品", text(first.findViewById(R.id.title)));
        // The count label reflects the single new goods of this kind in the data.
        assertEquals("1款新品", text(first.findViewById(R.id.sum)));
        // The section header opens the kind's more screen, passing the kind name.
        first.findViewById(R.id.item_title).performClick();
        Intent more = started(FirstNewGoodTypeActivity.class);
        assertEquals("手镯", more.getStringExtra("typeName"));

        ViewPager vp = a.findViewById(R.id.vp);
        waitFor(() -> vp.getAdapter() != null);
        // Five tabs: tab 0 lists all new goods and tab 3 only goods 106.
        assertEquals(5, vp.getAdapter().getCount());
        RecyclerView all = page(vp, 0);
        waitIds(all, "102", "104", "106");
        waitIds(page(vp, 3), "106");
        // Tab 0 is shown again so its rows are on screen before the share button of row 1 is
        // clicked.
        vp.setCurrentItem(0);
        row(all, 1).findViewById(R.id.first_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The more screen built from the header's Intent lists only that kind's goods.
        FirstNewGoodTypeActivity kind = Robolectric.buildActivity(FirstNewGoodTypeActivity.class, more).setup().get();
        RecyclerView rv = kind.findViewById(R.id.rcv);
        waitIds(rv, "102");
    }
}

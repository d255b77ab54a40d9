/*
 * Robolectric tests for the two keyword search flows and the category guide. A keyword set in the
 * search box is sent through the IME search action, which starts a result activity; the tests then
 * build that activity from the started Intent and wait for the expected goods ids in its list.
 * History written by a search is read back by building a fresh search activity, so it must outlive
 * the first instance, and clearing it must leave the next instance empty too.
 */
package com.dorrolix.zhubao.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.goods.NewSearchActivity;
import com.dorrolix.zhubao.activity.goods.NewSearchResultActivity;
import com.dorrolix.zhubao.activity.goods.SearchActivity;
import com.dorrolix.zhubao.activity.goods.SearchResultActivity;
import com.dorrolix.zhubao.fragement.main.HomeFindGoodsFragment;
import com.dorrolix.zhubao.fragement.main.HomeFindSubFragment;
import com.dorrolix.zhubao.fragement.main.SearchFilterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SearchTest extends GoodsTestBase {

    /**
     * Builds the result screen from an Intent and returns the list inside its goods fragment;
     * callers then wait for ids, since the list is filled after setup.
     */
    static RecyclerView results(Intent intent) throws Exception {
        NewSearchResultActivity activity = Robolectric.buildActivity(NewSearchResultActivity.class, intent).setup().get();
        return fragment(activity, HomeFindGoodsFragment.class).getView().findViewById(R.id.rcv);
    }

    /**
     * Sets the text and fires the IME search action, the same path a keyboard search key takes; an
     * empty keyword goes down the same path.
     */
    static void search(EditText box, String keyword) {
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** A typed keyword is kept in the history and opens its results; a history chip searches again; clearing empties it. */
    @Test
    public void keywordSearchKeepsAndClearsHistory() throws Exception {
        NewSearchActivity activity = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        View history = activity.findViewById(R.id.ll_history);
        // History is hidden while nothing has been searched.
        assertEquals(View.GONE, history.getVisibility());
        // An empty keyword must raise a toast and start no result screen.
        search((EditText) activity.findViewById(R.id.et_search), "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(started(NewSearchResultActivity.class));

        search((EditText) activity.findViewById(R.id.et_search), "观音");
        Intent intent = started(NewSearchResultActivity.class);
        // The typed keyword travels in the title extra; a history chip later passes it as
        // show_title instead.
        assertEquals("观音", intent.getStringExtra("title"));
        waitIds(results(intent), "103");
        // After the results screen returns, the history section must now be shown with the new
        // keyword.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, history.getVisibility());
        text(activity.findViewById(R.id.fl_history), "观音").performClick();
        assertEquals("观音", started(NewSearchResultActivity.class).getStringExtra("show_title"));

        // Clearing asks for confirmation; the toast and hidden history are checked after two
        // seconds of looper time.
        activity.findViewById(R.id.imb_clear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        text(dialog.getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("搜索记录已清空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, history.getVisibility());
        // A new instance must also start with history hidden, so the clear reached the stored
        // history, not only this screen's views.
        NewSearchActivity again = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.ll_history).getVisibility());
    }

    /** The category guide lists each category's kinds; a kind opens the goods of that kind. */
    @Test
    public void categoryGuideOpensKindResults() throws Exception {
        NewSearchActivity activity = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        RadioGroup rg = activity.findViewById(R.id.rg);
        // The radio group fills from a reply; this data gives four categories, child 1 being the
        // one checked next.
        waitFor(() -> rg.getChildCount() == 4);
        assertEquals("吊坠", text(rg.getChildAt(1)));
        rg.getChildAt(1).performClick();
        ViewPager vp = activity.findViewById(R.id.vp);
        assertEquals(1, vp.getCurrentItem());
        // The fragment is taken from the pager adapter at index 1, and its view is waited for
        // before use.
        SearchFilterFragment guide = (SearchFilterFragment) ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(1);
        waitFor(() -> guide.getView() != null);
        ViewGroup sections = guide.getView().findViewById(R.id.ll);
        // Two sections for this category; the kind is clicked through the parent of the text view
        // holding its name.
        assertEquals(2, sections.getChildCount());
        assertEquals("吊坠冰种", text(sections.getChildAt(0).findViewById(R.id.tv_name)));
        ((View) text(sections.getChildAt(1), "飘花").getParent()).performClick();
        Intent intent = started(NewSearchResultActivity.class);
        // The kind chosen maps to category id 2, big_id 22 and small_id 221, and its results hold
        // only goods 104.
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("22", intent.getStringExtra("big_id"));
        assertEquals("221", intent.getStringExtra("small_id"));
        waitIds(results(intent), "104");

        // tv_all on the first section opens results for that whole section, where goods 103 is
        // expected.
        sections.getChildAt(0).findViewById(R.id.tv_all).performClick();
        waitIds(results(started(NewSearchResultActivity.class)), "103");
    }

    /** Sorting a keyword's results keeps the keyword. */
    @Test
    public void sortingResultsKeepsTheKeyword() throws Exception {
        // Both title and show_title carry the keyword; after sorting, the list must still hold
        // only that keyword's goods, now in reverse order.
        Intent intent = new Intent().putExtra("title", "手镯").putExtra("show_title", "手镯");
        NewSearchResultActivity activity = Robolectric.buildActivity(NewSearchResultActivity.class, intent).setup().get();
        RecyclerView rv = fragment(activity, HomeFindGoodsFragment.class).getView().findViewById(R.id.rcv);
        waitIds(rv, "101", "102");
        // The sort menu opens as a popup from the sub fragment's all button; lin02 is the entry
        // that puts 102 before 101.
        fragment(activity, HomeFindSubFragment.class).getView().findViewById(R.id.all).performClick();
        popup().getContentView().findViewById(R.id.lin02).performClick();
        waitIds(rv, "102", "101");
    }

    /** Hot words and history lead to the keyword's results, which sort by sales and price and filter by a price range. */
    @Test
    public void legacySearchSortsAndFiltersByPrice() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup hot = activity.findViewById(R.id.fl_hot);
        // Four hot words for this data; clicking one starts the result screen with it as the
        // keyword.
        waitFor(() -> hot.getChildCount() == 4);
        text(hot, "手镯").performClick();
        assertEquals("手镯", started(SearchResultActivity.class).getStringExtra("keyword"));
        search((EditText) activity.findViewById(R.id.et_keyword), "平安扣");
        assertEquals("平安扣", started(SearchResultActivity.class).getStringExtra("keyword"));
        // A new search screen must list the typed keyword among its history chips.
        SearchActivity next = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertNotNull(text(next.findViewById(R.id.fl_history), "平安扣"));

        Intent intent = new Intent().putExtra("keyword", "手镯");
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        RecyclerView rv = result.findViewById(R.id.rcv);
        waitIds(rv, "101", "102");
        // The old price is shown whole, with no decimals.
        assertEquals("¥12800", text(row(rv, 0).findViewById(R.id.tv_old_price)));
        // The first price click keeps 101 before 102 and the second reverses them, so each click
        // flips the direction; sales then brings 101 first again.
        result.findViewById(R.id.linear_price).performClick();
        waitIds(rv, "101", "102");
        result.findViewById(R.id.linear_price).performClick();
        waitIds(rv, "102", "101");
        result.findViewById(R.id.linear_sales).performClick();
        waitIds(rv, "101", "102");

        result.findViewById(R.id.linear_filter_pop).performClick();
        RadioGroup ranges = result.findViewById(R.id.rg);
        // Range index 2 fills 10000 and 50000 into the boxes; OK then leaves only 102 in range,
        // and reset brings both back.
        ranges.getChildAt(2).performClick();
        assertEquals("10000", text(result.findViewById(R.id.et_min)));
        assertEquals("50000", text(result.findViewById(R.id.et_max)));
        result.findViewById(R.id.btn_ok).performClick();
        waitIds(rv, "102");
        result.findViewById(R.id.btn_reset).performClick();
        waitIds(rv, "101", "102");

        // The search button ends the result screen with the keyword as its result; handing that
        // result back to the search screen puts the keyword into its box.
        result.findViewById(R.id.linear_search).performClick();
        assertEquals("手镯", shadowOf(result).getResultIntent().getStringExtra("keyword"));
        shadowOf(activity).receiveResult(new Intent(activity, SearchResultActivity.class), Activity.RESULT_OK, shadowOf(result).getResultIntent());
        assertEquals("手镯", text(activity.findViewById(R.id.et_keyword)));
    }
}

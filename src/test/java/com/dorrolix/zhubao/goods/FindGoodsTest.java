/*
 * Exercises the category browsing screens: the find view of the launcher's home page, and the
 * search-result screen's goods, video and live tabs. Each test waits for fragments and list data
 * through GoodsTestBase and drives the sort drop-down and filter sheet as popups. It then checks
 * which screen a row tap starts and with what extras. Order matters in the first test, since the
 * chosen price range stays applied across a later sort and a refresh.
 */
package com.dorrolix.zhubao.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.goods.NewSearchResultActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.activity.goods.VideoDetailActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.fragement.main.HomeFindFragment;
import com.dorrolix.zhubao.fragement.main.HomeFindGoodsFragment;
import com.dorrolix.zhubao.fragement.main.HomeFindLiveFragment;
import com.dorrolix.zhubao.fragement.main.HomeFindSubFragment;
import com.dorrolix.zhubao.fragement.main.HomeFindVideoFragment;
import com.dorrolix.zhubao.fragement.main.NewHomeFragment;
import com.dorrolix.zhubao.model.main.VideoBean;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class FindGoodsTest extends GoodsTestBase {

    /** The find page lists a category's goods, sorts them from the drop-down and filters them from the side sheet. */
    @Test
    public void findPageListsSortsAndFiltersGoods() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup rg = fragment(activity, NewHomeFragment.class).getView().findViewById(R.id.rg);
        // The radio button tagged 1 switches the home page to the find view.
        rg.findViewWithTag("1").performClick();
        HomeFindFragment page = fragment(activity, HomeFindFragment.class);
        ViewPager tabs = page.getView().findViewById(R.id.vp);
        waitFor(() -> tabs.getAdapter() != null);
        // Four category tabs with 手镯 first; its goods come as 101, 102 in the default order.
        assertEquals(4, tabs.getAdapter().getCount());
        assertEquals("手镯", tabs.getAdapter().getPageTitle(0));
        HomeFindSubFragment sub = fragment(activity, HomeFindSubFragment.class);
        RecyclerView rv = fragment(activity, HomeFindGoodsFragment.class).getView().findViewById(R.id.rcv);
        waitIds(rv, "101", "102");

        // all opens the sort drop-down, and lin02 is the high-to-low price choice. It puts 102
        // before 101 and relabels the button.
        sub.getView().findViewById(R.id.all).performClick();
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.lin02).performClick();
        waitIds(rv, "102", "101");
        assertEquals("价格从高到低", text(sub.getView().findViewById(R.id.all_text)));

        sub.getView().findViewById(R.id.screen).performClick();
        PopupWindow screen = popup();
        assertTrue(screen.isShowing());
        // screen_ui holds one section per filter group, water type first and price second.
        ViewGroup sections = screen.getContentView().findViewById(R.id.screen_ui);
        assertEquals(2, sections.getChildCount());
        assertEquals("种水", text(sections.getChildAt(0).findViewById(R.id.title)));
        RecyclerView water = sections.getChildAt(0).findViewById(R.id.brand);
        RecyclerView price = sections.getChildAt(1).findViewById(R.id.brand);
        row(water, 0).findViewById(R.id.text).performClick();
        CheckBox range = row(price, 1).findViewById(R.id.text);
        // Picking the second price range fills the min and max boxes with 5000 and 20000; together
        // with the first water type it leaves only 101.
        range.performClick();
        assertEquals("5000", text(sections.getChildAt(1).findViewById(R.id.small_id)));
        assertEquals("20000", text(sections.getChildAt(1).findViewById(R.id.big_id)));
        screen.getContentView().findViewById(R.id.determine).performClick();
        assertTrue(!screen.isShowing());
        waitIds(rv, "101");
        // Sorting after filtering keeps the filter, so the list stays at 101. The dialog closing
        // marks the reload as done.
        sub.getView().findViewById(R.id.all).performClick();
        popup().getContentView().findViewById(R.id.lin02).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        waitIds(rv, "101");
        sub.getView().findViewById(R.id.screen).performClick();
        // reset clears the chosen range and its boxes; confirming shows both goods again as 101,
        // 102.
        popup().getContentView().findViewById(R.id.reset).performClick();
        assertEquals("", text(sections.getChildAt(1).findViewById(R.id.small_id)));
        popup().getContentView().findViewById(R.id.determine).performClick();
        waitIds(rv, "101", "102");

        // a refresh keeps the price range for the next sort
        sub.getView().findViewById(R.id.screen).performClick();
        row(price, 1).findViewById(R.id.text).performClick();
        popup().getContentView().findViewById(R.id.determine).performClick();
        waitIds(rv, "101");
        // onRefresh is called directly on the goods fragment, and the filtered list stays at 101.
        fragment(activity, HomeFindGoodsFragment.class).onRefresh();
        waitIds(rv, "101");
        sub.getView().findViewById(R.id.all).performClick();
        popup().getContentView().findViewById(R.id.lin02).performClick();
        // A fixed settle instead of waitIds: the expected list equals the current one, so a wait
        // would pass before the reload finished.
        settle(1000);
        assertEquals(Collections.singletonList("101"), ids(rv));

        row(rv, 0).performClick();
        assertEquals("101", started(ProductDetailsActivity.class).getStringExtra("id"));
    }

    /** The 视频 tab lists the category's videos; a tap opens the video pages from that video on. */
    @Test
    public void videoTabOpensVideoPages() throws Exception {
        // show_title is what the search box shows, and id 2 picks the category whose goods are 103
        // and 104.
        Intent intent = new Intent().putExtra("title", "全部").putExtra("show_title", "吊坠").putExtra("id", "2");
        NewSearchResultActivity activity = Robolectric.buildActivity(NewSearchResultActivity.class, intent).setup().get();
        assertEquals("吊坠", text(activity.findViewById(R.id.tv_search)));
        RecyclerView goods = fragment(activity, HomeFindGoodsFragment.class).getView().findViewById(R.id.rcv);
        waitIds(goods, "103", "104");
        // all_video switches to the video tab.
        activity.findViewById(R.id.all_video).performClick();
        RecyclerView rv = fragment(activity, HomeFindVideoFragment.class).getView().findViewById(R.id.rcv);
        waitFor(() -> data(rv).size() == 1);
        assertEquals("702", ((VideoBean) data(rv).get(0)).id);
        row(rv, 0).performClick();
        // The video page gets its list as a JSON array extra; with one video in the category, it
        // holds just 702.
        JSONArray json = new JSONArray(started(VideoDetailActivity.class).getStringExtra("json"));
        assertEquals(1, json.length());
        assertEquals("702", json.getJSONObject(0).getString("id"));
    }

    /** The 直播 tab lists the category's lives; a tap opens the live room at that live. */
    @Test
    public void liveTabOpensLiveRoom() throws Exception {
        Intent intent = new Intent().putExtra("title", "全部").putExtra("show_title", "戒指").putExtra("id", "3");
        NewSearchResultActivity activity = Robolectric.buildActivity(NewSearchResultActivity.class, intent).setup().get();
        // all_live switches to the live tab.
        activity.findViewById(R.id.all_live).performClick();
        RecyclerView rv = fragment(activity, HomeFindLiveFragment.class).getView().findViewById(R.id.rcv);
        waitFor(() -> data(rv).size() == 1);
        View card = row(rv, 0);
        assertEquals("戒指精品夜场", text(card.findViewById(R.id.tv_name)));
        card.performClick();
        Intent live = started(NewLiveActivity.class);
        assertNotNull(live);
        // The room gets the list of live ids and a start index; one live gives [303] at index 0.
        assertEquals("[303]", live.getStringArrayListExtra("ids").toString());
        assertEquals(0, live.getIntExtra("index", -1));
    }
}

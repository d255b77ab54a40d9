/*
 * Drives the find tab of the main screen under Robolectric against the test server's seeded store,
 * and checks both of its inner pages. The market test reads the store's videos table to predict
 * the unfiltered list. It then applies the price, area and type dropdowns in turn and waits for
 * the adapter to shrink to the expected ids, ending with a tap that hands the remaining video on
 * as a JSON array. The recommend test sorts the seeded videos by score to predict the pager, walks
 * the gesture guide, accepts the autoplay prompt and waits for a swipe to change the top video's
 * score in the store object it holds.
 */
package com.dorrolix.zhubao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.goods.SearchActivity;
import com.dorrolix.zhubao.activity.goods.VideoDetailActivity;
import com.dorrolix.zhubao.fragement.main.FindMarketFragment;
import com.dorrolix.zhubao.fragement.main.FindRecommendFragment;
import com.dorrolix.zhubao.fragement.main.NewFindFragment;
import com.dorrolix.zhubao.model.main.VideoBean;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The market videos with their filters; the recommended short-video feed. */
public class FindTest extends HomeBase {

    /**
     * Reads the market list's adapter straight from the RecyclerView; it is null until the
     * fragment sets one, which is why the first wait tests it before anything else.
     */
    private static BaseQuickAdapter<?, ?> list(FindMarketFragment f) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) f.getView().findViewById(R.id.rcv)).getAdapter();
    }

    /**
     * Collects the ids of the bound rows in adapter order, so the assertions compare order as well
     * as membership; each row is cast to VideoBean.
     */
    private static List<String> ids(FindMarketFragment f) {
        List<String> r = new ArrayList<>();
        for (Object v : list(f).getData()) r.add(((VideoBean) v).id);
        return r;
    }

    @Test
    public void marketVideosNarrowByPriceAreaAndType() throws Exception {
        signIn("13800000001");
        MainActivity a = main(1);
        NewFindFragment find = frag(a, NewFindFragment.class);
        ((ViewPager) find.getView().findViewById(R.id.vp)).setCurrentItem(0);
        final FindMarketFragment f = frag(a, FindMarketFragment.class);
        final View root = f.getView();
        // Waits for both the adapter and the price buttons, because the price assertions below
        // need the filter options built, not only the list.
        waitFor(() -> list(f) != null && ((ViewGroup) root.findViewById(R.id.ll_prices)).getChildCount() > 0);
        List<String> all = new ArrayList<>();
        // With no filter chosen the list must hold every seeded video, in table order.
        for (JsonObject v : server.store().table("videos")) all.add(v.get("id").getAsString());
        assertEquals(all, ids(f));
        ViewGroup prices = root.findViewById(R.id.ll_prices);
        // Five price buttons are expected, while the count of type radio buttons follows the
        // categories table and so changes with the seed.
        assertEquals(5, prices.getChildCount());
        assertEquals(server.store().table("categories").size(), ((RadioGroup) root.findViewById(R.id.rg)).getChildCount());

        // while a dropdown is open a tap on the list only closes it
        root.findViewById(R.id.tv_price).performClick();
        // The dropdown opens with an animation; the settle lets the mask become visible before it
        // is checked.
        settle(400);
        assertEquals(View.VISIBLE, root.findViewById(R.id.v_mask).getVisibility());
        // Earlier start requests are dropped so the null check below sees only what the list tap
        // might start.
        drain();
        // With the mask up, tapping row 0 must start nothing; it only closes the dropdown, which
        // the mask turning GONE after the animation shows.
        f.onItemClick(list(f), null, 0);
        assertNull(next(a));
        settle(400);
        assertEquals(View.GONE, root.findViewById(R.id.v_mask).getVisibility());
        // the market page starts below the tab strip; its search box opens the hot-word search
        assertTrue(((View) root.findViewById(R.id.tv_area).getParent()).getTop() >= ((View) find.getView().findViewById(R.id.rb_find_recommend).getParent()).getBottom());
        root.findViewById(R.id.ll_search).performClick();
        assertEquals(SearchActivity.class.getName(), target(next(a)));

        // The third price button sets the label to 1000-5000, and with that range only videos 702
        // and 705 remain.
        prices.getChildAt(2).performClick();
        waitFor(() -> ids(f).size() == 2);
        assertEquals("1000-5000", ((TextView) root.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("[702, 705]", ids(f).toString());
        ((ViewGroup) root.findViewById(R.id.ll_area)).getChildAt(0).performClick();
        // The first area entry matches no video and empties the list; the third, labelled 瑞丽,
        // brings the same two back.
        waitFor(() -> ids(f).isEmpty());
        ((ViewGroup) root.findViewById(R.id.ll_area)).getChildAt(2).performClick();
        waitFor(() -> ids(f).size() == 2);
        assertEquals("瑞丽", ((TextView) root.findViewById(R.id.tv_area)).getText().toString());

        root.findViewById(R.id.tv_type).performClick();
        settle(400);
        RadioGroup types = root.findViewById(R.id.rg);
        // Choosing the second category changes the sub-type page inside the dropdown's pager, so
        // the test settles before looking for the sub-type text there.
        types.getChildAt(1).performClick();
        settle(200);
        text(root.findViewById(R.id.vp), "吊坠冰种").performClick();
        // The price, area and type filters combine, and only 702 passes all three.
        waitFor(() -> ids(f).size() == 1);
        assertEquals("吊坠冰种", ((TextView) root.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("702", ids(f).get(0));

        // With the dropdown closed the same tap opens the video screen, passing the current
        // filtered list as a JSON array, here of one element.
        f.onItemClick(list(f), null, 0);
        Intent i = next(a);
        assertEquals(VideoDetailActivity.class.getName(), target(i));
        JSONArray json = new JSONArray(i.getStringExtra("json"));
        assertEquals(1, json.length());
        assertEquals("702", json.getJSONObject(0).getString("id"));
    }

    @Test
    public void recommendFeedGuidesFirstThenReportsEachSwipe() throws Exception {
        signIn("13800000001");
        MainActivity a = main(1);
        NewFindFragment find = frag(a, NewFindFragment.class);
        // The find tab opens on its recommend page, index 1, whereas the market test has to select
        // page 0 itself.
        assertEquals(1, ((ViewPager) find.getView().findViewById(R.id.vp)).getCurrentItem());
        final FindRecommendFragment f = frag(a, FindRecommendFragment.class);
        final ViewPager vp = f.getView().findViewById(R.id.vp);
        waitFor(() -> vp.getAdapter() != null);
        PagerAdapter pages = vp.getAdapter();
        List<JsonObject> videos = new ArrayList<>(server.store().table("videos"));
        // Sorting a copy by descending score predicts the feed order; the pager holds at most five
        // pages, so with eight seeded videos it would show five.
        videos.sort((x, y) -> Double.compare(y.get("score").getAsDouble(), x.get("score").getAsDouble()));
        assertEquals(Math.min(5, videos.size()), pages.getCount());
        JsonObject top = videos.get(0);
        // The first page's title is the name of the goods row linked by the top video's goodsId,
        // not a field of the video.
        String name = server.store().find("goods", top.get("goodsId").getAsString()).get("name").getAsString();
        assertEquals(name, ((TextView) vp.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // first run: the gesture guide shows three steps, then the feed starts (asking first off wifi)
        View guide = find.getView().findViewById(R.id.iv_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The guide needs three taps: after two it is still visible, and the third hides it.
        guide.performClick();
        guide.performClick();
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // Ending the guide raises a prompt, and its continue button, found by text, lets playback
        // start.
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        text(ask.getWindow().getDecorView(), "继续自动播放").performClick();

        // The score is read before the swipe; moving to page 1 must lower the top video's score by
        // 2, for example 10.0 to 8.0.
        double before = top.get("score").getAsDouble();
        vp.setCurrentItem(1);
        waitFor(() -> top.get("score").getAsDouble() != before);
        assertEquals(before - 2, top.get("score").getAsDouble(), 0.001);
    }
}

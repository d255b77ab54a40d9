/*
 * Checks the home tab's recommendation page and the banner routing under Robolectric against the
 * seeded store. The feed test reads lives, goods and settings from the store to predict the live
 * strip, the three popular goods, the pop-up link and the shortcut targets. It then taps the first
 * feed row of each type and follows the video intent into VideoDetailActivity. It ends by growing
 * the goods table, refreshing and paging, and counting distinct type:id keys to show the two pages
 * do not overlap. The banner test calls the static onBannerClick with hand-built BannerImage
 * objects and reads the outer, home and find pagers or the next started intent.
 */
package com.dorrolix.zhubao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.Auction.AuctionTypeActivity;
import com.dorrolix.zhubao.activity.FirstNewGood.FirstNewGoodActivity;
import com.dorrolix.zhubao.activity.LowPrice.LowPriceActivity;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.activity.goods.NewSearchActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.adapter.recycler.HomeRecommendGoodsAdapter;
import com.dorrolix.zhubao.fragement.main.HomeRecommendFragment;
import com.dorrolix.zhubao.fragement.main.NewFindFragment;
import com.dorrolix.zhubao.fragement.main.NewHomeFragment;
import com.dorrolix.zhubao.fragement.main.VideoDetailActivity;
import com.dorrolix.zhubao.model.goods.GoodsBeanV2;
import com.dorrolix.zhubao.model.main.BannerImage;
import com.dorrolix.zhubao.ui.dialog.HuoDongDialogMore;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The home recommendation feed, its shortcuts and banner targets. */
public class HomeFeedTest extends HomeBase {

    /**
     * Adapter of the recommendation RecyclerView, null until the fragment sets it; the cast ties
     * these checks to HomeRecommendGoodsAdapter.
     */
    private static HomeRecommendGoodsAdapter feed(HomeRecommendFragment f) {
        return (HomeRecommendGoodsAdapter) ((RecyclerView) f.getView().findViewById(R.id.rcv)).getAdapter();
    }

    @Test
    public void feedShowsLivesGoodsAndOpensEachKind() throws Exception {
        signIn("13800000001");
        MainActivity a = main(0);
        final HomeRecommendFragment f = frag(a, HomeRecommendFragment.class);
        waitFor(() -> feed(f) != null);
        View root = f.getView();

        List<String> live = new ArrayList<>();
        // Only lives whose currentStatues is the string 1 go into the expected strip, kept in
        // table order.
        for (JsonObject l : server.store().table("lives")) if ("1".equals(l.get("currentStatues").getAsString())) live.add(l.get("title").getAsString());
        ViewGroup lives = root.findViewById(R.id.ll_lives);
        // The strip shows at most three live titles, so fewer live rows in the seed means fewer
        // checks.
        for (int i = 0; i < Math.min(3, live.size()); i++) {
            assertEquals(live.get(i), ((TextView) lives.getChildAt(i).findViewById(R.id.tv)).getText().toString());
        }
        List<GoodsBeanV2> data = feed(f).getData();
        // the three popular goods are the first three goods; the feed goes on after them
        ViewGroup goods = root.findViewById(R.id.ll_goods);
        for (int g = 0; g < 3; g++) {
            assertEquals(server.store().table("goods").get(g).get("name").getAsString(),
                    ((TextView) goods.getChildAt(g).findViewById(R.id.tv_title)).getText().toString());
        }
        // The feed's first row carries the title of the first lives row, whatever that row's
        // status, so the feed itself opens with a live entry.
        assertEquals(server.store().table("lives").get(0).get("title").getAsString(), data.get(0).name);
        // Pending start requests are dropped so next(a) returns the one made by the popular-goods
        // tap.
        drain();
        goods.getChildAt(2).performClick();
        assertEquals(server.store().table("goods").get(2).get("id").getAsString(), next(a).getStringExtra("id"));
        // The banner widget's first child is its ViewPager, and the seed is expected to give it
        // three pages.
        ViewPager banner = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());

        // the bulletBox pop-up (beside the live tab's own) shows; its image opens the H5 page
        List<String> popped = new ArrayList<>();
        drain();
        // Each HuoDongDialogMore still showing is tapped; each tap must close it and start a page
        // whose url is collected, and the bulletBox url must be among them because another pop-up
        // may be showing too.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (!(d instanceof HuoDongDialogMore) || !d.isShowing()) continue;
            d.findViewById(R.id.image).performClick();
            assertTrue(!d.isShowing());
            popped.add(next(null).getStringExtra("url"));
        }
        assertTrue(popped.toString(), popped.contains(server.store().settings().getAsJsonObject("bulletBox").get("url").getAsString()));

        // Each index stays -1 until a row of that type is found, and only the first match counts.
        int goodsAt = -1, liveAt = -1, videoAt = -1;
        for (int i = 0; i < data.size(); i++) {
            if (goodsAt < 0 && "1".equals(data.get(i).type)) goodsAt = i;
            if (liveAt < 0 && "2".equals(data.get(i).type)) liveAt = i;
            if (videoAt < 0 && "3".equals(data.get(i).type)) videoAt = i;
        }
        f.onItemClick(feed(f), null, goodsAt);
        Intent i = next(a);
        assertEquals(ProductDetailsActivity.class.getName(), target(i));
        assertEquals(data.get(goodsAt).id, i.getStringExtra("id"));
        f.onItemClick(feed(f), null, liveAt);
        i = next(a);
        assertEquals(NewLiveActivity.class.getName(), target(i));
        // Live rows pass their id as the first element of an ids list, not as a single id extra.
        assertEquals(data.get(liveAt).id, i.getStringArrayListExtra("ids").get(0));
        f.onItemClick(feed(f), null, videoAt);
        i = next(a);
        assertEquals(VideoDetailActivity.class.getName(), target(i));
        // Video rows pass the whole row as a JSON object string under json.
        assertEquals(data.get(videoAt).id, new JSONObject(i.getStringExtra("json")).getString("id"));
        // the video screen opens on what the feed handed on
        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, i).setup().get();
        assertEquals(data.get(videoAt).name, ((TextView) video.findViewById(R.id.tv_name)).getText().toString());

        // Tapping the second live in the strip passes index 1 and the ids of every strip entry, at
        // most three.
        lives.getChildAt(1).performClick();
        i = next(a);
        assertEquals(1, i.getIntExtra("index", -1));
        assertEquals(Math.min(3, live.size()), i.getStringArrayListExtra("ids").size());

        // Each pair is a view id and the screen its click must start; after the loop i holds the
        // last intent, the propaganda HtmlActivity, whose url must be the subBanner link.
        Object[][] shortcuts = {{R.id.switch_to_live, LowPriceActivity.class}, {R.id.first_new_good, FirstNewGoodActivity.class},
                {R.id.auction_0home, AuctionTypeActivity.class}, {R.id.tv_search, NewSearchActivity.class}, {R.id.propaganda, HtmlActivity.class}};
        for (Object[] s : shortcuts) {
            root.findViewById((Integer) s[0]).performClick();
            i = next(a);
            assertEquals(((Class<?>) s[1]).getName(), target(i));
        }
        assertEquals(server.store().settings().getAsJsonObject("subBanner").get("url").getAsString(), i.getStringExtra("url"));
        // The auction shortcut also sets the TITLE and index extras, which a second tap checks.
        root.findViewById(R.id.auction_0home).performClick();
        i = next(a);
        assertEquals("0元专区", i.getStringExtra("TITLE"));
        assertEquals(1, i.getIntExtra("index", -1));

        // with 39 entries the second page goes on where the first ended: each entry after the popular three shows once
        List<JsonObject> goodsTable = server.store().table("goods");
        // Adds 22 copies of the first eight goods with fresh ids 9000 to 9021; copy 10, for
        // example, repeats goods 2 under id 9010.
        for (int g = 0; g < 22; g++) {
            JsonObject more = goodsTable.get(g % 8).deepCopy();
            more.addProperty("id", String.valueOf(9000 + g));
            goodsTable.add(more);
        }
        // Refresh reloads the first page; waiting for more than 14 rows shows the added goods
        // arrived before paging starts.
        f.onRefresh();
        waitFor(() -> feed(f).getData().size() > 14);
        int first = feed(f).getData().size();
        f.onLoadMoreRequested();
        // Load-more appends, so the wait only needs the size to grow past the first page.
        waitFor(() -> feed(f).getData().size() > first);
        Set<String> shown = new HashSet<>();
        for (GoodsBeanV2 b : feed(f).getData()) shown.add(b.type + ":" + b.id);
        // Keys join type and id so that a goods row and a live with the same id stay apart; 39
        // entries less the three popular goods gives 36 distinct keys when none repeats.
        assertEquals(36, shown.size());
    }

    /**
     * Builds a banner with only the two fields these cases set; its other fields keep their
     * defaults.
     */
    private static BannerImage banner(int gotoType, String discoverid) {
        BannerImage b = new BannerImage();
        b.gotoType = gotoType;
        b.discoverid = discoverid;
        return b;
    }

    @Test
    public void bannerTargetsFollowGotoType() throws Exception {
        String uid = signIn("13800000001");
        // Starting on tab 4 makes each routing show up as a change of the outer pager's item.
        MainActivity a = main(4);
        ViewPager main = pager(a);
        ViewPager home = frag(a, NewHomeFragment.class).getView().findViewById(R.id.vp);
        ViewPager find = frag(a, NewFindFragment.class).getView().findViewById(R.id.vp);
        drain();

        // a banner on screen routes by its own gotoType (the seed's first home banner: 1, the live tab)
        HomeRecommendFragment f = frag(a, HomeRecommendFragment.class);
        waitFor(() -> feed(f) != null);
        // The on-screen banner image routes by the seed's gotoType and lands the outer pager on
        // item 2.
        f.getView().findViewById(R.id.banner_image).performClick();
        assertEquals(2, main.getCurrentItem());

        // gotoType 6 and 8 select the home tab with its inner page 1 or 0, and 7 and 12 select the
        // find tab with its page 0 or 1.
        HomeRecommendFragment.onBannerClick(a, banner(6, ""));
        assertEquals(0, main.getCurrentItem());
        assertEquals(1, home.getCurrentItem());
        HomeRecommendFragment.onBannerClick(a, banner(8, ""));
        assertEquals(0, home.getCurrentItem());
        HomeRecommendFragment.onBannerClick(a, banner(7, ""));
        assertEquals(1, main.getCurrentItem());
        assertEquals(0, find.getCurrentItem());
        HomeRecommendFragment.onBannerClick(a, banner(12, ""));
        assertEquals(1, find.getCurrentItem());

        // For gotoType 2 the discoverid is passed on as the id extra.
        HomeRecommendFragment.onBannerClick(a, banner(2, "302"));
        assertEquals("302", next(a).getStringExtra("id"));
        HomeRecommendFragment.onBannerClick(a, banner(3, ""));
        assertEquals(FirstNewGoodActivity.class.getName(), target(next(a)));
        HomeRecommendFragment.onBannerClick(a, banner(4, ""));
        assertEquals(LowPriceActivity.class.getName(), target(next(a)));
        // The token is read first so the expected urls match; userid and token follow & when the
        // link already has a query and ? when it has none.
        String token = com.dorrolix.zhubao.util.http.HttpUtils.getToken();
        HomeRecommendFragment.onBannerClick(a, banner(10, "http://h5.example/p?a=1"));
        assertEquals("http://h5.example/p?a=1&userid=" + uid + "&token=" + token, next(a).getStringExtra("url"));
        HomeRecommendFragment.onBannerClick(a, banner(11, "http://h5.example/p"));
        assertEquals("http://h5.example/p?userid=" + uid + "&token=" + token, next(a).getStringExtra("url"));
        HomeRecommendFragment.onBannerClick(a, banner(9, ""));
        // gotoType 9 starts no screen.
        assertEquals(null, next(a));
    }
}

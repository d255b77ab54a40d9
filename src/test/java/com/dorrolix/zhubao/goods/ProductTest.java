/*
 * Robolectric tests for the goods details screen and the screens it leads to: reviews, the video
 * gallery, confirm order, the chat, the live room and the favourite heart on result rows. Most
 * tests build an activity from an Intent carrying a goods id, wait until a reply has filled its
 * views, then click and check the Intent each click started or the ids shown in a list. Tests that
 * sign in pass the returned user id to goodsOf to read what the server store recorded for that
 * user. The test that adds goods rows to the store removes them in a finally block, so later tests
 * see the original rows.
 */
package com.dorrolix.zhubao.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.ImagesActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.activity.goods.NewSearchResultActivity;
import com.dorrolix.zhubao.activity.goods.ProductVideoDetailActivity;
import com.dorrolix.zhubao.activity.goods.SearchResultActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.order.CommentActivity;
import com.dorrolix.zhubao.activity.order.ConfirmOrderActivity;
import com.dorrolix.zhubao.activity.user.login.LoginActivity;
import com.dorrolix.zhubao.fragement.goods.ProductCommentFragment;
import com.dorrolix.zhubao.fragement.main.HomeFindGoodsFragment;
import com.dorrolix.zhubao.fragement.goods.ProductParameterFragment;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.model.order.CommentBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

public class ProductTest extends GoodsTestBase {

    /**
     * Opens the details for the goods id passed as the "id" extra and returns only once the name
     * text is non-empty. The tests take that as the sign that the details reply has been bound;
     * checks made straight after setup() could otherwise see empty views.
     */
    static ProductDetailsActivity open(String id) throws Exception {
        ProductDetailsActivity a = Robolectric.buildActivity(ProductDetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
        waitFor(() -> text(a.findViewById(R.id.tv_name)).length() > 0);
        return a;
    }

    /** The details show the goods, its tabs and recommendations, record the footprint, and each button leads on. */
    @Test
    public void detailsShowTheGoodsAndLeadOn() throws Exception {
        String uid = signIn("13900110001");
        // The expected favourite count is read from the store rather than written here, so the
        // label check holds whatever count the data carries.
        int likes = server.store().find("goods", "105").get("collectionCount").getAsInt();
        ProductDetailsActivity a = open("105");
        assertEquals("满绿蛋面戒指", text(a.findViewById(R.id.tv_name)));
        assertEquals("¥15800.00", text(a.findViewById(R.id.tv_price)));
        // Goods 105 has four images, so the indicator starts at 1 of 4; the gallery opened below
        // must show the same indicator and four pages.
        assertEquals("1/4", text(a.findViewById(R.id.tv_indicator)));
        assertEquals("收藏" + likes, text(a.findViewById(R.id.tv_like)));
        assertEquals("立即购买", text(a.findViewById(R.id.tv_buy)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_play).getVisibility());
        // Goods 105 is not a flash sale, so the low-price block stays hidden; the next test checks
        // the opposite case with goods 103.
        assertEquals(View.GONE, a.findViewById(R.id.low_price).getVisibility());
        RecyclerView rec = a.findViewById(R.id.rcv);
        // Recommendations must arrive in this id order, so row 0 is goods 101, whose old price is
        // shown whole while the main price has two decimals.
        waitIds(rec, "101", "102", "103", "106");
        assertEquals("¥12800", text(row(rec, 0).findViewById(R.id.tv_old_price)));
        // Opening the details while signed in must add 105 to this user's footprints in the store;
        // the check waits instead of asserting at once.
        waitFor(() -> goodsOf("footprints", uid).contains("105"));

        assertEquals("缅甸", text(fragment(a, ProductParameterFragment.class).getView().findViewById(R.id.tv_location)));
        ((ViewPager) a.findViewById(R.id.wvp)).setCurrentItem(2);
        // The comment fragment is on the third tab, index 2, which is selected before its view is
        // read.
        View comments = fragment(a, ProductCommentFragment.class).getView();
        // The header count must equal the number of comment rows in the store, so changing the
        // comment data changes the expected text without editing this line.
        waitFor(() -> text(comments.findViewById(R.id.tv_commits_num)).equals("评价（" + server.store().table("comments").size() + "）"));

        // Each click below is checked by the Intent it started: buy passes the whole GoodsBean as
        // a Serializable extra, while the all-reviews link passes only the id string.
        a.findViewById(R.id.tv_buy).performClick();
        assertEquals("105", ((GoodsBean) started(ConfirmOrderActivity.class).getSerializableExtra("goods")).id);
        a.findViewById(R.id.tv_look_all_commits).performClick();
        assertEquals("105", started(CommentActivity.class).getStringExtra("id"));
        a.findViewById(R.id.img_play).performClick();
        // The gallery is built from the very Intent the play button started, so this checks the
        // extras the details screen sends rather than ones made up here.
        ProductVideoDetailActivity gallery = Robolectric.buildActivity(ProductVideoDetailActivity.class,
                started(ProductVideoDetailActivity.class)).setup().get();
        assertEquals("1/4", text(gallery.findViewById(R.id.tv_indicator)));
        assertEquals(4, ((ViewPager) gallery.findViewById(R.id.vp)).getAdapter().getCount());
        a.findViewById(R.id.tv_kefu).performClick();
        // The chat screen is checked through the next started activity, and its prefilled text
        // must name the goods id.
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertTrue(chat.getStringExtra("text").contains("商品ID：105"));
        // Row 3 is goods 106 in the order checked above; clicking it opens another details screen
        // for that id.
        row(rec, 3).performClick();
        assertEquals("106", started(ProductDetailsActivity.class).getStringExtra("id"));
        a.findViewById(R.id.ll_resale).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.imb_more_01).performClick();
        // The dialog from the more button is checked only after three seconds of main-looper time,
        // so any work it posts to the main thread has run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A flash sale shows its price and counts down; sold goods and a deal past its deadline can't be bought. */
    @Test
    public void flashSaleCountsDownAndSoldGoodsCantBeBought() throws Exception {
        // Goods 103 is a flash sale: the original price stays in tv_price and the sale price
        // appears in now_value.
        ProductDetailsActivity a = open("103");
        assertEquals(View.VISIBLE, a.findViewById(R.id.low_price).getVisibility());
        assertEquals("¥5600.00", text(a.findViewById(R.id.tv_price)));
        assertEquals("¥3980.00", text(a.findViewById(R.id.now_value)));
        // Idling 1.5 seconds lets the countdown tick at least once; with this data the hours then
        // read 23.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("23", text(a.findViewById(R.id.hour)));
        assertTrue(a.findViewById(R.id.tv_buy).isEnabled());
        // the hours the device slept are counted too
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        // After the clock jumps two hours, one more tick must drop the hours from 23 to 21, not to
        // 22.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("21", text(a.findViewById(R.id.hour)));

        // Copies get new ids so the original goods stay unchanged for other tests; status 1 makes
        // this copy show as sold.
        JsonObject sold = server.store().find("goods", "101").deepCopy();
        sold.addProperty("id", "99101");
        sold.addProperty("status", 1);
        server.store().table("goods").add(sold);
        JsonObject expired = server.store().find("goods", "103").deepCopy();
        expired.addProperty("id", "99103");
        // A back-to-origin time in the past makes this copy's deal already over.
        expired.addProperty("backToOriginTime", "2020-01-01 00:00:00");
        server.store().table("goods").add(expired);
        try {
            ProductDetailsActivity c = open("99101");
            assertEquals("已售出", text(c.findViewById(R.id.tv_buy)));
            assertFalse(c.findViewById(R.id.tv_buy).isEnabled());
            // the second product reply, asked for on resume, leaves the deal expired
            ProductDetailsActivity e = open("99103");
            // settle gives the later reply time to land before the button is read; reading it
            // straight after open could still see the state left by the first reply.
            settle(1000);
            assertEquals("商品已过期", text(e.findViewById(R.id.tv_buy)));
            assertFalse(e.findViewById(R.id.tv_buy).isEnabled());
        } finally {
            // Removing the same objects added above, in finally, keeps them out of later tests
            // even when an assertion fails.
            server.store().table("goods").remove(sold);
            server.store().table("goods").remove(expired);
        }
    }

    /** Once the deal screen is gone, its countdown stops and the share dialog asked for from "more" stays away. */
    @Test
    public void aClosedDealScreenStopsCountingAndSharesNothing() throws Exception {
        // The controller is kept so the activity can be driven through pause, stop and destroy;
        // open() would return only the activity.
        ActivityController<ProductDetailsActivity> c = Robolectric.buildActivity(ProductDetailsActivity.class, new Intent().putExtra("id", "103")).setup();
        ProductDetailsActivity a = c.get();
        waitFor(() -> text(a.findViewById(R.id.tv_name)).length() > 0);
        a.findViewById(R.id.imb_more_01).performClick();
        // The latest dialog right after the click is the progress one; a share dialog shown later
        // would take its place as latest, which the final assertSame rules out.
        Dialog progress = ShadowDialog.getLatestDialog();
        c.pause().stop().destroy();
        // The seconds text is read after destroy and compared after three seconds of looper time,
        // so any tick still running would have changed it.
        String second = text(a.findViewById(R.id.second));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(second, text(a.findViewById(R.id.second)));
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    /** Reviews show each tag's count, filter by tag and open their images. */
    @Test
    public void reviewsFilterByTagAndOpenImages() throws Exception {
        // Counts come from the store so the tag labels can be checked against whatever comments it
        // holds; a comment counts as pictured when its imgurl string is non-empty.
        int all = server.store().table("comments").size(), withImages = 0;
        for (JsonObject c : server.store().table("comments")) if (c.get("imgurl").getAsString().length() > 0) withImages++;
        // Copied to a final local because the lambdas below can't capture withImages, which the
        // loop changes.
        final int pictured = withImages;
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("id", "103")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rcv);
        waitFor(() -> data(rv).size() == all);
        // Row 0 of the list is the tag header, so review rows start at index 1.
        RadioGroup tags = row(rv, 0).findViewById(R.id.flr);
        // Six tags: child 2 is the pictured tag and children 3 to 5 carry per-tag counts from the
        // data, in the order checked next.
        assertEquals(6, tags.getChildCount());
        assertEquals("有图(" + pictured + ")", text(tags.getChildAt(2)));
        // The three labels are joined into one string so a failure shows all three at once.
        assertEquals("[客服专业(2), 描述相符(1), 发货快(3)]", "[" + text(tags.getChildAt(3)) + ", " + text(tags.getChildAt(4)) + ", " + text(tags.getChildAt(5)) + "]");
        settle(1000); // replies still under way would overwrite the filtered list
        tags.getChildAt(2).performClick();
        waitFor(() -> data(rv).size() == pictured);
        int at = 0;
        while (!"2101".equals(((CommentBean) data(rv).get(at)).id)) at++;
        View review = row(rv, at + 1);
        assertEquals("玉缘阁", text(review.findViewById(R.id.tv_name)));
        ((ViewGroup) review.findViewById(R.id.fl)).getChildAt(0).performClick();
        // Clicking the first image opens the viewer at index 0, with the reviewer name and review
        // text joined by a blank line as its caption.
        Intent images = started(ImagesActivity.class);
        assertEquals(0, images.getIntExtra("index", -1));
        assertEquals("玉缘阁\n\n种水很好，和直播里一样", images.getStringExtra("content"));
        // Building the viewer from that Intent checks it can start with those extras.
        Robolectric.buildActivity(ImagesActivity.class, images).setup();
    }

    /** The heart on the details and on result rows favours and unfavours, kept by the stand-in. */
    @Test
    public void heartFavoursAndUnfavours() throws Exception {
        // Signs in with a number no other test here uses, so this user's loves list starts empty,
        // which the isEmpty waits below rely on.
        String uid = signIn("13900110002");
        int likes = server.store().find("goods", "106").get("collectionCount").getAsInt();
        ProductDetailsActivity a = open("106");
        assertEquals("收藏" + likes, text(a.findViewById(R.id.tv_like)));
        // The label changes at once on click, while the store's count and loves list are checked
        // after waiting, so both the screen and the server record are covered.
        a.findViewById(R.id.ll_collect).performClick();
        assertEquals("收藏" + (likes + 1), text(a.findViewById(R.id.tv_like)));
        waitFor(() -> goodsOf("loves", uid).contains("106"));
        assertEquals(likes + 1, server.store().find("goods", "106").get("collectionCount").getAsInt());
        a.findViewById(R.id.ll_collect).performClick();
        assertEquals("收藏" + likes, text(a.findViewById(R.id.tv_like)));
        waitFor(() -> goodsOf("loves", uid).isEmpty());
        assertEquals(likes, server.store().find("goods", "106").get("collectionCount").getAsInt());

        // The same goods 106 is then favoured from a keyword result row, whose count must show the
        // stored count plus one.
        SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("keyword", "马鞍")).setup().get();
        RecyclerView rv = r.findViewById(R.id.rcv);
        waitIds(rv, "106");
        View heart = row(rv, 0).findViewById(R.id.img_like);
        heart.performClick();
        waitFor(() -> goodsOf("loves", uid).equals(Collections.singletonList("106")));
        assertEquals(String.valueOf(likes + 1), text(row(rv, 0).findViewById(R.id.tv_like_nums)));
        heart.performClick();
        waitFor(() -> goodsOf("loves", uid).isEmpty());

        // Category ids 3, 32 and 321 select a kind holding goods 106; the heart on that results
        // list must record the favourite as well.
        Intent kind = new Intent().putExtra("id", "3").putExtra("big_id", "32").putExtra("small_id", "321");
        NewSearchResultActivity n = Robolectric.buildActivity(NewSearchResultActivity.class, kind).setup().get();
        RecyclerView found = fragment(n, HomeFindGoodsFragment.class).getView().findViewById(R.id.rcv);
        waitIds(found, "106");
        row(found, 0).findViewById(R.id.img_like).performClick();
        waitFor(() -> goodsOf("loves", uid).equals(Collections.singletonList("106")));
    }

    /** Without a sign-in the stand-in refuses the heart and the login screen opens. */
    @Test
    public void heartWithoutSignInOpensLogin() throws Exception {
        // No sign-in here, so the favourite is refused; the screen finishing is waited for first
        // and the login Intent checked after it.
        SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("keyword", "马鞍")).setup().get();
        RecyclerView rv = r.findViewById(R.id.rcv);
        waitIds(rv, "106");
        row(rv, 0).findViewById(R.id.img_like).performClick();
        waitFor(() -> r.isFinishing());
        assertNotNull(started(LoginActivity.class));
    }

    /** The live indicator on the details opens the live room that sells the goods' category. */
    @Test
    public void liveIndicatorOpensTheSellingRoom() throws Exception {
        ProductDetailsActivity a = open("105");
        View live = a.findViewById(R.id.tv_indicator_live);
        // The live indicator becomes visible only later, so the test waits for it before clicking.
        waitFor(() -> live.getVisibility() == View.VISIBLE);
        // Nothing has opened the live room yet, so the Intent found after the click must come from
        // it.
        assertTrue(started(NewLiveActivity.class) == null);
        live.performClick();
        Intent room = waitStarted(NewLiveActivity.class);
        // The ids list holds the single room 303, and index 0 selects that entry.
        assertEquals("[303]", room.getStringArrayListExtra("ids").toString());
        assertEquals(0, room.getIntExtra("index", -1));
    }
}

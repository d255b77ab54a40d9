/*
 * Exercises HtmlActivity as a host for web pages: opened with a url and a title, it loads the url
 * with the signed-in user's id and token appended and registers itself as the androidHost script
 * interface. The first test calls the bridge methods directly on that object and checks each
 * intent they start. The bridge calls that return to MainActivity run by reflection, each on a
 * fresh page, because each one finishes its page. The second test claims a coupon event through
 * getCoupon and reads the toasts and the store's coupons table to see one claim per user and sku.
 */
package com.dorrolix.zhubao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.activity.goods.NewSearchResultActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.activity.goods.VideoDetailActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.user.MyInvitationActivity;
import com.dorrolix.zhubao.util.http.HttpUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Campaign pages get the user appended, and their script bridge opens the app's screens. */
public class HtmlBridgeTest extends HomeBase {

    /**
     * Builds HtmlActivity with the url and title extras and takes it through the full Robolectric
     * setup lifecycle.
     */
    private static HtmlActivity open(String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class).putExtra("url", url).putExtra("title", "活动");
        return Robolectric.buildActivity(HtmlActivity.class, i).setup().get();
    }

    @Test
    public void pageLoadsWithTheUserAndItsScriptOpensScreens() throws Exception {
        String uid = signIn("13900001101");
        HtmlActivity h = open("http://h5.example/campaign?a=1");
        WebView wv = h.findViewById(R.id.wv);
        // userid and userToken follow & here because the given url already has a query.
        assertEquals("http://h5.example/campaign?a=1&userid=" + uid + "&userToken=" + HttpUtils.getToken(),
                shadowOf(wv).getLastLoadedUrl());
        assertEquals("活动", ((TextView) h.findViewById(R.id.tv_title)).getText().toString());
        HtmlActivity host = (HtmlActivity) shadowOf(wv).getJavascriptInterface("androidHost");
        // The registered interface is the activity itself, so calling its methods below reaches
        // what page script would reach.
        assertTrue(host == h);
        drain();

        host.goods("101");
        Intent i = next(h);
        assertEquals(ProductDetailsActivity.class.getName(), target(i));
        assertEquals("101", i.getStringExtra("id"));
        host.video("701");
        i = next(h);
        assertEquals(VideoDetailActivity.class.getName(), target(i));
        assertEquals("701", i.getStringExtra("id"));
        host.live("301");
        i = next(h);
        assertEquals(NewLiveActivity.class.getName(), target(i));
        assertEquals("301", i.getStringExtra("id"));
        host.moreGoods();
        i = next(h);
        assertEquals(NewSearchResultActivity.class.getName(), target(i));
        assertEquals("全部", i.getStringExtra("title"));
        host.toCommission();
        assertEquals(MyInvitationActivity.class.getName(), target(next(h)));
        host.ontactServiceFn();
        // The service entry starts a screen whose data uri carries 玩转客服 as the title query.
        assertEquals("玩转客服", next(h).getData().getQueryParameter("title"));

        // Each name pairs with the MainActivity index it must request; these calls finish their
        // page, so each one gets a page of its own.
        String[] tabs = {"moreVideo", "moreLive", "toFoundFn", "gotoCoupons"};
        int[] index = {1, 2, 1, 0};
        for (int t = 0; t < tabs.length; t++) {
            HtmlActivity page = open("http://h5.example/campaign");
            // Invoked by name because the four methods share one shape; getMethod finds only
            // public methods.
            HtmlActivity.class.getMethod(tabs[t]).invoke(page);
            i = next(page);
            assertEquals(MainActivity.class.getName(), target(i));
            assertEquals(index[t], i.getIntExtra("index", -1));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void couponFromThePageIsClaimedOnceForItsOwnSku() throws Exception {
        String uid = signIn("13900001102");
        JsonObject event = server.store().table("couponEvents").get(0);
        String eventId = event.get("id").getAsString(), sku = event.get("sku").getAsString();
        HtmlActivity h = open("http://h5.example/coupon");
        WebView wv = h.findViewById(R.id.wv);

        // A sku other than the event's own is refused with a toast, and the count of one below
        // shows it claimed nothing.
        h.getCoupon(eventId, "OTHER");
        waitFor(() -> "活动商品不符".equals(ShadowToast.getTextOfLatestToast()));
        h.getCoupon(eventId, sku);
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // On success the page's androidUseFn is called through a javascript: url, with the sku
        // wrapped in JSON quotes.
        assertEquals("javascript:androidUseFn('\"" + sku + "\"')", shadowOf(wv).getLastLoadedUrl());
        int mine = 0;
        // Counts the store coupons tagged with this user's _uid, skipping rows that have no _uid.
        for (JsonObject c : server.store().table("coupons")) if (c.has("_uid") && uid.equals(c.get("_uid").getAsString())) mine++;
        assertEquals(1, mine);
        // A repeat claim for the same event is refused.
        h.getCoupon(eventId, sku);
        waitFor(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Drives the Me tab of the main screen against the test server's stored data. The first test seeds
 * a grade title, points and three orders for a signed-in user, waits for the dashboard to show
 * them, then clicks each shortcut and checks the intent that click starts. The second test follows
 * the about, merchant and buying-help links down to the address the web view loads. Both tests
 * open the main activity on tab 4 and call drain() before the clicks. Each click is then paired
 * with one next() call, so the assertions read the started intents in click order.
 */
package com.dorrolix.zhubao.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.activity.order.CouponListActivity;
import com.dorrolix.zhubao.activity.order.MyOrderActivity;
import com.dorrolix.zhubao.activity.user.BuyHelpActivity;
import com.dorrolix.zhubao.activity.user.IntegralActivity;
import com.dorrolix.zhubao.activity.user.InviteBonusActivity;
import com.dorrolix.zhubao.activity.user.PersonalInfoActivity;
import com.dorrolix.zhubao.activity.user.SettingActivity;
import com.dorrolix.zhubao.activity.Auction.AuctionHomeFragment02;
import com.dorrolix.zhubao.fragement.main.ActivityFindFavorite;
import com.dorrolix.zhubao.fragement.main.ActivityFindRecords;
import com.dorrolix.zhubao.fragement.me.MeFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Me dashboard and its shortcuts; help, about and merchant pages. */
public class MeTest extends HomeBase {

    /**
     * Adds one order row keyed to the user through "_uid"; state is the order status. The
     * dashboard test relies on it: two state-1 rows must give an unpaid count of 2, and one
     * state-3 row an unreceived count of 1.
     */
    private static void order(String uid, int id, int state) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("_uid", uid);
        o.addProperty("state", state);
        server.store().table("orders").add(o);
    }

    @Test
    public void dashboardShowsTheUserAndEveryShortcutOpensItsScreen() throws Exception {
        String uid = signIn("13900000601");
        // The grade title and points are written straight onto the stored user record, so the
        // dashboard must read them from the server rather than from local data.
        server.store().user(uid).addProperty("gradeTitle", "翡翠达人");
        server.store().user(uid).addProperty("integral", "350");
        order(uid, 990601, 1);
        order(uid, 990602, 1);
        order(uid, 990603, 3);
        MainActivity a = main(4);
        final View me = frag(a, MeFragment.class).getView();
        // Waits until both the score label and the unpaid count show the seeded values, because
        // the fragment fills them in after it starts; every assertion below assumes that has
        // happened.
        waitFor(() -> "积分：350".equals(text(me, R.id.tv_score)) && "2".equals(text(me, R.id.tv_unpaid_count)));
        assertEquals("用户0601", text(me, R.id.tv_name));
        assertEquals("350", text(me, R.id.tv_scores));
        // No coupon rows are seeded, so the coupon count is expected to be 0.
        assertEquals("0", text(me, R.id.tv_coupon_num));
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_unpaid_count).getVisibility());
        assertEquals("1", text(me, R.id.tv_unreceive_count));
        // Finished and refund counts are expected hidden rather than showing 0, since no seeded
        // order has those states.
        assertEquals(View.GONE, me.findViewById(R.id.tv_finish_count).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.tv_refund_count).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.iv_bonus).getVisibility());
        // The tag icon is identified by the drawable resource it was created from, read through
        // Robolectric's shadow; the title 翡翠达人 is expected to select icon_grade_02.
        assertEquals(R.drawable.icon_grade_02,
                shadowOf(((ImageView) me.findViewById(R.id.iv_tag)).getDrawable()).getCreatedFromResId());

        drain();
        // Each row pairs a view id with the activity its click must start; some screens appear
        // twice because two views lead there, for example the avatar and the name both open
        // personal info.
        Object[][] shortcuts = {{R.id.imb_setting, SettingActivity.class}, {R.id.iv_avatar, PersonalInfoActivity.class},
                {R.id.tv_name, PersonalInfoActivity.class}, {R.id.ll_coupon, CouponListActivity.class},
                {R.id.tv_my_store, CouponListActivity.class}, {R.id.ll_score, IntegralActivity.class},
                {R.id.tv_score, IntegralActivity.class}, {R.id.iv_bonus, InviteBonusActivity.class},
                {R.id.tv_me_invite, InviteBonusActivity.class}, {R.id.tv_buy_help, BuyHelpActivity.class},
                {R.id.tv_my_collection, ActivityFindFavorite.class}, {R.id.tv_my_browse, ActivityFindRecords.class}};
        for (Object[] s : shortcuts) {
            me.findViewById((Integer) s[0]).performClick();
            // target() is compared with the class name, so each click must start an intent whose
            // component is set explicitly.
            assertEquals(((Class<?>) s[1]).getName(), target(next(a)));
        }
        // All five order entries open MyOrderActivity and differ only in the "position" extra,
        // which must equal the entry's index here: 0 for all orders, up to 4 for refunds.
        int[] orders = {R.id.tv_all_order, R.id.tv_unpay, R.id.tv_unreceive, R.id.tv_finish, R.id.tv_reback};
        for (int p = 0; p < orders.length; p++) {
            me.findViewById(orders[p]).performClick();
            Intent i = next(a);
            assertEquals(MyOrderActivity.class.getName(), target(i));
            assertEquals(p, i.getIntExtra("position", -1));
        }
        me.findViewById(R.id.tv_kefu).performClick();
        Intent chat = next(a);
        // The customer-service chat target is "admin" followed by the store's defaultCustomerId
        // setting, read from the intent's data URI.
        assertEquals("admin" + server.store().settings().get("defaultCustomerId").getAsString(),
                chat.getData().getQueryParameter("targetId"));
        // The message button belongs to the auction fragment, which is attached to the same main
        // activity; its click must start a URI ending in subconversationlist.
        frag(a, AuctionHomeFragment02.class).getView().findViewById(R.id.tv_message).performClick();
        assertEquals("subconversationlist", next(a).getData().getLastPathSegment());
    }

    @Test
    public void helpAboutAndMerchantPagesOpenTheirAddresses() throws Exception {
        signIn("13800000001");
        MainActivity a = main(4);
        View me = frag(a, MeFragment.class).getView();
        drain();
        me.findViewById(R.id.tv_about).performClick();
        Intent about = next(a);
        assertEquals(HtmlActivity.class.getName(), target(about));
        assertEquals("关于玩转", about.getStringExtra("title"));
        assertEquals("http://www.app.example/aboutUs/index.html", about.getStringExtra("url"));
        // The merchant entry is checked only by its url extra.
        me.findViewById(R.id.to_goods).performClick();
        assertEquals("https://www.shop.example/tenants/index.html", next(a).getStringExtra("url"));

        me.findViewById(R.id.tv_buy_help).performClick();
        // The buying-help screen is built from the intent the click produced, so it receives that
        // intent's extras.
        BuyHelpActivity help = Robolectric.buildActivity(BuyHelpActivity.class, next(a)).setup().get();
        assertEquals("购买帮助", text(help.getWindow().getDecorView(), R.id.tv_title));
        // Here text() locates a view by its visible text and returns it for clicking, unlike the
        // id form used above.
        text(help.getWindow().getDecorView(), "支付方式").performClick();
        Intent page = next(help);
        assertEquals(HtmlActivity.class.getName(), target(page));
        assertEquals("http://www.shop-help.example/buyhelp/2.html", page.getStringExtra("url"));
        help.findViewById(R.id.tv_kefu).performClick();
        // The help screen's own customer-service button opens a chat whose title query parameter
        // is 玩转客服.
        assertEquals("玩转客服", next(help).getData().getQueryParameter("title"));

        // the help page as the user sees it: the address with the user appended
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, page).setup().get();
        assertEquals("购买帮助", text(html.getWindow().getDecorView(), R.id.tv_title));
        String loaded = shadowOf((android.webkit.WebView) html.findViewById(R.id.wv)).getLastLoadedUrl();
        // The expected address is the page URL with userid and userToken appended; userid=1 is
        // expected for the account signed in at the start, and the token is whatever HttpUtils
        // holds at that moment.
        assertEquals("http://www.shop-help.example/buyhelp/2.html?userid=1&userToken="
                + com.dorrolix.zhubao.util.http.HttpUtils.getToken(), loaded);
    }
}

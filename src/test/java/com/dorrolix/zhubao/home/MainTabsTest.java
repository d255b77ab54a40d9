/*
 * Drives MainActivity under Robolectric for its bottom bar, its start-up pop-ups and the service
 * line. Tab changes come from bar taps, the live button, EventBus events, new intents with an
 * index extra and a double back press. They are read back from the outer ViewPager and from the
 * inner pagers of the home and find fragments. The coupon test reads the private huoDongDialog
 * field by reflection and drives its WebView client by hand. The share test reads the
 * activity_state and activity_url values kept through CoolSPUtil and edits the store's sidebar
 * settings, restoring them in a finally block. The phone test denies and then grants CALL_PHONE.
 */
package com.dorrolix.zhubao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.fragement.main.NewFindFragment;
import com.dorrolix.zhubao.fragement.main.NewHomeFragment;
import com.dorrolix.zhubao.fragement.me.MeFragment;
import com.dorrolix.zhubao.ui.dialog.HuoDongDialog;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.google.gson.JsonObject;
import com.njcool.lzccommon.utils.CoolSPUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Tabs, start-up coupon pop-up, share-for-gift button, service line. */
public class MainTabsTest extends HomeBase {

    @Test
    public void tabsSwitchByBarLiveButtonEventsAndIndexExtra() throws Exception {
        signIn("13800000001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        ViewPager vp = pager(a);
        LinearLayout bar = a.findViewById(R.id.ll_anim);
        View live = a.findViewById(R.id.img_live_press);
        // Without an index extra the activity opens on item 2, where the live button shows; on
        // other tabs the button is INVISIBLE, not GONE.
        assertEquals(2, vp.getCurrentItem());
        assertEquals(View.VISIBLE, live.getVisibility());

        bar.getChildAt(0).performClick();
        assertEquals(0, vp.getCurrentItem());
        assertEquals(View.INVISIBLE, live.getVisibility());
        bar.getChildAt(4).performClick();
        assertEquals(4, vp.getCurrentItem());
        live.performClick();
        assertEquals(2, vp.getCurrentItem());

        // Each event is checked only by the pager items it leaves selected: this one selects item
        // 0 and inner home page 1.
        EventBus.getDefault().post(new MyBusEvent(24, 1));
        assertEquals(0, vp.getCurrentItem());
        assertEquals(1, ((ViewPager) frag(a, NewHomeFragment.class).getView().findViewById(R.id.vp)).getCurrentItem());
        EventBus.getDefault().post(new MyBusEvent(23, null));
        assertEquals(2, vp.getCurrentItem());
        // the find tab on its video feed turns the bar white; its market page turns it back
        TextView label = (TextView) ((LinearLayout) bar.getChildAt(0)).getChildAt(1);
        EventBus.getDefault().post(new MyBusEvent(25, 1));
        assertEquals(1, vp.getCurrentItem());
        assertEquals(Color.WHITE, label.getCurrentTextColor());
        EventBus.getDefault().post(new MyBusEvent(25, 0));
        assertEquals(0, ((ViewPager) frag(a, NewFindFragment.class).getView().findViewById(R.id.vp)).getCurrentItem());
        assertEquals(Color.BLACK, label.getCurrentTextColor());
        assertEquals(View.GONE, a.findViewById(R.id.share_courtesy).getVisibility());
        // After these two events the outer pager must sit on item 1.
        EventBus.getDefault().post(new MyBusEvent(24, 0));
        EventBus.getDefault().post(new MyBusEvent(37, null));
        assertEquals(1, vp.getCurrentItem());

        // newIntent with index 4 selects that tab and shows the share button; with no index the
        // activity falls back to item 2.
        c.newIntent(new Intent(a, MainActivity.class).putExtra("index", 4));
        assertEquals(4, vp.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.share_courtesy).getVisibility());
        c.newIntent(new Intent(a, MainActivity.class));
        assertEquals(2, vp.getCurrentItem());

        // The first back press only shows a toast; the second one finishes the activity.
        a.onBackPressed();
        assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /**
     * Reads the private huoDongDialog field, which stays null until the activity builds the
     * pop-up.
     */
    private static HuoDongDialog couponDialog(MainActivity a) throws Exception {
        Field f = MainActivity.class.getDeclaredField("huoDongDialog");
        f.setAccessible(true);
        return (HuoDongDialog) f.get(a);
    }

    @Test
    public void couponPopupShowsForOpenCouponEventsOnly() throws Exception {
        String uid = signIn("13900000201");
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> couponDialog(a) != null);
        HuoDongDialog dialog = couponDialog(a);
        WebView wv = dialog.findViewById(R.id.wv);
        String url = shadowOf(wv).getLastLoadedUrl();
        // The pop-up url ends with the coupon page plus userid and the token stored under token2.
        assertTrue(url, url.endsWith("coupon/index.html?userid=" + uid + "&token=" + CoolSPUtil.getDataFromLoacl(a, "token2")));
        assertFalse(dialog.isShowing());
        // The dialog shows only once the page has finished, so onPageFinished is called by hand.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
        assertTrue(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        drain();
        // A market: link is handed on as an ACTION_VIEW intent carrying the same uri.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "market://details?id=shop");
        Intent store = next(a);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=shop", store.getDataString());
        dialog.findViewById(R.id.imb_close).performClick();
        assertFalse(dialog.isShowing());

        // The seed user has claimed the one coupon event: no pop-up.
        signIn("13800000001");
        final MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for activity_state to become 1 and then settling gives a pop-up time to appear,
        // so the null check that follows is meaningful.
        waitFor(() -> "1".equals(CoolSPUtil.getDataFromLoacl(b, "activity_state")));
        settle(500);
        assertNull(couponDialog(b));
    }

    @Test
    public void shareButtonOpensTheSidebarPageWithTheUser() throws Exception {
        String uid = signIn("13800000001");
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "1".equals(CoolSPUtil.getDataFromLoacl(a, "activity_state")));
        JsonObject sidebar = server.store().settings().getAsJsonObject("sidebar");
        // The sidebar url is kept locally under activity_url.
        assertEquals(sidebar.get("url").getAsString(), CoolSPUtil.getDataFromLoacl(a, "activity_url"));
        View share = a.findViewById(R.id.share_courtesy);
        ((LinearLayout) a.findViewById(R.id.ll_anim)).getChildAt(3).performClick();
        assertEquals(View.GONE, share.getVisibility());
        ((LinearLayout) a.findViewById(R.id.ll_anim)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent i = next(a);
        assertEquals(HtmlActivity.class.getName(), target(i));
        // The opened url appends userid and userToken after ?, using the token stored under
        // token2.
        assertEquals(sidebar.get("url").getAsString() + "?userid=" + uid + "&userToken="
                + CoolSPUtil.getDataFromLoacl(a, "token2"), i.getStringExtra("url"));

        // with no share campaign running, the button hides itself on a tap and opens nothing
        String end = sidebar.get("endTime").getAsString();
        // An endTime in the past makes the next start-up store activity_state 0; the finally block
        // restores it so later tests see the seeded value.
        sidebar.addProperty("endTime", "2000-01-01 00:00:00");
        try {
            // Clearing the stored state first lets the wait below tell the new value from the
            // earlier 1.
            CoolSPUtil.insertDataToLoacl(a, "activity_state", "");
            final MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> "0".equals(CoolSPUtil.getDataFromLoacl(b, "activity_state")));
            drain();
            b.findViewById(R.id.share_courtesy).performClick();
            assertEquals(View.GONE, b.findViewById(R.id.share_courtesy).getVisibility());
            assertNull(next(b));
        } finally {
            sidebar.addProperty("endTime", end);
        }
    }

    @Test
    public void serviceLineAsksThenDialsOnlyWithThePermission() throws Exception {
        signIn("13800000001");
        MainActivity a = main(4);
        TextView phone = frag(a, MeFragment.class).getView().findViewById(R.id.tv_phone);
        phone.performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        drain();
        // The confirm button is found by its text inside the dialog window.
        View ok = text(d.getWindow().getDecorView(), "确定");
        // With CALL_PHONE denied, confirming closes the dialog and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        ok.performClick();
        assertFalse(d.isShowing());
        settle(100);
        assertNull(next(null));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.performClick();
        // A second tap shows the same dialog object again rather than a new one.
        assertTrue(ShadowDialog.getLatestDialog() == d);
        ok.performClick();
        settle(100);
        // With the permission granted, confirming starts an ACTION_CALL intent for the service
        // number.
        Intent call = next(null);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000123456", call.getDataString());
    }
}

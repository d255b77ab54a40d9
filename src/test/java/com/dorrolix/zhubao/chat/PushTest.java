/*
 * Drives the app's push handling under Robolectric and checks where each push leads. It covers the
 * launcher's upload of the push registration id, the routing of an opened JPush notification by
 * its extras JSON, and deep-link intents whose data is JSON. It also covers the notification and
 * bus event raised by a chat service message. Each test signs in or sends an intent, idles the
 * main looper, and then reads the result from started intents (next and routed), the notification
 * manager shadow or the server's store.
 */
package com.dorrolix.zhubao.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.LowPrice.LowPriceActivity;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.activity.chat.PrivateChatActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.im.GoodsProductMessage;
import com.njcool.lzccommon.utils.CoolSPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class PushTest extends ChatBase {

    /**
     * Shorthand for the Robolectric application, used as the context for broadcasts, system
     * services and shared preferences.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher sends this install's push registration id for the signed-in user. */
    @Test
    public void startSendsThePushRegistrationId() throws Exception {
        String uid = signIn("13900170101");
        open(MainActivity.class, new Intent());
        // Read from the push library after the launcher opens, so the expected id is the one this
        // install reports.
        String id = JPushInterface.getRegistrationID(app());
        // The upload happens after the launcher starts, so the test polls the stored user until
        // the deviceToken field appears instead of reading it at once.
        waitFor(() -> server.store().user(uid).has("deviceToken"));
        assertEquals(id, server.store().user(uid).get("deviceToken").getAsString());
    }

    /**
     * Simulates a tap on a push: sends the notification-opened broadcast to this package with
     * notification id 5 and the given extras JSON, then idles so the receiver runs and starts its
     * screen before the caller checks.
     */
    static void opened(String extras) {
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 5).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        idle();
    }

    /** An opened push goes to its own page, to the tracking landing page, or to the app; without settings nothing opens. */
    @Test
    public void openedPushGoesToItsPage() throws Exception {
        // Taken once before the first broadcast so that later next(null) calls see only the
        // intents the pushes start.
        next(null);
        // A customized.url extra routes to the HTML page, carrying that url as its url extra.
        opened("{\"customized\":{\"url\":\"https://h5.example/sale.html\"}}");
        Intent i = next(null);
        assertEquals(HtmlActivity.class.getName(), routed(i));
        assertEquals("https://h5.example/sale.html", i.getStringExtra("url"));

        // sf_data is itself a JSON string nested inside the extras; a LINK landing type opens its
        // sf_link_url in the page.
        opened("{\"sf_data\":\"{\\\"sf_landing_type\\\":\\\"LINK\\\",\\\"sf_link_url\\\":\\\"https://h5.example/a.html\\\"}\"}");
        assertEquals("https://h5.example/a.html", next(null).getStringExtra("url"));
        // OPEN_APP wins over a customized url in the same extras: only the launcher starts, and
        // the null check after it shows no page follows.
        opened("{\"sf_data\":\"{\\\"sf_landing_type\\\":\\\"OPEN_APP\\\"}\",\"customized\":{\"url\":\"https://h5.example/b.html\"}}");
        assertEquals(MainActivity.class.getName(), routed(next(null)));
        assertNull(next(null));
        // Extras with neither key start nothing.
        opened("{\"title\":\"x\"}");
        assertNull(next(null));
    }

    /** A push deep link carries JSON data the page reads; back from it goes to the launcher. */
    @Test
    public void deepLinkDataOpensThePageAndBackGoesHome() throws Exception {
        String uid = signIn("13800000001");
        String url = server.baseUrl() + "h5/advert.html";
        // The intent's data Uri is not a real URI but the JSON payload itself, with the target url
        // under n_extras.
        HtmlActivity h = open(new Intent(Intent.ACTION_VIEW, Uri.parse("{\"n_extras\":{\"url\":\"" + url + "\"}}"))
                .setClass(app(), HtmlActivity.class));
        String loaded = shadowOf(find(h.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // The page appends the user id and a token as query parameters, so only the prefix up to
        // userToken= is compared.
        assertTrue(loaded, loaded.startsWith(url + "?userid=" + uid + "&userToken="));
        // Opened from a deep link, back starts the launcher rather than just leaving the page.
        h.onBackPressed();
        assertEquals(MainActivity.class.getName(), routed(next(h)));

        // An empty n_extras still gives the same back-to-launcher behaviour on the low-price page.
        LowPriceActivity low = open(new Intent(Intent.ACTION_VIEW, Uri.parse("{\"n_extras\":{}}")).setClass(app(), LowPriceActivity.class));
        low.onBackPressed();
        assertEquals(MainActivity.class.getName(), routed(next(low)));

        // getId reads liveId out of the same JSON-as-Uri form.
        assertEquals("301", NewLiveActivity.getId(new Intent(Intent.ACTION_VIEW, Uri.parse("{\"n_extras\":{\"liveId\":\"301\"}}"))));
        // With TAG_MESSAGE set to LIVE and a liveId in preferences, the launcher itself opens that
        // live room when it starts.
        CoolSPUtil.insertDataToLoacl(app(), "TAG_MESSAGE", "LIVE");
        CoolSPUtil.insertDataToLoacl(app(), "liveId", "301");
        MainActivity main = open(MainActivity.class, new Intent());
        Intent live = null;
        // The launcher may start several screens, so every started intent is drained and the last
        // one for the live room is kept.
        for (Intent n; (n = next(main)) != null; ) if (NewLiveActivity.class.getName().equals(routed(n))) live = n;
        assertEquals("301", live.getStringExtra("id"));
        // The liveId is cleared once used, so a later launch does not reopen the room.
        assertEquals("", CoolSPUtil.getDataFromLoacl(app(), "liveId"));
        // Reset so later tests do not inherit the LIVE tag.
        CoolSPUtil.insertDataToLoacl(app(), "TAG_MESSAGE", "");
    }

    /**
     * EventBus subscriber that records the event code of each MyBusEvent posted while it is
     * registered.
     */
    public static class Events {
        final List<Integer> seen = new ArrayList<>();

        @Subscribe
        public void on(MyBusEvent e) {
            seen.add(e.event);
        }
    }

    /** A service message outside the chat posts "玩转客服" (its text, or a fixed line) opening that conversation and event 7; with the chat on top it does not; a tapped chat push opens the conversation. */
    @Test
    public void serviceMessageNotifiesUnlessTheChatIsOnTop() throws Exception {
        signIn("13800000001");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Events events = new Events();
        // Unregistered in the finally block so a failing assertion does not leave it on the
        // default bus for other tests.
        EventBus.getDefault().register(events);
        try {
            TextMessage text = TextMessage.obtain("您的订单已发货");
            text.setUserInfo(new UserInfo("admin1", "玉缘阁客服", null));
            receive("admin1", text);
            // The service notification is posted under id 10, and the second message below
            // replaces it under the same id.
            Notification n = shadowOf(nm).getNotification(10);
            assertEquals("玩转客服", shadowOf(n).getContentTitle().toString());
            assertEquals("您的订单已发货", shadowOf(n).getContentText().toString());
            // The saved intent behind the PendingIntent shows where a tap leads: the private chat,
            // with target id and sender name as query parameters of its data Uri.
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(PrivateChatActivity.class.getName(), routed(tap));
            assertEquals("admin1", tap.getData().getQueryParameter("targetId"));
            assertEquals("玉缘阁客服", tap.getData().getQueryParameter("title"));
            assertTrue(events.seen.contains(7));
            // This goods message has no text body, so the notification falls back to a fixed line,
            // and the chat title becomes the fixed service title.
            receive("admin1", new GoodsProductMessage("101", "", "冰种飘花翡翠手镯", "9800"));
            n = shadowOf(nm).getNotification(10);
            assertEquals("你收到了一条客服消息", shadowOf(n).getContentText().toString());
            assertEquals("玩转客服", shadowOf(n.contentIntent).getSavedIntent().getData().getQueryParameter("title"));

            // Cleared so the null check below proves nothing new was posted.
            nm.cancelAll();
            events.seen.clear();
            // A faked task list with the private chat as top activity makes the app treat the chat
            // as open, so it neither notifies nor posts event 7.
            ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
            top.topActivity = new ComponentName(app(), PrivateChatActivity.class);
            shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
            receive("admin1", TextMessage.obtain("在吗"));
            assertNull(shadowOf(nm).getNotification(10));
            assertTrue(events.seen.isEmpty());
        } finally {
            EventBus.getDefault().unregister(events);
        }

        // A tap on an IM-library push takes a separate path: the library's clicked broadcast
        // carries a PushNotificationMessage, and the conversation opens for its target id.
        PushNotificationMessage push = new PushNotificationMessage();
        push.targetId = "admin2";
        push.targetUserName = "翠宝轩客服";
        app().sendBroadcast(new Intent(PushMessageReceiver.ACTION_CLICKED).setPackage(app().getPackageName()).putExtra("message", push));
        idle();
        Intent chat = next(null);
        assertEquals(PrivateChatActivity.class.getName(), routed(chat));
        assertEquals("admin2", chat.getData().getQueryParameter("targetId"));
    }
}

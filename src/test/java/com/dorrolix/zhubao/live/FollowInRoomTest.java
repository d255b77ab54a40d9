/*
 * Tests following an anchor from inside a live room. The first test advances the main looper a
 * second at a time until FollowDialog appears, follows from it, and, with notifications disabled,
 * expects a NoticeDialog whose button opens notification settings. The second test stores today's
 * date under followDialogTime, so no follow dialog appears after 61 seconds; there the room's
 * follow button follows at once and no notice dialog appears. Both date checks compare plain
 * strings, so the "yyyy年MM月dd日" pattern must match what the app writes.
 */
package com.dorrolix.zhubao.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.live.NewLiveShowFragment2;
import com.dorrolix.zhubao.ui.dialog.FollowDialog;
import com.dorrolix.zhubao.ui.dialog.NoticeDialog;
import com.dorrolix.zhubao.util.Utils;
import com.njcool.lzccommon.utils.CoolSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

/** Following the anchor from the room, the follow dialog and the notice dialog. */
public class FollowInRoomTest extends LiveTestBase {

    @Test
    public void followDialogAfterAMinuteFollowsAndAsksForNotifications() throws Exception {
        final String uid = signIn("13900001307");
        // Notifications are turned off so that following leads on to the notice dialog.
        shadowOf((NotificationManager) Utils.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        NewLiveActivity activity = Robolectric.buildActivity(NewLiveActivity.class, LiveRoomTest.rooms(0, "303")).setup().get();
        final NewLiveShowFragment2 room = LiveRoomTest.room(activity, "303");
        final View v = room.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_attention).getVisibility());
        assertEquals("关注", text(v, R.id.tv_attention));
        settle(300);

        // offered a minute after entering (animations move the clock too, so step until it shows)
        for (int s = 0; s <= 60 && !(ShadowDialog.getLatestDialog() instanceof FollowDialog); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Dialog follow = ShadowDialog.getLatestDialog();
        assertTrue(follow instanceof FollowDialog && follow.isShowing());
        // Showing the dialog must record today's date in the local store, which is what the second
        // test relies on to suppress it.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), CoolSPUtil.getDataFromLoacl(Utils.getContext(), "followDialogTime"));

        follow.findViewById(R.id.button).performClick();
        assertFalse(follow.isShowing());
        // Following hides the room's follow button.
        assertEquals(View.GONE, v.findViewById(R.id.tv_attention).getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof NoticeDialog;
            }
        });
        assertNotNull(stored("attentions", "adminid", "203", uid));
        assertEquals(View.VISIBLE, v.findViewById(R.id.follow_success_message).getVisibility());
        // The follow is announced twice: in the room's chat list and in the first row of its
        // message list, each with the user's name.
        assertEquals("用户1307: 关注了主播", LiveRoomTest.chat(room).get(0));
        assertEquals("感谢 用户1307 关注了主播！", text(row(v.findViewById(R.id.rcv), 0), R.id.tv));

        // The button of the newest dialog, the notice dialog, must open the app notification
        // settings action.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void followDialogComesOnceADayAndTheButtonFollowsAtOnce() throws Exception {
        final String uid = signIn("13900001317");
        // Pre-storing today's date marks the dialog as already shown today.
        CoolSPUtil.insertDataToLoacl(Utils.getContext(), "followDialogTime", new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
        NewLiveActivity activity = Robolectric.buildActivity(NewLiveActivity.class, LiveRoomTest.rooms(0, "302")).setup().get();
        View v = LiveRoomTest.room(activity, "302").getView();
        settle(300);
        // 61 seconds passes the one-minute mark at which the dialog would otherwise appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof FollowDialog);

        v.findViewById(R.id.tv_attention).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.tv_attention).getVisibility());
        settle(500);
        assertNotNull(stored("attentions", "adminid", "202", uid));
        // notifications are on: no notice dialog
        assertFalse(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
    }
}

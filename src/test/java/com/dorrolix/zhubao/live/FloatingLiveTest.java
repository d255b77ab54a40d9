/*
 * Checks the floating live window. Leaving a live room must start LiveService with the room's
 * stream, and the service must show a window with a playing FloatingVideo. Tapping the window must
 * reopen the room list at the same index, and the settings switch must turn the window off.
 * floatingWindow() scans every root view known to WindowManagerGlobal for one holding ll_close and
 * a FloatingVideo player. leave() opens rooms 301 and 302 at index 1, destroys the activity, and
 * returns the next started service intent, or null if none was started.
 */
package com.dorrolix.zhubao.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.user.SettingActivity;
import com.dorrolix.zhubao.ui.dialog.LiveChatDialog;
import com.dorrolix.zhubao.ui.view.player.FloatingVideo;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.service.LiveService;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The floating live window after leaving a room, and its setting. */
public class FloatingLiveTest extends LiveTestBase {

    static View floatingWindow() {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            // A window counts only if it holds both views, so other roots such as activities are
            // skipped.
            if (root != null && root.findViewById(R.id.ll_close) != null && root.findViewById(R.id.player) instanceof FloatingVideo) return root;
        }
        return null;
    }

    static Intent leave(String entrance) throws Exception {
        // The entrance extra decides whether leaving starts the service: the tests expect 精选直播 to
        // start it and 发现 not to.
        Intent rooms = LiveRoomTest.rooms(1, "301", "302").putExtra("entrance", entrance);
        ActivityController<NewLiveActivity> live = Robolectric.buildActivity(NewLiveActivity.class, rooms).setup();
        LiveRoomTest.room(live.get(), "302");
        settle(300);
        // The full pause, stop and destroy sequence runs because the service start is checked
        // after the activity is gone.
        live.pause().stop().destroy();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void leavingARoomFloatsItAndATapReopensIt() throws Exception {
        signIn("13900001314");
        // Overlay drawing is granted, which the floating window depends on.
        ShadowSettings.setCanDrawOverlays(true);
        // the app stays in front on the settings screen
        Robolectric.buildActivity(SettingActivity.class).setup();
        Intent start = leave("精选直播");
        assertEquals(LiveService.class.getName(), start.getComponent().getClassName());
        // The service must receive live 302's pull address and index 1, the room shown when
        // leaving.
        assertEquals(server.store().find("lives", "302").get("pulladdr").getAsString(), start.getStringExtra("url"));
        assertEquals(1, start.getIntExtra("index", -1));

        ServiceController<LiveService> service = Robolectric.buildService(LiveService.class, start).create().startCommand(0, 1);
        View window = floatingWindow();
        assertNotNull(window);
        assertTrue(((FloatingVideo) window.findViewById(R.id.player)).isInPlayingState());

        // Down and up at the same point 10 ms apart form a tap rather than a drag, which must
        // reopen the room.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 150, 150, 0));
        Intent back = shadowOf(service.get()).getNextStartedActivity();
        assertEquals(NewLiveActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("[301, 302]", back.getStringArrayListExtra("ids").toString());
        assertEquals(1, back.getIntExtra("index", -1));
        // After 400 ms on the main looper, the service is expected to have stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertNull(floatingWindow());

        // not from the find tab
        assertNull(leave("发现"));
    }

    @Test
    public void theSettingSwitchTurnsTheFloatingWindowOff() throws Exception {
        signIn("13900001315");
        ShadowSettings.setCanDrawOverlays(true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchButton sw = (SwitchButton) settings.findViewById(R.id.sw_live);
        // The switch starts checked. Toggling it must store "false" under is_live_float.
        assertTrue(sw.isChecked());
        sw.toggle();
        settle(500);
        assertFalse(sw.isChecked());
        assertEquals("false", CoolSPUtil.getDataFromLoacl(Utils.getContext(), "is_live_float"));

        // With the setting off, the service stops itself at once and no window is added.
        ServiceController<LiveService> service = Robolectric.buildService(LiveService.class, leave("精选直播")).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(floatingWindow());
        service.destroy();
    }
}

/*
 * Drives the replay and forecast screens under Robolectric against the test server from
 * LiveTestBase, signing in a different phone number in each test. The replay test opens live 304
 * and waits for the vertical pager's adapter. It then checks that only the visible recording plays
 * and that paging moves playback to the new page. The forecast test books forecast 402 from the
 * list and checks that a second tap books nothing. It then opens forecast 401's detail from the
 * first row, books it there, and opens an unknown id to check the server's error toast.
 */
package com.dorrolix.zhubao.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.live.PredictDetailActivity;
import com.dorrolix.zhubao.activity.live.PredictListActivity;
import com.dorrolix.zhubao.activity.live.RePlayLiveActivity;
import com.dorrolix.zhubao.fragement.live.ReplayVideoFragment;
import com.dorrolix.zhubao.ui.view.pager.VerticalViewPager;
import com.njcool.lzccommon.view.banner.BannerView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** Replays, forecasts and booking. */
public class ReplayAndForecastTest extends LiveTestBase {

    /**
     * Reads the play state from the fragment's player view, so the fragment must already have a
     * view; calling this before the page is created fails at getView().
     */
    static boolean playing(Fragment f) {
        return ((StandardGSYVideoPlayer) f.getView().findViewById(R.id.player)).isInPlayingState();
    }

    @Test
    public void replayPagesThroughTheRecordingsOfALive() throws Exception {
        signIn("13900001316");
        final RePlayLiveActivity activity = Robolectric.buildActivity(RePlayLiveActivity.class, new Intent().putExtra("id", "304")).setup().get();
        final VerticalViewPager pager = (VerticalViewPager) activity.findViewById(R.id.vp);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        // The adapter can be set before its fragments are attached and the first video starts, so
        // a short settle comes before the pages are counted.
        settle(200);
        assertEquals(2, pager.getAdapter().getCount());
        List<ReplayVideoFragment> pages = all(activity.getSupportFragmentManager(), ReplayVideoFragment.class);
        assertEquals(2, pages.size());
        // On entry only the first recording plays; the second page exists but stays idle.
        assertTrue(playing(pages.get(0)));
        assertFalse(playing(pages.get(1)));
        // Moving to page 1 must start the second player and stop the first, and the settle gives
        // that time to happen.
        pager.setCurrentItem(1);
        settle(200);
        assertTrue(playing(pages.get(1)));
        assertFalse(playing(pages.get(0)));
    }

    @Test
    public void forecastsAreBookedFromTheListAndTheDetail() throws Exception {
        final String uid = signIn("13900001318");
        final PredictListActivity list = Robolectric.buildActivity(PredictListActivity.class).setup().get();
        final View rcv = list.findViewById(R.id.rcv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(rcv) != null;
            }
        });
        assertEquals(2, adapter(rcv).getData().size());
        View first = row(rcv, 0);
        assertEquals("周末翡翠手镯大促", text(first, R.id.tv_name));
        assertEquals("翠姐说玉", text(first, R.id.tv_nickname));
        assertEquals("未开始", text(first, R.id.tv_status));
        View second = row(rcv, 1);
        // The watch label is a number followed by the booking word, so stripping that word leaves
        // the count. A label reading 12 before booking must read 13 afterwards.
        final int count = Integer.parseInt(text(second, R.id.tv_watch_people).replace("预约", ""));
        assertEquals("立即预约", text(second, R.id.tv_like));

        // Booking goes through the server, so the test waits on the row's label instead of
        // asserting at once. The row is looked up again because the list may rebind it.
        second.findViewById(R.id.tv_like).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(row(rcv, 1), R.id.tv_like).equals("已预约");
            }
        });
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals((count + 1) + "预约", text(row(rcv, 1), R.id.tv_watch_people));
        // Finds this user's booking row for live 402 in the store, proving the server recorded the
        // booking and not only the screen.
        assertNotNull(stored("bookings", "live_id", "402", uid));
        // a booked forecast takes no second booking
        ShadowToast.reset();
        // The toast was cleared, so any toast after this tap would mean a repeat booking reached
        // the server; none after 300 ms means the booked row ignores the tap.
        row(rcv, 1).findViewById(R.id.tv_like).performClick();
        settle(300);
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // the detail of the first forecast
        row(rcv, 0).performClick();
        // The row click only starts an intent, so the detail activity is built by hand from that
        // intent after checking the id it carries.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PredictDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("401", open.getStringExtra("id"));
        final PredictDetailActivity detail = Robolectric.buildActivity(PredictDetailActivity.class, open).setup().get();
        final View root = detail.findViewById(android.R.id.content);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(root, R.id.tv_about).length() > 0;
            }
        });
        assertEquals("关于周末翡翠手镯大促", text(root, R.id.tv_about));
        assertEquals("满千减百，限量抢购", text(root, R.id.tv_desc));
        assertTrue(text(root, R.id.tv_name).endsWith("开播"));
        // a thumbnail turns the banner to its picture
        ViewGroup thumbs = (ViewGroup) detail.findViewById(R.id.ll_images);
        assertEquals(2, thumbs.getChildCount());
        // The banner's pager index runs one ahead of the thumbnail index, so tapping the second
        // thumbnail (index 1) must leave the banner on item 2.
        thumbs.getChildAt(1).performClick();
        assertEquals(2, ((BannerView) detail.findViewById(R.id.banner)).viewPager.getCurrentItem());
        // The label reads booked right after the click, before the server answers, so the store is
        // polled afterwards for the booking of 401.
        detail.findViewById(R.id.tv_like).performClick();
        assertEquals("已预约", text(root, R.id.tv_like));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored("bookings", "live_id", "401", uid) != null;
            }
        });

        // a forecast that is gone shows the server's answer
        toast("记录不存在", new Runnable() {
            @Override
            public void run() {
                // Run inside toast together with the text the server returns for a missing record,
                // so launching id 499 must raise that message.
                Robolectric.buildActivity(PredictDetailActivity.class, new Intent().putExtra("id", "499")).setup();
            }
        });
    }
}

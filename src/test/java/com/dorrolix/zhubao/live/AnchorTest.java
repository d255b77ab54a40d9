/*
 * Tests the two FollowedLiveFragment tabs of ForecastAndFollowActivity, and LiverActivity, against
 * anchors seeded on the test server. tab() tells the tabs apart by their "is_followed" argument,
 * and names() waits for a tab's list and returns the anchor names in display order. Following and
 * unfollowing are checked three ways: the button label, the toast text, and whether stored() finds
 * an attentions row with adminid 201 for the user.
 */
package com.dorrolix.zhubao.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.live.ForecastAndFollowActivity;
import com.dorrolix.zhubao.activity.live.LiverActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.live.RePlayLiveActivity;
import com.dorrolix.zhubao.fragement.live.FollowedLiveFragment;
import com.dorrolix.zhubao.model.live.LiverBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Followed and recommended anchors, an anchor's profile. */
public class AnchorTest extends LiveTestBase {

    /**
     * Returns null when no attached fragment has the requested flag; the caller then fails on
     * getView().
     */
    static FollowedLiveFragment tab(ForecastAndFollowActivity activity, boolean followed) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FollowedLiveFragment && f.getArguments().getBoolean("is_followed") == followed) return (FollowedLiveFragment) f;
        }
        return null;
    }

    static List<String> names(final FollowedLiveFragment f) throws Exception {
        final View rcv = f.getView().findViewById(R.id.rcv);
        // The adapter is awaited first, and settle(300) then gives pending work time to run before
        // the names are read.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(rcv) != null;
            }
        });
        settle(300);
        List<String> r = new ArrayList<>();
        for (Object o : adapter(rcv).getData()) r.add(((LiverBean) o).name);
        return r;
    }

    @Test
    public void followingAnAnchorMovesItIntoMyFollowsAndUnfollowDropsIt() throws Exception {
        String uid = signIn("13900001302");
        ForecastAndFollowActivity activity = Robolectric.buildActivity(ForecastAndFollowActivity.class).setup().get();
        FollowedLiveFragment mine = tab(activity, true), recommended = tab(activity, false);
        // A new user follows nobody, while the recommended tab lists the three seeded anchors in
        // the server's order.
        assertEquals("[]", names(mine).toString());
        assertEquals("[翠姐说玉, 瑞丽阿杰, 揭阳老周]", names(recommended).toString());

        View first = row(recommended.getView().findViewById(R.id.rcv), 0);
        assertEquals("正在直播：冰种手镯专场", text(first, R.id.tv_content));
        assertEquals("关注", text(first, R.id.tv_status));
        // The label changes at once, but the server write lands later, which is why the attentions
        // check comes after a settle.
        first.findViewById(R.id.tv_status).performClick();
        assertEquals("已关注", text(first, R.id.tv_status));
        assertEquals("已关注主播", ShadowToast.getTextOfLatestToast());
        settle(500);
        assertNotNull(stored("attentions", "adminid", "201", uid));

        // A fresh activity is built so the followed tab loads its list from the server again.
        ForecastAndFollowActivity again = Robolectric.buildActivity(ForecastAndFollowActivity.class).setup().get();
        FollowedLiveFragment mine2 = tab(again, true);
        assertEquals("[翠姐说玉]", names(mine2).toString());
        View followed = row(mine2.getView().findViewById(R.id.rcv), 0);
        followed.performClick();
        Intent intent = shadowOf(again).getNextStartedActivity();
        assertEquals(LiverActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("201", intent.getStringExtra("id"));
        assertEquals("翠姐说玉", intent.getStringExtra("title"));

        // Unfollowing from the followed tab must also refresh that same fragment's list, which is
        // then expected to be empty.
        followed.findViewById(R.id.tv_status).performClick();
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        settle(500);
        assertNull(stored("attentions", "adminid", "201", uid));
        assertEquals("[]", names(mine2).toString());
    }

    @Test
    public void anchorProfileShowsItsLiveAndPastLivesAndFollows() throws Exception {
        final String uid = signIn("13900001303");
        Intent start = new Intent().putExtra("id", "201").putExtra("title", "翠姐说玉");
        final LiverActivity activity = Robolectric.buildActivity(LiverActivity.class, start).setup().get();
        // tv_action turning visible is taken as the sign that the profile reply has been applied.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.tv_action).getVisibility() == View.VISIBLE;
            }
        });
        View root = activity.findViewById(android.R.id.content);
        assertEquals("翠姐说玉", text(root, R.id.tv_title));
        assertEquals("十年翡翠行家，带你淘好货", text(root, R.id.tv_desc));
        // The live section is shown because anchor 201 has a live now; tapping the cover opens
        // NewLiveActivity for live 301.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_live).getVisibility());
        assertEquals("冰种手镯专场", text(root, R.id.tv_content));
        assertEquals("关注", text(root, R.id.tv_action));

        activity.findViewById(R.id.civ_bg).performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("301", live.getStringExtra("id"));

        // the past live (status 2) opens its replay
        View past = row(activity.findViewById(R.id.rcv), 0);
        assertEquals("手串回放专场", text(past, R.id.tv_content));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_replay).getVisibility());
        past.performClick();
        Intent replay = shadowOf(activity).getNextStartedActivity();
        assertEquals(RePlayLiveActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("304", replay.getStringExtra("id"));

        // Two clicks toggle the follow state on and off, and each state is checked both on the
        // label and in the server store.
        activity.findViewById(R.id.tv_action).performClick();
        assertEquals("取消关注", text(root, R.id.tv_action));
        settle(500);
        assertNotNull(stored("attentions", "adminid", "201", uid));
        activity.findViewById(R.id.tv_action).performClick();
        assertEquals("关注", text(root, R.id.tv_action));
        settle(500);
        assertNull(stored("attentions", "adminid", "201", uid));
    }
}

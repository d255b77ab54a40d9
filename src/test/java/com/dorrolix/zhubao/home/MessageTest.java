/*
 * Seeds four messages for one user: two trade messages (type "1") and two notices (type "2"),
 * three of them unread. The test then checks the home-screen badge, the inbox's two tabs, read
 * marking after a tap, and the screen each message code opens. badge() reads NewHomeFragment's
 * private badge field by reflection. list() and at() find a message by its code in a tab's
 * adapter, so the checks do not depend on the order rows are listed in.
 */
package com.dorrolix.zhubao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.live.LiveShowActivity;
import com.dorrolix.zhubao.activity.order.OrderDetailActivity;
import com.dorrolix.zhubao.fragement.main.HomeMessageFragment;
import com.dorrolix.zhubao.fragement.main.HomeMessageNotificationFragment;
import com.dorrolix.zhubao.fragement.main.NewHomeFragment;
import com.dorrolix.zhubao.model.main.MessageBean;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

/** The message inbox, its unread badge, read marking and where each message leads. */
public class MessageTest extends HomeBase {

    /**
     * Sets both "_uid" and "userId" to the user and read to 0 or 1. It returns the stored object
     * so the test can watch the server flip its read flag.
     */
    private static JsonObject message(String uid, int id, String type, int code, String srcId, int read) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("_uid", uid);
        m.addProperty("userId", uid);
        m.addProperty("type", type);
        m.addProperty("code", code);
        m.addProperty("srcId", srcId);
        m.addProperty("title", "消息" + id);
        m.addProperty("content", "内容" + id);
        m.addProperty("createTime", "2024-05-01 10:00:00");
        m.addProperty("read", read);
        server.store().table("messages").add(m);
        return m;
    }

    /**
     * The field name must match the private field in NewHomeFragment; after a rename,
     * getDeclaredField throws NoSuchFieldException and the test errors out.
     */
    private static QBadgeView badge(NewHomeFragment f) throws Exception {
        Field b = NewHomeFragment.class.getDeclaredField("badgeView");
        b.setAccessible(true);
        return (QBadgeView) b.get(f);
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<MessageBean, ?> list(HomeMessageNotificationFragment f) {
        // Returns null while the RecyclerView has no adapter yet; the wait for both tabs relies on
        // this.
        return (BaseQuickAdapter<MessageBean, ?>) ((RecyclerView) f.getView().findViewById(R.id.rcv)).getAdapter();
    }

    /**
     * Linear search that returns the first row whose code matches. If no row matches it throws
     * AssertionError naming the code, so a missing message fails with a readable reason.
     */
    private static int at(BaseQuickAdapter<MessageBean, ?> adapter, int code) {
        List<MessageBean> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) if (data.get(i).code == code) return i;
        throw new AssertionError("no message " + code);
    }

    @Test
    public void inboxCountsUnreadMarksReadAndOpensWhatEachPointsTo() throws Exception {
        String uid = signIn("13900000501");
        JsonObject shipped = message(uid, 990501, "1", 1101, "1303", 0);
        message(uid, 990502, "1", 1402, "1304", 1);
        message(uid, 990503, "2", 1201, "301", 0);
        message(uid, 990504, "2", 1601, "admin1", 0);

        MainActivity a = main(0);
        final NewHomeFragment home = frag(a, NewHomeFragment.class);
        // Three unread messages are expected as badge number -3 with empty text; QBadgeView draws
        // a negative number as a dot with no digits.
        waitFor(() -> badge(home).getBadgeNumber() == -3);
        assertEquals("", badge(home).getBadgeText());

        // The inbox is opened through the radio button tagged "2" in the home fragment's radio
        // group.
        home.getView().findViewById(R.id.rg).findViewWithTag("2").performClick();
        settle(200);
        HomeMessageFragment inbox = frag(a, HomeMessageFragment.class);
        SlidingTabLayout tabs = inbox.getView().findViewById(R.id.tl);
        assertEquals("交易", tabs.getTitleView(1).getText().toString());
        tabs.getTitleView(1).performClick();
        settle(200);
        HomeMessageNotificationFragment trade = null, notice = null;
        // The child fragments are split by their "type" argument: 1 is the trade tab, and any
        // other value is taken as the notice tab.
        for (Fragment f : inbox.getChildFragmentManager().getFragments()) {
            if (!(f instanceof HomeMessageNotificationFragment)) continue;
            if (f.getArguments().getInt("type") == 1) trade = (HomeMessageNotificationFragment) f;
            else notice = (HomeMessageNotificationFragment) f;
        }
        final HomeMessageNotificationFragment t = trade, n = notice;
        waitFor(() -> list(t) != null && list(n) != null);
        // Each tab lists both of its messages, including the already read 990502.
        assertEquals(2, list(t).getData().size());
        assertEquals(2, list(n).getData().size());

        drain();
        int i = at(list(t), 1101);
        assertTrue(!list(t).getItem(i).read);
        // onItemClick is called directly with a null view. Code 1101 must open order detail, with
        // the message's srcId passed as "id".
        t.onItemClick(list(t), null, i);
        Intent order = next(a);
        assertEquals(OrderDetailActivity.class.getName(), target(order));
        assertEquals("1303", order.getStringExtra("id"));
        // The wait is on the stored JsonObject itself, whose read flag the server sets to 1 when
        // the app marks the message read. Only after that are the local bean and the row's unread
        // dot checked.
        waitFor(() -> shipped.get("read").getAsInt() == 1);
        assertTrue(list(t).getItem(i).read);
        // The short settle lets the list redraw the row before its unread marker is read.
        settle(100);
        RecyclerView rcv = t.getView().findViewById(R.id.rcv);
        assertEquals(View.GONE, rcv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.v_unread).getVisibility());

        // Notice code 1201 opens the live show with srcId 301, and code 1601 opens a
        // customer-service chat whose target is the srcId.
        n.onItemClick(list(n), null, at(list(n), 1201));
        Intent live = next(a);
        assertEquals(LiveShowActivity.class.getName(), target(live));
        assertEquals("301", live.getStringExtra("id"));
        n.onItemClick(list(n), null, at(list(n), 1601));
        Intent chat = next(a);
        assertEquals("admin1", chat.getData().getQueryParameter("targetId"));
        assertEquals("玩转客服", chat.getData().getQueryParameter("title"));
    }
}

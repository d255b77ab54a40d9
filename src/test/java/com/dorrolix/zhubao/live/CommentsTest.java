/*
 * Opens live room 301, taps its reviews button and checks LiveCommentDialog. The dialog must list
 * the room's reviews from the server, raise a like count on screen at once and then on the server,
 * open the photo viewer from an image, and filter with the 有图 tag. ids() returns review ids in
 * display order from the dialog list's adapter.
 */
package com.dorrolix.zhubao.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.model.order.CommentBean;
import com.dorrolix.zhubao.ui.dialog.LiveCommentDialog;
import com.dorrolix.zhubao.ui.dialog.PhotoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Live buyer reviews with likes. */
public class CommentsTest extends LiveTestBase {

    static List<String> ids(View rcv) {
        List<String> r = new ArrayList<>();
        for (Object o : adapter(rcv).getData()) r.add(((CommentBean) o).id);
        return r;
    }

    @Test
    public void reviewsListFilterAndTakeLikes() throws Exception {
        final String uid = signIn("13900001308");
        NewLiveActivity activity = Robolectric.buildActivity(NewLiveActivity.class, LiveRoomTest.rooms(0, "301")).setup().get();
        View room = LiveRoomTest.room(activity, "301").getView();
        room.findViewById(R.id.tv_comments).performClick();
        final LiveCommentDialog dialog = (LiveCommentDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final View rcv = dialog.findViewById(R.id.rcv_show);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait requires both reviews because the list must be fully loaded before rows
                // are read.
                return adapter(rcv) != null && adapter(rcv).getData().size() == 2;
            }
        });
        assertEquals("[2101, 2102]", ids(rcv).toString());

        // Row 1 holds the first review, because row 0 holds the filter tags used at the end.
        View first = row(rcv, 1);
        assertEquals("种水很好，和直播里一样", text(first, R.id.tv_content));
        // The baseline like count is read from the store, so the expected values follow whatever
        // the seed holds.
        int likes = server.store().find("comments", "2101").get("likes").getAsInt();
        assertEquals(String.valueOf(likes), text(first, R.id.tv_like));
        first.findViewById(R.id.img_like).performClick();
        assertEquals(String.valueOf(likes + 1), text(first, R.id.tv_like));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The store is read under its own lock, because the server updates it from another
                // thread.
                synchronized (server.store()) {
                    return server.store().find("comments", "2101").get("likes").getAsInt() == likes + 1;
                }
            }
        });
        // A commentLikes row keyed by comment and user records who liked it.
        assertNotNull(stored("commentLikes", "commentId", "2101", uid));

        // a review's image opens the photo viewer
        ((ViewGroup) first.findViewById(R.id.fl)).getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhotoDialog);

        // "有图" keeps the reviews with images
        RadioGroup tags = (RadioGroup) ((ViewGroup) row(rcv, 0)).getChildAt(0);
        // The third radio button in the tag row is the 有图 filter, which leaves only review 2101.
        tags.getChildAt(2).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(rcv).getData().size() == 1;
            }
        });
        assertEquals("[2101]", ids(rcv).toString());
    }
}

/*
 * Drives LiveShowActivity, the single-room screen, under Robolectric against the server data set
 * up by the base classes. One test opens a room by its "id" extra and then walks its chat, order,
 * review and feedback dialogs. The other opens a room from a VIEW intent whose data is a JSON push
 * payload carrying the liveId. Both go through room(), which polls until the operation fragment
 * shows the expected live id. Dialogs are reached through ShadowDialog.getLatestDialog(), so each
 * step opens its dialog before reading it and dismisses it before the next one opens.
 */
package com.dorrolix.zhubao.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.live.LiveShowActivity;
import com.dorrolix.zhubao.fragement.live.LiveShowDescribeFragment;
import com.dorrolix.zhubao.fragement.live.LiveShowOperationFragment;
import com.dorrolix.zhubao.model.chat.InstantMessageBean;
import com.dorrolix.zhubao.ui.dialog.LiveChatDialog;
import com.dorrolix.zhubao.ui.dialog.LiveCommentDialog;
import com.dorrolix.zhubao.ui.dialog.LiveOrderDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The older single live room that notices and pushes open. */
public class LegacyLiveTest extends LiveTestBase {

    /**
     * Polls until a LiveShowOperationFragment with a view is found anywhere in the fragment tree
     * and its tv_live_id reads "ID:live-" plus the id, e.g. "ID:live-301". Checking for the
     * fragment alone could hand back a view whose details are not bound yet.
     */
    static View room(final LiveShowActivity activity, final String liveId) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                LiveShowOperationFragment f = find(activity.getSupportFragmentManager(), LiveShowOperationFragment.class);
                return f != null && text(f.getView(), R.id.tv_live_id).equals("ID:live-" + liveId);
            }
        });
        // Gives the rest of the room's loading a moment before the view is returned; the fragment
        // is looked up again because the callable keeps no reference to it.
        settle(300);
        return find(activity.getSupportFragmentManager(), LiveShowOperationFragment.class).getView();
    }

    @Test
    public void noticeOpensTheRoomWithChatOrdersReviewsAndFeedback() throws Exception {
        final String uid = signIn("13800000001");
        // The room is chosen by the "id" extra; setup() runs create, start and resume so the
        // fragments are attached.
        final LiveShowActivity activity = Robolectric.buildActivity(LiveShowActivity.class, new Intent().putExtra("id", "301")).setup().get();
        final View room = room(activity, "301");
        assertEquals("翠姐说玉", text(room, R.id.tv_name));
        // The intro sits in a separate describe fragment, found through child managers the same
        // way.
        assertEquals("冰种手镯专场：源头好货，现场讲解。", text(find(activity.getSupportFragmentManager(), LiveShowDescribeFragment.class).getView(), R.id.tv_intro));

        // Tapping reply opens the chat dialog; the message is sent through the keyboard's send
        // action, not a button.
        room.findViewById(R.id.tv_reply).performClick();
        EditText et = (EditText) ((LiveChatDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.et);
        et.setText("老款还有吗");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The chat list has no adapter until the first message arrives, so the wait checks for it
        // before row 0 is read.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(room.findViewById(R.id.rcv)) != null;
            }
        });
        InstantMessageBean said = (InstantMessageBean) adapter(room.findViewById(R.id.rcv)).getData().get(0);
        // The shown sender name comes from the signed-in account, not from anything typed.
        assertEquals("翡翠小白: 老款还有吗", said.userName + ": " + said.content);

        activity.findViewById(R.id.iv_order).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof LiveOrderDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The order dialog adds one child to ll_goods per order, and the room's order badge must
        // show that same count.
        int orders = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_goods)).getChildCount();
        assertTrue(orders > 0);
        assertEquals(String.valueOf(orders), text(room, R.id.tv_order_num));
        ShadowDialog.getLatestDialog().dismiss();

        room.findViewById(R.id.tv_comments).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LiveCommentDialog);
        ShadowDialog.getLatestDialog().dismiss();

        room.findViewById(R.id.tv_feedback).performClick();
        RadioGroup types = (RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.flr);
        // Child 1 is the second feedback type; the stored fbType checked below is the label of
        // that choice.
        types.getChildAt(1).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_advice)).setText("客服回复慢");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        // Feedback is saved asynchronously, so the wait polls the feedbacks table for a row with
        // this content owned by the signed-in uid.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored("feedbacks", "content", "客服回复慢", uid) != null;
            }
        });
        JsonObject saved = stored("feedbacks", "content", "客服回复慢", uid);
        assertEquals("投诉客服", saved.get("fbType").getAsString());
        // The feedback also carries the id of the room it was sent from.
        assertEquals("301", saved.get("liveId").getAsString());
    }

    @Test
    public void pushDataOpensItsRoom() throws Exception {
        signIn("13900001319");
        // The payload travels as the intent's data URI, with liveId under n_extras; no "id" extra
        // is given, so the room can only come from there.
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("{\"n_extras\":{\"liveId\":\"302\"}}"));
        LiveShowActivity activity = Robolectric.buildActivity(LiveShowActivity.class, push).setup().get();
        assertEquals("瑞丽阿杰", text(room(activity, "302"), R.id.tv_name));
    }
}

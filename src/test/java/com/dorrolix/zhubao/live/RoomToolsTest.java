/*
 * Exercises tools in a live room's operation panel under Robolectric: customer service,
 * screenshot, feedback, the intro page and the guarantee sheet. Each test signs in, opens a room
 * through open, then clicks the panel's views. It checks the started intents, dialogs, toasts and
 * what the test server stored. The service test also builds the chat sheet from the captured
 * intent, to see the frame sent as an image message.
 */
package com.dorrolix.zhubao.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.chat.PrivateChatDialogActivity;
import com.dorrolix.zhubao.activity.live.LiveShowFragment;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.live.NewLiveShowFragment1;
import com.dorrolix.zhubao.ui.dialog.FeedbackDialog;
import com.dorrolix.zhubao.ui.dialog.MyLiveBaoZhangDialog;
import com.dorrolix.zhubao.util.Utils;
import com.google.gson.JsonObject;
import com.njcool.lzccommon.utils.CoolSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/** Customer service with a screenshot, screenshot, feedback, intro, notes and guarantee. */
public class RoomToolsTest extends LiveTestBase {

    /**
     * Storage write permission is granted first because the room saves frames as files.
     * LiveRoomTest.rooms builds the launch intent, and LiveRoomTest.room is called with the id
     * before a short settle.
     */
    static NewLiveActivity open(String id) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // asked for the overlay before, so no settings page comes in between
        CoolSPUtil.insertDataToLoacl(Utils.getContext(), "windowState", "1");
        NewLiveActivity activity = Robolectric.buildActivity(NewLiveActivity.class, LiveRoomTest.rooms(0, id)).setup().get();
        LiveRoomTest.room(activity, id);
        settle(300);
        return activity;
    }

    @Test
    public void serviceGetsAFrameOfTheVideoOnlyTheFirstTime() throws Exception {
        signIn("13900001310");
        final NewLiveActivity activity = open("303");
        View room = find(activity.getSupportFragmentManager(), LiveShowFragment.class).liveShowOperationFragment.getView();
        room.findViewById(R.id.tv_service).performClick();
        // A one-slot array lets the polling callable keep the intent it drew, because
        // getNextStartedActivity removes that intent from the queue.
        final Intent[] chat = new Intent[1];
        // The chat is started only after the frame is captured, so the next started activity is
        // polled instead of read once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                chat[0] = shadowOf(activity).getNextStartedActivity();
                return chat[0] != null;
            }
        });
        assertEquals("rong://com.dorrolix.zhubao/conversation_dialog/private?targetId=admin2&title=%E7%91%9E%E4%B8%BD%E7%BF%A0%E5%AE%9D%E8%BD%A9",
                chat[0].getData().toString());
        // The first service visit carries a non-empty image file of the current frame as the
        // "file" extra.
        File shot = (File) chat[0].getSerializableExtra("file");
        assertTrue(shot.length() > 0);

        // the chat sheet sends the picture to the service
        Robolectric.buildActivity(PrivateChatDialogActivity.class, chat[0]).setup();
        // Building the chat sheet from that intent is enough to send the file: the last private
        // message to admin2 must be an image whose remote URI path is that file's path.
        Message sent = lastMessage(Conversation.ConversationType.PRIVATE, "admin2");
        assertTrue(sent.getContent() instanceof ImageMessage);
        assertEquals(shot.getPath(), ((ImageMessage) sent.getContent()).getRemoteUri().getPath());

        // A second visit opens the same service chat without a file, so the frame is attached only
        // the first time.
        room.findViewById(R.id.tv_service).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals("admin2", again.getData().getQueryParameter("targetId"));
        assertNull(again.getSerializableExtra("file"));
    }

    @Test
    public void screenshotShowsAndKeepsAFrame() throws Exception {
        signIn("13900001311");
        NewLiveActivity activity = open("302");
        LiveShowFragment show = find(activity.getSupportFragmentManager(), LiveShowFragment.class);
        final File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Counting the files first lets the check pass even if pictures are already in the folder;
        // a folder not yet created counts as zero.
        final int before = dir.exists() ? dir.list().length : 0;
        show.liveShowOperationFragment.getView().findViewById(R.id.tv_shot).performClick();
        ImageView preview = (ImageView) show.getView().findViewById(R.id.iv_screenshot);
        // The preview is set at once while the file is written later, so only the file count is
        // awaited.
        assertNotNull(preview.getDrawable());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dir.exists() && dir.list().length == before + 1;
            }
        });
    }

    @Test
    public void feedbackIsStoredWithItsTypeAndTheIntroAndGuaranteeShow() throws Exception {
        final String uid = signIn("13900001312");
        NewLiveActivity activity = open("301");
        View room = find(activity.getSupportFragmentManager(), LiveShowFragment.class).liveShowOperationFragment.getView();
        room.findViewById(R.id.tv_feedback).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog);
        // An empty commit must toast a request for content and leave the dialog open.
        feedback.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());
        RadioGroup types = (RadioGroup) feedback.findViewById(R.id.flr);
        // The third type button (index 2) is the one stored as the suggestion type checked below.
        types.getChildAt(2).performClick();
        ((EditText) feedback.findViewById(R.id.et_advice)).setText("希望多讲讲种水");
        feedback.findViewById(R.id.btn_commit).performClick();
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isShowing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored("feedbacks", "content", "希望多讲讲种水", uid) != null;
            }
        });
        // Fetched again after the wait because the callable's result is not kept. The live id is
        // saved with a chat prefix, so room 301 is stored as chat301.
        JsonObject saved = stored("feedbacks", "content", "希望多讲讲种水", uid);
        assertEquals("建议", saved.get("fbType").getAsString());
        assertEquals("chat301", saved.get("liveId").getAsString());

        // the intro page and the guarantee sheet
        View intro = find(activity.getSupportFragmentManager(), NewLiveShowFragment1.class).getView();
        assertEquals("冰种手镯专场：源头好货，现场讲解。", text(intro, R.id.tv_intro));
        assertEquals("下单后48小时内发货，支持7天无理由退换。", text(intro, R.id.tv_buy_note));
        // The score view opens the guarantee dialog, and its close icon dismisses it.
        room.findViewById(R.id.tv_score).performClick();
        Dialog guarantee = ShadowDialog.getLatestDialog();
        assertTrue(guarantee instanceof MyLiveBaoZhangDialog && guarantee.isShowing());
        guarantee.findViewById(R.id.iv_close).performClick();
        assertFalse(guarantee.isShowing());
    }
}

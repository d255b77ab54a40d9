/*
 * Exercises NewLiveActivity, a vertical pager of rooms built from the ids in its intent, with one
 * NewLiveShowFragment2 per page. Tests open it through rooms() and wait with room() until a page
 * shows the wanted live id. They then check the room's details and polled counts, chat sent and
 * received through RongIMClient chatrooms, a WeChat share note, and likes. The injected and
 * read-back messages show the conversation names: chat for live N uses "chatN" and likes use
 * "notifyN". The extras in use are "2" for a chat message and "6" for a like.
 */
package com.dorrolix.zhubao.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.live.NewLiveShowFragment2;
import com.dorrolix.zhubao.model.chat.InstantMessageBean;
import com.dorrolix.zhubao.ui.dialog.LiveChatDialog;
import com.dorrolix.zhubao.ui.view.pager.VerticalViewPager;
import com.dorrolix.zhubao.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/** Watching a live room, its chat, likes. */
public class LiveRoomTest extends LiveTestBase {

    /**
     * Builds the pager's starting intent. The covers extra just reuses the ids, and entrance is
     * the label the list would send.
     */
    static Intent rooms(int index, String... ids) {
        return new Intent().putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList(ids)))
                .putStringArrayListExtra("covers", new ArrayList<>(Arrays.asList(ids)))
                .putExtra("index", index).putExtra("entrance", "精选直播");
    }

    /** Waits until the shown room's operation layer has the details of the live. */
    static NewLiveShowFragment2 room(final NewLiveActivity activity, final String liveId) throws Exception {
        // A one-slot array lets the anonymous Callable hand the matching fragment back out.
        final NewLiveShowFragment2[] found = new NewLiveShowFragment2[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Neighbouring pages may be created too, so each page with a view is checked for
                // the wanted id; if several match, the last one found is kept.
                for (NewLiveShowFragment2 f : all(activity.getSupportFragmentManager(), NewLiveShowFragment2.class)) {
                    if (f.getView() != null && text(f.getView(), R.id.tv_live_id).equals("ID:live-" + liveId)) found[0] = f;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The room's chat list, as the adapter holds it: "name: content". */
    static List<String> chat(NewLiveShowFragment2 room) {
        List<String> r = new ArrayList<>();
        // Before the first message the list has no adapter, so an empty list is returned instead
        // of failing.
        if (adapter(room.getView().findViewById(R.id.rcv)) == null) return r;
        for (Object o : adapter(room.getView().findViewById(R.id.rcv)).getData()) {
            r.add(((InstantMessageBean) o).userName + ": " + ((InstantMessageBean) o).content);
        }
        return r;
    }

    /**
     * Builds a chatroom text message as another user would send it, so receive() can feed it to
     * the app's listener; room is the conversation id and extra the message kind.
     */
    static Message incoming(String room, String content, String extra, String userId, String name) {
        TextMessage text = TextMessage.obtain(content);
        text.setExtra(extra);
        text.setUserInfo(new UserInfo(userId, name, null));
        return Message.obtain(room, Conversation.ConversationType.CHATROOM, text);
    }

    @Test
    public void roomShowsItsDetailsNoticesOrdersAndPolledStatusAndPagesToTheNext() throws Exception {
        signIn("13800000001");
        // The viewer count is read before opening, because entering the room adds one on the
        // server.
        long people = server.store().find("lives", "301").get("totalPeople").getAsLong();
        NewLiveActivity activity = Robolectric.buildActivity(NewLiveActivity.class, rooms(0, "301", "302")).setup().get();
        NewLiveShowFragment2 room = room(activity, "301");
        final View v = room.getView();
        assertEquals("翠姐说玉", text(v, R.id.tv_name));
        // The follow button stays hidden for this account and room.
        assertEquals(View.GONE, v.findViewById(R.id.tv_attention).getVisibility());
        // The review count and the order count arrive from later requests, so the wait covers both
        // before the exact text is checked.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(v, R.id.tv_comments).startsWith("买家评价") && text(v, R.id.tv_order_num).equals("2");
            }
        });
        assertEquals("买家评价（2）", text(v, R.id.tv_comments));
        // The notice rotates, so either of the two may be showing.
        assertTrue(Arrays.asList("欢迎来到直播间，下单请认准官方链接", "今晚8点满200减20").contains(text(v, R.id.tv_notice)));
        // Opening the room raises totalPeople by exactly one, and the label shows the new total: a
        // count of 120 would become "121人观看".
        assertEquals(people + 1, server.store().find("lives", "301").get("totalPeople").getAsLong());
        assertEquals((people + 1) + "人观看", text(v, R.id.tv_persons));
        // The viewer's points are kept as tv_score's tag and must equal user 1's integral on the
        // server.
        assertEquals(server.store().user("1").get("integral").getAsString(), v.findViewById(R.id.tv_score).getTag());

        // the next room up the pager loads when shown
        ((VerticalViewPager) activity.findViewById(R.id.vp)).setCurrentItem(1);
        // Paging to item 1 makes the second id's page load its own details.
        assertEquals("瑞丽阿杰", text(room(activity, "302").getView(), R.id.tv_name));
    }

    @Test
    public void chatMessagesSentAndReceivedReachTheRoomList() throws Exception {
        final String uid = signIn("13900001305");
        NewLiveActivity activity = Robolectric.buildActivity(NewLiveActivity.class, rooms(0, "302")).setup().get();
        final NewLiveShowFragment2 room = room(activity, "302");
        // Gives the room time to join its chatroom before messages go out or come in.
        settle(500);

        room.getView().findViewById(R.id.tv_reply).performClick();
        LiveChatDialog dialog = (LiveChatDialog) ShadowDialog.getLatestDialog();
        EditText et = (EditText) dialog.findViewById(R.id.et);
        // Sending empty text shows a toast and leaves the dialog open.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("发送内容为空", ShadowToast.getTextOfLatestToast());
        et.setText("这只手镯还有吗");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A successful send closes the dialog at once; the chat line and the points record arrive
        // afterwards.
        assertTrue(!dialog.isShowing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Besides the chat line, sending records a points row with liveAction "5" for this
                // user.
                return chat(room).contains("用户1305: 这只手镯还有吗") && stored("points", "liveAction", "5", uid) != null;
            }
        });
        // The points row names the live the message was sent in.
        assertEquals("302", stored("points", "liveAction", "5", uid).get("liveid").getAsString());

        // another viewer's message arrives through the chat service; one of another room does not show
        RongIMClient.getInstance().receive(incoming("chat302", "有的，马上上架", "2", "88", "翡翠达人 小王"));
        // This message has the same kind but belongs to chat301, so the listener for room 302 must
        // skip it.
        RongIMClient.getInstance().receive(incoming("chat301", "别的直播间", "2", "89", "小李"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list shows only the part of the sender's name after the space.
                return chat(room).contains("小王: 有的，马上上架");
            }
        });
        // The extra wait gives a wrongly accepted chat301 message time to appear; two rows means
        // only the own message and the 302 reply are listed.
        settle(600);
        assertEquals(2, chat(room).size());

        // tapping a message answers its sender
        row(room.getView().findViewById(R.id.rcv), 1).performClick();
        // Tapping row 1 reopens the chat dialog prefilled with an @ mention of that sender and a
        // trailing space.
        assertEquals("@小王 ", ((EditText) ((LiveChatDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.et)).getText().toString());
    }

    @Test
    public void aShareWeChatReportsIsThankedInTheRoomChat() throws Exception {
        signIn("13900001309");
        NewLiveActivity activity = Robolectric.buildActivity(NewLiveActivity.class, rooms(0, "302")).setup().get();
        room(activity, "302");
        settle(500);
        // Hands WXEntryActivity a default SendMessageToWX response, whose error code is zero. This
        // is the path a finished share takes back into the app.
        weChatAnswers(WXEntryActivity.class, new SendMessageToWX.Resp());
        // The room answers by posting a thank-you text that names the sharer into its chat
        // conversation.
        assertEquals("感谢 用户1309 分享了直播！", ((TextMessage) lastMessage(Conversation.ConversationType.CHATROOM, "chat302").getContent()).getContent());
    }

    @Test
    public void likesGoToTheNotifyRoomAndOthersLikesCountUp() throws Exception {
        signIn("13900001306");
        NewLiveActivity activity = Robolectric.buildActivity(NewLiveActivity.class, rooms(0, "303")).setup().get();
        final NewLiveShowFragment2 room = room(activity, "303");
        settle(500);
        final View v = room.getView();
        // The starting like count is read from the screen because it depends on the live's data.
        int praise = Integer.parseInt(text(v, R.id.tv_like_nums));

        // A tap adds one to the count at once and sends a message with extra "6" to notify303.
        v.findViewById(R.id.img_like).performClick();
        assertEquals(String.valueOf(praise + 1), text(v, R.id.tv_like_nums));
        assertEquals("6", ((TextMessage) lastMessage(Conversation.ConversationType.CHATROOM, "notify303").getContent()).getExtra());
        // Gives the sent like time to come back through the notify conversation before the count
        // is checked again.
        settle(300);
        // one's own like coming back is not counted twice; another viewer's likes are
        assertEquals(String.valueOf(praise + 1), text(v, R.id.tv_like_nums));
        // Two like messages arrive from another user on notify303; together they must bring the
        // count to praise + 6, which includes the own like.
        RongIMClient.getInstance().receive(incoming("notify303", "7", "6", "88", "小王"));
        RongIMClient.getInstance().receive(incoming("notify303", "3 4", "6", "88", "小王"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(v, R.id.tv_like_nums).equals(String.valueOf(praise + 6));
            }
        });
        // Like messages never reach the chat list, which stays empty.
        assertEquals(0, chat(room).size());
    }
}

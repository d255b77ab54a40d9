package com.dorrolix.zhubao.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorrolix.zhubao.ApiTestBase;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.live.NewLiveShowFragment2;
import com.dorrolix.zhubao.activity.chat.PrivateChatActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/** Opening chats as the manifest routes them, reading a conversation and its drawn rows. */
abstract class ChatBase extends ApiTestBase {

    /** The activity class the manifest routes an (implicit) intent to. */
    static String routed(Intent i) {
        if (i.getComponent() != null) return i.getComponent().getClassName();
        ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0);
        return r == null ? null : r.activityInfo.name;
    }

    /** The next screen the activity (null: the application) started. */
    static Intent next(Activity a) {
        return a == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(a).getNextStartedActivity();
    }

    /** Opens the screen the intent is routed to; it is closed after the test, so it hears no later test's events. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent i) throws Exception {
        T a = open((Class<T>) Class.forName(routed(i)), i);
        idle();
        return a;
    }

    static PrivateChatActivity chat(Intent i) throws Exception {
        return open(i);
    }

    /** No chat user is left connected from an earlier test: the chat screens set the signed-in one. */
    @Before
    public void noChatSession() {
        RongIMClient.getInstance().logout();
    }

    @After
    @Override
    public void closeScreens() {
        super.closeScreens();
        // what the service sent stays unread for no later test (the home badge counts it)
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                for (Conversation c : list) RongIMClient.getInstance().clearMessagesUnreadStatus(c.getConversationType(), c.getTargetId(), null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        }, Conversation.ConversationType.PRIVATE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored messages of the private conversation with the target, oldest first. */
    static List<Message> history(String target) {
        final List<Message> r = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, target, -1, 1000,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        r.addAll(list);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        return r;
    }

    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /** Whether the conversation holds a message of the type that passes the test. */
    static <T> boolean any(String target, Class<T> type, Predicate<T> test) {
        for (Message m : history(target)) if (type.isInstance(m.getContent()) && test.test(type.cast(m.getContent()))) return true;
        return false;
    }

    static Intent conversation(String target, String title) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.dorrolix.zhubao/conversation/private?targetId=" + target + "&title=" + title));
    }

    /** A live room opened on the live; returns its operation layer once it shows the live. */
    static NewLiveShowFragment2 liveRoom(String id) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        NewLiveActivity live = open(NewLiveActivity.class, new Intent().putExtra("index", 0)
                .putStringArrayListExtra("ids", new ArrayList<>(Collections.singletonList(id)))
                .putStringArrayListExtra("covers", new ArrayList<>(Collections.singletonList(id))));
        NewLiveShowFragment2[] room = new NewLiveShowFragment2[1];
        waitFor(() -> (room[0] = frag(live.getSupportFragmentManager(), NewLiveShowFragment2.class)) != null && room[0].getView() != null
                && text(room[0].getView().findViewById(R.id.tv_live_id)).equals("ID:live-" + id));
        return room[0];
    }

    static MessageContent last(String target) {
        List<Message> h = history(target);
        return h.isEmpty() ? null : h.get(h.size() - 1).getContent();
    }

    /** The other party (the service) sends a message to this user. */
    static Message receive(String from, MessageContent content) {
        Message m = Message.obtain(from, Conversation.ConversationType.PRIVATE, content);
        RongIMClient.getInstance().receive(m);
        idle();
        return m;
    }

    /** The conversation screen's rows as drawn now. */
    static List<View> rows(Activity a) {
        ListView list = find(a.getWindow().getDecorView(), ListView.class);
        List<View> r = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) r.add(list.getAdapter().getView(i, null, list));
        return r;
    }

    /** The message view the item provider drew in a row. */
    static View card(View row) {
        return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
    }


}

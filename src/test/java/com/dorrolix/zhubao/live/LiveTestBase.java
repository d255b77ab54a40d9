package com.dorrolix.zhubao.live;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrolix.zhubao.ApiTestBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** Helpers shared by the live-show tests. */
abstract class LiveTestBase extends ApiTestBase {

    /** A device has its default sounds (the room rings on a new order); Robolectric's player knows none. */
    @Before
    public void deviceSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
    }

    /** The first added fragment of a type with a view, searched through child managers. */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) return type.cast(f);
            if (f.isAdded()) {
                T c = find(f.getChildFragmentManager(), type);
                if (c != null) return c;
            }
        }
        return null;
    }

    /** Every added fragment of a type, searched through child managers. */
    static <T extends Fragment> List<T> all(FragmentManager fm, Class<T> type) {
        List<T> r = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) r.add(type.cast(f));
            if (f.isAdded()) r.addAll(all(f.getChildFragmentManager(), type));
        }
        return r;
    }

    static BaseQuickAdapter adapter(View rcv) {
        return (BaseQuickAdapter) ((RecyclerView) rcv).getAdapter();
    }

    /** Lays the list out tall enough to bind every row and returns the row view at an adapter position. */
    static View row(View rcv, int position) {
        RecyclerView r = (RecyclerView) rcv;
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 20000);
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The last message the chat service keeps for a conversation, or null. */
    static Message lastMessage(Conversation.ConversationType type, String target) {
        final Message[] last = new Message[1];
        RongIMClient.getInstance().getHistoryMessages(type, target, 0, 1, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                last[0] = messages.isEmpty() ? null : messages.get(0);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        return last[0];
    }

    /** Puts a record (JSON, "{uid}" standing for the user id) into a table of the stand-in. */
    static JsonObject put(String table, String uid, String json) {
        JsonObject o = new JsonParser().parse(json.replace("{uid}", uid)).getAsJsonObject();
        synchronized (server.store()) {
            server.store().table(table).add(o);
        }
        return o;
    }

    /** The stand-in's record of a user in a table whose field has the value, or null. */
    static JsonObject stored(String table, String field, String value, String uid) {
        List<JsonObject> rows;
        synchronized (server.store()) {
            rows = new ArrayList<>(server.store().table(table));
        }
        for (JsonObject o : rows) {
            if (o.has(field) && o.get(field).getAsString().equals(value) && o.has("_uid") && o.get("_uid").getAsString().equals(uid)) return o;
        }
        return null;
    }
}

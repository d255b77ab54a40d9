// Stand-in for RongCloud IMKit 2.x (not served): the short-video sender. Only the kit's media picker reaches it, and
// this stand-in has no picker and no video message, so the call is logged and nothing is sent.
package io.rong.imkit.manager;

import android.net.Uri;
import android.util.Log;

import java.util.List;

import io.rong.imlib.model.Conversation;

public class SendMediaManager {
    private static final SendMediaManager INSTANCE = new SendMediaManager();

    public static SendMediaManager getInstance() {
        return INSTANCE;
    }

    public void sendMedia(Conversation.ConversationType type, String targetId, List<Uri> mediaList, boolean isFull) {
        Log.w("SendMediaManager", "video messages are not carried: " + mediaList);
    }
}

/*
 * Extends the IM library's conversation screen so that every outgoing text message and every
 * outgoing or resent image message carries a device and app-version string from getExtra().
 * initFragment reads the conversation type and target id from the screen's Uri into two fields.
 * The send-button handler and the picked-media handler both depend on those fields. The resend
 * handler instead reuses the type and target already stored in the failed Message, choosing a send
 * call by content type.
 */
package com.dorrolix.zhubao.fragement.chat;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpUtils;
import com.dorrolix.zhubao.util.im.SendImageManager;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendMediaManager;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.TextMessage;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 会话页面
 */
public class ConversationFragment extends io.rong.imkit.fragment.ConversationFragment {


    /**
     * Set only by initFragment; stays null if that Uri was null, and sends from this screen need
     * it set first.
     */
    private Conversation.ConversationType mConversationType;
    private String mTargetId;

    /**
     * Builds a slash-separated string of the form "2/manufacturer/brand/Android release/app
     * version name", read from android.os.Build and Utils at each call.
     */
    public static String getExtra() {
        return String.format("%s/%s/%s/Android %s/%s",
                "2",
                Build.MANUFACTURER, Build.BRAND,
                Build.VERSION.RELEASE, Utils.getVersionName());
    }

    /**
     * Re-sends a failed message with the current user's info attached. Images with a remote Uri
     * not beginning with "file" go through plain sendMessage; local-file images go through
     * sendImageMessage. Other media choose between sendMessage and sendMediaMessage by whether a
     * media URL is set. Only image and text contents get a fresh extra; location and other media
     * keep whatever extra they had.
     */
    @Override
    public void onResendItemClick(Message message) {
        message.getContent().setUserInfo(getUserInfo());
        if (message.getContent() instanceof ImageMessage) {
            final ImageMessage content = (ImageMessage) message.getContent();
            content.setExtra(getExtra());
            if ((content.getRemoteUri() != null) && (!content.getRemoteUri().toString().startsWith("file"))) {
                RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            } else {
                RongIM.getInstance().sendImageMessage(message, null, null, (RongIMClient.SendImageMessageCallback) null);
            }
        } else if (message.getContent() instanceof LocationMessage) {
            RongIM.getInstance().sendLocationMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
        } else if (message.getContent() instanceof MediaMessageContent) {
            if (((MediaMessageContent) message.getContent()).getMediaUrl() != null) {
                RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            } else {
                RongIM.getInstance().sendMediaMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            }
        } else {
            // Any content that is not image, location or media lands here, but only a TextMessage
            // has its extra replaced before sending.
            if (message.getContent() instanceof TextMessage) {
                ((TextMessage)message.getContent()).setExtra(getExtra());
            }
            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
        }
    }

    @Override
    protected void initFragment(Uri uri) {
        // The parent runs its own setup from the same Uri first; this override only copies two
        // values into this subclass's fields.
        super.initFragment(uri);

        if (uri != null) {
            // The last path segment is upper-cased with Locale.US so a segment such as "private"
            // maps to PRIVATE under every device locale. A segment that matches no enum constant
            // makes valueOf throw IllegalArgumentException.
            mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            mTargetId = uri.getQueryParameter("targetId");
        }
    }

    /**
     * Looks up cached info for the IM client's current user id. This is used by resends, while new
     * text sends use HttpUtils.getUserId() instead.
     */
    private UserInfo getUserInfo() {
        String userId = RongIM.getInstance().getCurrentUserId();
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);

        return userInfo;
    }


    @Override
    public void onSendToggleClick(View v, String text) {
        // Text that is empty or contains only whitespace is logged and dropped, so nothing is
        // sent.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            TextMessage textMessage = TextMessage.obtain(text);
            // Any pending @-mentions are taken from the mention manager at send time and attached
            // only when present.
            MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
            if (mentionedInfo != null) {
                textMessage.setMentionedInfo(mentionedInfo);
            }
            textMessage.setUserInfo(RongUserInfoManager.getInstance().getUserInfo(HttpUtils.getUserId()));
            textMessage.setExtra(getExtra());
            Message message = Message.obtain(mTargetId, mConversationType, textMessage);
            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
        } else {
            RLog.e("ConversationFragment", "text content must not be null");
        }
    }

    /**
     * Each picked entry maps a Uri string to a kind: 1 is sent as an image, 3 as media, and 2 or
     * any other value is ignored. Entries are sent one at a time in the map's insertion order,
     * each as a one-item list. In private chats every sent item also emits a typing status naming
     * the matching message type.
     */
    @Override
    public void onImageResult(LinkedHashMap<String, Integer> selectedImages, boolean isFull) {
        Iterator iter = selectedImages.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int type = ((Integer) entry.getValue()).intValue();
            String url = (String) entry.getKey();
            switch (type) {
                case 1:
                    SendImageManager.getInstance().sendImages(mConversationType, mTargetId, Collections.singletonList(Uri.parse(url)), isFull);
                    final Conversation.ConversationType conversationType = this.mConversationType;
                    if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                        RongIMClient.getInstance().sendTypingStatus(conversationType, this.mTargetId, "RC:ImgMsg");
                    }
                    break;
                case 2:
                default:
                    break;
                case 3:
                    SendMediaManager.getInstance().sendMedia(mConversationType, mTargetId, Collections.singletonList(Uri.parse(url)), isFull);
                    Conversation.ConversationType type1 = this.mConversationType;
                    if (type1.equals(Conversation.ConversationType.PRIVATE)) {
                        RongIMClient.getInstance().sendTypingStatus(type1, this.mTargetId, "RC:SightMsg");
                    }
            }
        }

    }
}

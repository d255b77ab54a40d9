// Stand-in for RongCloud IMLib 2.x (not served): a small in-process chat service. It keeps the messages of this
// process, sends them (stored, then the send callbacks), holds chat-room membership, answers history, conversation
// list and unread counts, and delivers incoming messages to the receive listener. A message reaching this side is
// rebuilt from its encoded bytes through the registered (byte[]) constructor, as it would be after a real transfer.
// Incoming messages are a chat room's recent messages on join, and whatever receive(Message) is handed (the other
// party's side). The connected user id is the token itself.
package io.rong.imlib;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

/**
 * Keeps every message in process memory, so nothing survives a restart, and every callback runs
 * synchronously on the caller's thread before the method returns. The library's client stores
 * messages in a local database, talks to the RongCloud server and answers asynchronously.
 */
public class RongIMClient {
    public enum ErrorCode {
        NOT_IN_CHATROOM(23406, "not in chat room"), PARAMETER_ERROR(33003, "parameter error");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onSuccess(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private static OnReceiveMessageListener receiveListener;

    private final List<Message> messages = new ArrayList<>();
    private final Set<Integer> unread = new HashSet<>();
    private final Set<String> chatRooms = new HashSet<>();
    private final List<Runnable> observers = new ArrayList<>();
    private String userId;
    private int lastId;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(InformationNotificationMessage.class);
        registerMessageType(LocationMessage.class);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** The app starts: the in-process service starts with no messages and no signed-in user. */
    public static void init(Context context, String appKey) {
        // The context and app key are ignored here and all state is wiped. The library's init
        // registers the app key and keeps the messages stored by earlier runs.
        synchronized (INSTANCE) {
            INSTANCE.messages.clear();
            INSTANCE.unread.clear();
            INSTANCE.chatRooms.clear();
            INSTANCE.userId = null;
        }
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        // A class lacking MessageTag is skipped silently here. The library's method declares
        // AnnotationNotFoundException for that case.
        if (tag != null) types.put(tag.value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            if (callback != null) callback.onTokenIncorrect();
            return;
        }
        INSTANCE.userId = token;
        if (callback != null) callback.onSuccess(token);
    }

    public void logout() {
        userId = null;
        chatRooms.clear();
    }

    public String getCurrentUserId() {
        return userId;
    }

    public void joinChatRoom(String roomId, int defMessageCount, OperationCallback callback) {
        if (TextUtils.isEmpty(roomId)) {
            if (callback != null) callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        chatRooms.add(roomId);
        if (callback != null) callback.onSuccess();
        // -1 fetches nothing, 0 the last 10, otherwise the last defMessageCount messages of the room.
        int count = defMessageCount == 0 ? 10 : defMessageCount;
        List<Message> recent = new ArrayList<>();
        for (Message m : messages) {
            if (m.getConversationType() == Conversation.ConversationType.CHATROOM && roomId.equals(m.getTargetId())) recent.add(m);
        }
        recent = recent.subList(Math.max(0, recent.size() - Math.max(count, 0)), recent.size());
        for (int i = 0; i < recent.size(); i++) deliver(recent.get(i), recent.size() - 1 - i);
    }

    public void quitChatRoom(String roomId, OperationCallback callback) {
        if (roomId == null || !chatRooms.remove(roomId)) {
            if (callback != null) callback.onError(roomId == null ? ErrorCode.PARAMETER_ERROR : ErrorCode.NOT_IN_CHATROOM);
            return;
        }
        if (callback != null) callback.onSuccess();
    }

    /** The other party would see "typing"; there is no other party in-process. */
    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (message == null || message.getContent() == null || message.getConversationType() == null || TextUtils.isEmpty(message.getTargetId())) {
            if (callback != null) callback.onError(message, ErrorCode.PARAMETER_ERROR);
            return;
        }
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM && !chatRooms.contains(message.getTargetId())) {
            if (callback != null) callback.onError(message, ErrorCode.NOT_IN_CHATROOM);
            return;
        }
        // pushContent and pushData are ignored, and no network is involved. The message counts as
        // sent at once, and onAttached and onSuccess fire before the method returns. The library
        // reports them after the server answers.
        message.setMessageId(++lastId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        if (message.getSenderUserId() == null) message.setSenderUserId(userId);
        message.setSentTime(System.currentTimeMillis());
        messages.add(message);
        if (callback != null) {
            callback.onAttached(message);
            callback.onSuccess(message);
        }
        changed();
    }

    /** The service side: a message from the other party arrives, is stored and goes to the receive listener
     * (a chat-room message only while that room is joined; only private ones count as unread). */
    public void receive(Message message) {
        // The library's client has no such public method; there, incoming messages arrive from the
        // server.
        message.setMessageId(++lastId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        boolean room = message.getConversationType() == Conversation.ConversationType.CHATROOM;
        if (!room && message.getSenderUserId() == null) message.setSenderUserId(message.getTargetId());
        if (message.getSentTime() == 0) message.setSentTime(System.currentTimeMillis());
        messages.add(message);
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (!room && tag != null && (tag.flag() & 2) != 0) unread.add(message.getMessageId());
        if (!room || chatRooms.contains(message.getTargetId())) deliver(message, 0);
        changed();
    }

    private void deliver(Message message, int left) {
        if (receiveListener == null) return;
        Message copy = Message.obtain(message.getTargetId(), message.getConversationType(), transfer(message.getContent()));
        copy.setMessageId(message.getMessageId());
        copy.setSenderUserId(message.getSenderUserId());
        copy.setSentTime(message.getSentTime());
        copy.setMessageDirection(Message.MessageDirection.RECEIVE);
        receiveListener.onReceived(copy, left);
    }

    private static MessageContent transfer(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        Class<? extends MessageContent> type = tag == null ? null : types.get(tag.value());
        if (type == null) return content;
        try {
            return type.getConstructor(byte[].class).newInstance((Object) content.encode());
        } catch (Exception e) {
            return content;
        }
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.getConversationType() == type && m.getTargetId().equals(targetId)
                    && (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId)) list.add(m);
        }
        callback.onSuccess(new ArrayList<>(list.subList(Math.max(0, list.size() - count), list.size())));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        for (Message m : messages) {
            if (m.getConversationType() == type && m.getTargetId().equals(targetId)) unread.remove(m.getMessageId());
        }
        if (callback != null) callback.onSuccess(true);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        for (int id : messageIds) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).getMessageId() == id) messages.remove(i);
            }
            unread.remove(id);
        }
        if (callback != null) callback.onSuccess(true);
        changed();
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... conversationTypes) {
        List<Conversation.ConversationType> wanted = Arrays.asList(conversationTypes);
        Map<String, List<Message>> byTarget = new LinkedHashMap<>();
        for (Message m : messages) {
            if (!wanted.contains(m.getConversationType())) continue;
            String key = m.getConversationType().getValue() + "/" + m.getTargetId();
            if (!byTarget.containsKey(key)) byTarget.put(key, new ArrayList<Message>());
            byTarget.get(key).add(m);
        }
        List<Conversation> list = new ArrayList<>();
        for (List<Message> group : byTarget.values()) {
            Message latest = group.get(group.size() - 1);
            list.add(new Conversation(latest.getConversationType(), latest.getTargetId(), latest.getContent(),
                    latest.getSentTime(), countUnread(group)));
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getReceivedTime(), a.getReceivedTime());
            }
        });
        callback.onSuccess(list);
    }

    public void getUnreadCount(Conversation.ConversationType[] conversationTypes, ResultCallback<Integer> callback) {
        List<Conversation.ConversationType> wanted = Arrays.asList(conversationTypes);
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (wanted.contains(m.getConversationType())) list.add(m);
        }
        callback.onSuccess(countUnread(list));
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        callback.onSuccess(countUnread(messages));
    }

    private int countUnread(List<Message> list) {
        int n = 0;
        for (Message m : list) {
            if (unread.contains(m.getMessageId())) n++;
        }
        return n;
    }

    /** For the kit's conversation screen: told after every change of the stored messages. */
    public void addObserver(Runnable observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    private void changed() {
        for (Runnable r : new ArrayList<>(observers)) r.run();
    }
}

// Stand-in for RongCloud IMLib 2.x (not served): a conversation summary built from the stored messages.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        /**
         * Only two types exist in this stub; RongCloud's ConversationType also has GROUP (3),
         * SYSTEM (6) and others, numbered as here.
         */
        PRIVATE(1, "private"), CHATROOM(4, "chatroom");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final MessageContent latestMessage;
    private final long receivedTime;
    private final int unreadMessageCount;

    public Conversation(ConversationType type, String targetId, MessageContent latestMessage, long receivedTime, int unreadMessageCount) {
        this.conversationType = type;
        this.targetId = targetId;
        this.latestMessage = latestMessage;
        this.receivedTime = receivedTime;
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }
}

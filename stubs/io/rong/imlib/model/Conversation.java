// Stands in for RongCloud's io.rong.imlib.model.Conversation (IM SDK, not served): one entry of a user's
// conversation list, as a snapshot of the in-process IM's store.
package io.rong.imlib.model;

public class Conversation {
    private final ConversationType conversationType;
    private final String targetId;
    private final boolean top;
    private final int unreadMessageCount;
    private final Message latestMessage;

    public Conversation(ConversationType conversationType, String targetId, boolean top, int unreadMessageCount,
                        Message latestMessage) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.top = top;
        this.unreadMessageCount = unreadMessageCount;
        this.latestMessage = latestMessage;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isTop() {
        return top;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /** The newest stored message, or null when the messages were deleted. */
    public Message getLatestMessage() {
        return latestMessage;
    }

    public enum ConversationType {
        PRIVATE,
        SYSTEM,
        CHATROOM
    }
}

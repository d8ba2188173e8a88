package io.rong.imkit.model;

import io.rong.imlib.RongIMClient;

/** Stand-in for the IM SDK's conversation item (the SDK can't be had). */
public class UIConversation implements RCloudType {
    private final RongIMClient.ConversationType conversationType;
    private final String targetId;
    private final int unreadMessageCount;

    public UIConversation(RongIMClient.ConversationType conversationType, String targetId, int unreadMessageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.unreadMessageCount = unreadMessageCount;
    }

    public RongIMClient.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }
}

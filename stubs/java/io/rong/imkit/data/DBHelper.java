package io.rong.imkit.data;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM SDK's message store (the SDK can't be had): the messages of each
 * conversation, in memory, with unread counts.
 */
public class DBHelper {
    private static final DBHelper INSTANCE = new DBHelper();
    private final List<RongIMClient.Message> mMessages = new ArrayList<>();
    private final Map<String, Integer> mUnread = new HashMap<>();
    private int mNextId = 1;

    public static DBHelper getInstance() {
        return INSTANCE;
    }

    private static String key(RongIMClient.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    public synchronized RongIMClient.Message insert(RongIMClient.ConversationType type, String targetId,
            String senderUserId, RongIMClient.MessageContent content, boolean unread) {
        RongIMClient.Message message = new RongIMClient.Message(mNextId++, type, targetId, senderUserId, content);
        mMessages.add(message);
        if (unread) {
            Integer count = mUnread.get(key(type, targetId));
            mUnread.put(key(type, targetId), count == null ? 1 : count + 1);
        }
        return message;
    }

    public synchronized void clearUnReadMessage(RongIMClient.ConversationType type, String targetId) {
        mUnread.remove(key(type, targetId));
    }

    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (int count : mUnread.values()) {
            total += count;
        }
        return total;
    }

    private List<RongIMClient.Message> of(RongIMClient.ConversationType type, String targetId) {
        List<RongIMClient.Message> list = new ArrayList<>();
        for (RongIMClient.Message message : mMessages) {
            if (message.getConversationType() == type && message.getTargetId().equals(targetId)) {
                list.add(message);
            }
        }
        return list;
    }

    private static List<UIMessage> wrap(List<RongIMClient.Message> messages) {
        List<UIMessage> list = new ArrayList<>();
        for (RongIMClient.Message message : messages) {
            list.add(new UIMessage(message));
        }
        return list;
    }

    /** The last num messages of the conversation, oldest first. */
    public synchronized List<UIMessage> getLasetMessageList(RongIMClient.ConversationType type, String targetId, int num) {
        List<RongIMClient.Message> list = of(type, targetId);
        return wrap(list.subList(Math.max(0, list.size() - num), list.size()));
    }

    /** Up to num messages older than the message outputFromId, oldest first. */
    public synchronized List<UIMessage> getMessageList(RongIMClient.ConversationType type, String targetId,
            int outputFromId, int num) {
        List<RongIMClient.Message> older = new ArrayList<>();
        for (RongIMClient.Message message : of(type, targetId)) {
            if (message.getMessageId() < outputFromId) {
                older.add(message);
            }
        }
        return wrap(older.subList(Math.max(0, older.size() - num), older.size()));
    }

    public synchronized void deleteMessage(List<?> messageIds) {
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            if (messageIds.contains(mMessages.get(i).getMessageId())) {
                mMessages.remove(i);
            }
        }
    }

    /** The conversation with its unread count, or null when it has no messages. */
    public synchronized UIConversation getConversation(RongIMClient.ConversationType type, String targetId) {
        List<RongIMClient.Message> list = of(type, targetId);
        if (list.isEmpty()) {
            return null;
        }
        Integer unread = mUnread.get(key(type, targetId));
        return new UIConversation(type, targetId, unread == null ? 0 : unread);
    }

    /** Every conversation that has messages, the latest first. */
    public synchronized List<UIConversation> getConversationList() {
        List<UIConversation> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            RongIMClient.Message message = mMessages.get(i);
            String key = key(message.getConversationType(), message.getTargetId());
            if (!seen.contains(key)) {
                seen.add(key);
                list.add(getConversation(message.getConversationType(), message.getTargetId()));
            }
        }
        return list;
    }
}

package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.data.DBHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.KeyedDigest;

/**
 * Stand-in for the IM SDK's client and its cloud (the SDK can't be had): in-process. connect
 * accepts only tokens that the API server stand-in issued and calls back on the main thread after
 * it has returned; discussions live in this process.
 */
public class RongIMClient {
    private static final Map<String, Discussion> DISCUSSIONS = new HashMap<>();
    private static RongIMClient sConnected;
    private static int sDiscussionSeq = 0;
    private UserInfo mCurrentUser;
    private OnReceiveMessageListener mReceiveListener;

    /**
     * Checks the token in this process against tokens made by KeyedDigest.issueToken and opens no
     * network connection, unlike the SDK, which connects to its cloud; an unknown token gives
     * TOKEN_INCORRECT.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = new RongIMClient();
        final String userId = KeyedDigest.userOf("im", token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    callback.onError(ConnectCallback.ErrorCode.TOKEN_INCORRECT);
                    return;
                }
                client.mCurrentUser = new UserInfo(userId, null, null);
                sConnected = client;
                callback.onSuccess(userId);
            }
        });
        return client;
    }

    /** Extra call for a test or run: the cloud delivers an incoming message to this device. */
    public static Message deliver(ConversationType type, String targetId, String senderUserId, MessageContent content) {
        Message message = DBHelper.getInstance().insert(type, targetId, senderUserId, content, true);
        if (sConnected != null && sConnected.mReceiveListener != null) {
            sConnected.mReceiveListener.onReceived(message, 0);
        }
        if (RCloudContext.getInstance() != null) {
            RCloudContext.getInstance().onReceived(message);
        }
        return message;
    }

    public UserInfo getCurrentUserInfo() {
        return mCurrentUser;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        mReceiveListener = listener;
    }

    public int getTotalUnreadCount() {
        return DBHelper.getInstance().getTotalUnreadCount();
    }

    public void createDiscussion(String name, List<String> userIds, CreateDiscussionCallback callback) {
        if (mCurrentUser == null) {
            callback.onError(CreateDiscussionCallback.ErrorCode.NOT_CONNECTED);
            return;
        }
        // Ids come from a counter kept for the life of the process, so they start again at
        // discussion-1 in each new process, unlike the ids the SDK's server assigns.
        Discussion discussion = new Discussion("discussion-" + (++sDiscussionSeq), name);
        discussion.members.add(mCurrentUser.getUserId());
        addMembers(discussion, userIds);
        DISCUSSIONS.put(discussion.id, discussion);
        callback.onSuccess(discussion.id);
    }

    public Discussion getDiscussion(String discussionId) {
        return DISCUSSIONS.get(discussionId);
    }

    public void addMemberToDiscussion(String discussionId, List<String> userIds, OperationCallback callback) {
        Discussion discussion = DISCUSSIONS.get(discussionId);
        if (mCurrentUser == null || discussion == null || !discussion.members.contains(mCurrentUser.getUserId())) {
            callback.onError(OperationCallback.ErrorCode.NOT_IN_DISCUSSION);
            return;
        }
        addMembers(discussion, userIds);
        callback.onSuccess();
    }

    /** Removes one member; used by MessageLogic. */
    public void removeMemberFromDiscussion(String discussionId, String userId, OperationCallback callback) {
        Discussion discussion = DISCUSSIONS.get(discussionId);
        if (discussion == null || !discussion.members.remove(userId)) {
            callback.onError(OperationCallback.ErrorCode.NOT_IN_DISCUSSION);
            return;
        }
        callback.onSuccess();
    }

    /**
     * Only checks that a user is connected and then reports success; no chat room is tracked or
     * left, whereas the SDK's call leaves the room on its server.
     */
    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        if (mCurrentUser == null) {
            callback.onError(OperationCallback.ErrorCode.NOT_CONNECTED);
            return;
        }
        callback.onSuccess();
    }

    private static void addMembers(Discussion discussion, List<String> userIds) {
        for (String id : userIds) {
            if (!discussion.members.contains(id)) {
                discussion.members.add(id);
            }
        }
    }

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, SYSTEM;

        public String getName() {
            return name();
        }
    }

    public static class UserInfo implements Serializable {
        private final String userId;
        private final String name;
        private final String portraitUri;

        public UserInfo(String userId, String name, String portraitUri) {
            this.userId = userId;
            this.name = name;
            this.portraitUri = portraitUri;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getPortraitUri() {
            return portraitUri;
        }
    }

    public static class Discussion {
        private final String id;
        private final String name;
        private final List<String> members = new ArrayList<>();

        Discussion(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<String> getMemberIdList() {
            return new ArrayList<>(members);
        }
    }

    /** Base of every message content; Serializable so that it can travel in an Intent. */
    public abstract static class MessageContent implements Serializable {
        public abstract String getObjectName();
    }

    public static class Message implements Serializable {
        private final int messageId;
        private final ConversationType conversationType;
        private final String targetId;
        private final String senderUserId;
        private final MessageContent content;

        public Message(int messageId, ConversationType conversationType, String targetId, String senderUserId,
                MessageContent content) {
            this.messageId = messageId;
            this.conversationType = conversationType;
            this.targetId = targetId;
            this.senderUserId = senderUserId;
            this.content = content;
        }

        public int getMessageId() {
            return messageId;
        }

        public ConversationType getConversationType() {
            return conversationType;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getSenderUserId() {
            return senderUserId;
        }

        public MessageContent getContent() {
            return content;
        }

        public String getObjectName() {
            return content.getObjectName();
        }
    }

    public interface OnReceiveMessageListener {
        void onReceived(Message message, int left);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public enum ErrorCode {
            UNKNOWN(-1), TIMEOUT(-2), TOKEN_INCORRECT(31004), SERVER_UNAVAILABLE(31003),
            APP_KEY_UNAVAILABLE(31002), PACKAGE_BROKEN(31007);

            private final int value;

            ErrorCode(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    public abstract static class CreateDiscussionCallback {
        public abstract void onSuccess(String discussionId);

        public abstract void onError(ErrorCode errorCode);

        public enum ErrorCode {
            NOT_CONNECTED(30001);

            private final int value;

            ErrorCode(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);

        public enum ErrorCode {
            UNKNOWN(-1), NOT_CONNECTED(30001), NOT_IN_DISCUSSION(21406);

            private final int value;

            ErrorCode(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }
}

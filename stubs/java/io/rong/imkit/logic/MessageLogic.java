package io.rong.imkit.logic;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** Stand-in for the IM SDK's message logic (the SDK can't be had): null until the kit is set up. */
public class MessageLogic {
    private static final MessageLogic INSTANCE = new MessageLogic();

    public static MessageLogic getInstance() {
        return RCloudContext.getInstance() == null ? null : INSTANCE;
    }

    public void removeMemberFromDiscussion(String discussionId, String userId, RongIM.OperationCallback callback) {
        RongIMClient client = RCloudContext.getInstance().getRongIMClient();
        if (client == null) {
            callback.onError(RongIMClient.OperationCallback.ErrorCode.NOT_CONNECTED);
            return;
        }
        client.removeMemberFromDiscussion(discussionId, userId, callback);
    }
}

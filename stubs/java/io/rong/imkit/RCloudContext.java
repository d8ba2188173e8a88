package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.cache.RongCache;
import io.rong.imlib.RongIMClient;

/**
 * Stand-in for the IM SDK's kit context (the SDK can't be had): the user cache, the client in use,
 * the kit's receive listener and the count of new messages.
 */
public class RCloudContext {
    private static RCloudContext sInstance;
    private final RongCache<String, RongIMClient.UserInfo> mUserInfoCache = new RongCache<>();
    private RongIMClient mClient;
    private RongIM.OnReceiveMessageListener mReceiveListener;
    private int mNewMessageCount;

    public static RCloudContext getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new RCloudContext();
        }
    }

    public RongCache<String, RongIMClient.UserInfo> getUserInfoCache() {
        return mUserInfoCache;
    }

    public void initService() {
        RongIM.connected();
    }

    public void setRongIMClient(RongIMClient client) {
        mClient = client;
    }

    public RongIMClient getRongIMClient() {
        return mClient;
    }

    public void setReceiveMessageListener(RongIM.OnReceiveMessageListener listener) {
        mReceiveListener = listener;
    }

    public int getNotificationNewMessageCount() {
        return mNewMessageCount;
    }

    /** A message arrived from the cloud. */
    public void onReceived(RongIMClient.Message message) {
        mNewMessageCount++;
        if (mReceiveListener != null) {
            mReceiveListener.onReceived(message, 0);
        }
    }
}

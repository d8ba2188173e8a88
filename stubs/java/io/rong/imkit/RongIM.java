package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;

import java.util.List;

/**
 * Stand-in for the IM SDK's kit entry point (the SDK can't be had). getInstance() is null until a
 * connect has succeeded; the providers and listeners set here are kept for the screens.
 */
public class RongIM {
    private static RongIM sInstance;
    private static GetUserInfoProvider sUserInfoProvider;
    private static GetFriendsProvider sFriendsProvider;
    private static LocationProvider sLocationProvider;
    private static ConversationBehaviorListener sBehaviorListener;

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        RCloudContext.init(context);
    }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        RongIMClient client = RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                sInstance = new RongIM();
                callback.onSuccess(userId);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
        if (RCloudContext.getInstance() != null) {
            RCloudContext.getInstance().setRongIMClient(client);
        }
    }

    /**
     * The cache flag is ignored in this stub, whereas the SDK's flag decides whether the kit
     * caches the user info the provider returns.
     */
    public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean cache) {
        sUserInfoProvider = provider;
    }

    public static GetUserInfoProvider getUserInfoProvider() {
        return sUserInfoProvider;
    }

    public static void setGetFriendsProvider(GetFriendsProvider provider) {
        sFriendsProvider = provider;
    }

    public static GetFriendsProvider getFriendsProvider() {
        return sFriendsProvider;
    }

    public static void setLocationProvider(LocationProvider provider) {
        sLocationProvider = provider;
    }

    public static LocationProvider getLocationProvider() {
        return sLocationProvider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return sBehaviorListener;
    }

    /** Called by RCloudContext when its connection succeeds. */
    static void connected() {
        sInstance = new RongIM();
    }

    public interface GetUserInfoProvider {
        RongIMClient.UserInfo getUserInfo(String userId);
    }

    public interface GetFriendsProvider {
        List<RongIMClient.UserInfo> getFriends();
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String msg);
        }
    }

    public interface ConversationBehaviorListener {
        boolean onClickUserPortrait(Context context, RongIMClient.ConversationType conversationType,
                RongIMClient.UserInfo user);

        boolean onClickMessage(Context context, RongIMClient.Message message);
    }

    public interface OnReceiveMessageListener {
        void onReceived(RongIMClient.Message message, int left);
    }

    public abstract static class OperationCallback extends RongIMClient.OperationCallback {
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1), CONNECTED(0), CONNECTING(1), DISCONNECTED(2),
            KICKED_OFFLINE_BY_OTHER_CLIENT(6), UNKNOWN(-2);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }

            public static ConnectionStatus setValue(int value) {
                for (ConnectionStatus status : values()) {
                    if (status.value == value) {
                        return status;
                    }
                }
                return UNKNOWN;
            }
        }
    }
}

package com.yzx.api;

import android.content.Context;

import com.yzx.listenerInterface.ConnectionListener;
import com.yzx.listenerInterface.UcsReason;

import java.util.ArrayList;
import java.util.List;

import standin.KeyedDigest;

/**
 * Stand-in for the softphone SDK's connection to its switch (the SDK and the switch can't be had):
 * connect accepts only tokens that the API server stand-in issued, and reports 300006 for others.
 */
public class UCSService {
    static final List<ConnectionListener> LISTENERS = new ArrayList<ConnectionListener>();
    static String sUser;

    /**
     * init does nothing in this stub, whereas the SDK's init sets up its service with the given
     * context.
     */
    public static void init(Context context, boolean log) {
    }

    public static void uninit() {
        LISTENERS.clear();
        UCSCall.LISTENERS.clear();
        UCSMessage.LISTENERS.clear();
        sUser = null;
    }

    public static void addConnectionListener(ConnectionListener listener) {
        LISTENERS.add(listener);
    }

    public static boolean isConnected() {
        return sUser != null;
    }

    /**
     * The host and port are ignored in this stub, unlike the SDK, which connects to them.
     */
    public static void connect(String host, String port, String token) {
        connect(token);
    }

    public static void connect(String token) {
        sUser = KeyedDigest.userOf("voip", token);
        for (ConnectionListener listener : new ArrayList<ConnectionListener>(LISTENERS)) {
            if (sUser != null) {
                listener.onConnectionSuccessful();
            } else {
                listener.onConnectionFailed(new UcsReason(300006).setMsg("token not issued"));
            }
        }
    }

    public static void connect(String host, String port, String sid, String sidPwd, String clientId, String clientPwd) {
        connect(sid, sidPwd, clientId, clientPwd);
    }

    public static void connect(String sid, String sidPwd, String clientId, String clientPwd) {
        connect(clientPwd);
    }
}

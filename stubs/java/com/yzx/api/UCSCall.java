package com.yzx.api;

import android.content.Context;

import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.UcsReason;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the softphone SDK's calls (the SDK and the switch can't be had). A dial while
 * connected rings and is answered at once; without a connection it fails with 300224, with no
 * number with 300211. hangUp ends the call with 300225. incomingCall is the extra call for a test
 * or run: the switch offers a call.
 */
public class UCSCall {
    static final List<CallStateListener> LISTENERS = new ArrayList<CallStateListener>();
    private static String sCallId;
    private static int sSeq = 0;

    public static void addCallStateListener(CallStateListener listener) {
        LISTENERS.add(listener);
    }

    private static List<CallStateListener> listeners() {
        return new ArrayList<CallStateListener>(LISTENERS);
    }

    public static String getCurrentCallId() {
        return sCallId;
    }

    public static void dial(Context context, CallType type, String number) {
        String callId = type.name().toLowerCase() + "-" + (++sSeq);
        if (!UCSService.isConnected() || number == null || number.length() == 0) {
            UcsReason reason = new UcsReason(UCSService.isConnected() ? 300211 : 300224);
            for (CallStateListener listener : listeners()) {
                listener.onDialFailed(callId, reason);
            }
            return;
        }
        sCallId = callId;
        for (CallStateListener listener : listeners()) {
            listener.onAlerting(callId);
        }
        for (CallStateListener listener : listeners()) {
            listener.onAnswer(callId);
        }
    }

    public static void hangUp(String callId) {
        if (sCallId == null) {
            return;
        }
        String ended = sCallId;
        sCallId = null;
        for (CallStateListener listener : listeners()) {
            listener.onHangUp(ended, new UcsReason(300225));
        }
    }

    public static void stopCallRinging() {
    }

    public static void incomingCall(String caller, String calledNum) {
        sCallId = "incoming-" + (++sSeq);
        for (CallStateListener listener : listeners()) {
            listener.onIncomingCall(sCallId, caller, calledNum, caller, "0");
        }
    }
}

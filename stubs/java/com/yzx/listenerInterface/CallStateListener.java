package com.yzx.listenerInterface;

import java.util.ArrayList;

/** Stand-in for the softphone SDK's call listener (the SDK can't be had). */
public interface CallStateListener {
    void onAlerting(String callId);

    void onAnswer(String callId);

    void onDialFailed(String callId, UcsReason reason);

    void onHangUp(String callId, UcsReason reason);

    void onIncomingCall(String callId, String caller, String calledNum, String callerName, String callType);

    void onDTMF(int code);

    void onCallBackSuccess();

    void onChatRoomIncomingCall(String roomId, String callId, String inviter, String roomName, String callType);

    void onChatRoomModeConvert(String callId);

    void onChatRoomState(String roomId, ArrayList members);
}

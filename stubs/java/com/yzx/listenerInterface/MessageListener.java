package com.yzx.listenerInterface;

import com.yzx.tcp.packet.UcsMessage;

import java.util.ArrayList;

/** Stand-in for the softphone SDK's message listener (the SDK can't be had). */
public interface MessageListener {
    void onReceiveUcsMessage(UcsReason reason, UcsMessage message);

    void onSendUcsMessage(UcsReason reason, UcsMessage message);

    void onSendFileProgress(int progress);

    void onDownloadAttachedProgress(String msgId, String filePath, int sizeProgress, int currentProgress);

    void onUserState(ArrayList states);
}

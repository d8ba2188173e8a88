package com.yzx.api;

import com.yzx.listenerInterface.MessageListener;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the softphone SDK's messaging (the SDK can't be had): keeps the listeners; no message is sent. */
public class UCSMessage {
    static final List<MessageListener> LISTENERS = new ArrayList<MessageListener>();

    public static void addMessageListener(MessageListener listener) {
        LISTENERS.add(listener);
    }

    public static void addMessageType(int type) {
    }
}

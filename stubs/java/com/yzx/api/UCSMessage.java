package com.yzx.api;

import com.yzx.listenerInterface.MessageListener;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the softphone SDK's messaging (the SDK can't be had): keeps listeners and types. */
public class UCSMessage {
    static final List<MessageListener> LISTENERS = new ArrayList<MessageListener>();
    static final List<Integer> TYPES = new ArrayList<Integer>();

    public static void addMessageListener(MessageListener listener) {
        LISTENERS.add(listener);
    }

    public static void addMessageType(int type) {
        TYPES.add(type);
    }
}

package io.rong.imkit.common;

import android.content.Context;
import android.content.ContextWrapper;

/** Stand-in for the IM SDK's context of a conversation screen (the SDK can't be had). */
public class MessageContext extends ContextWrapper {
    public MessageContext(Context base) {
        super(base);
    }
}

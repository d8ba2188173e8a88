package com.yzx.listenerInterface;

/** Stand-in for the softphone SDK's connection listener (the SDK can't be had). */
public interface ConnectionListener {
    void onConnectionFailed(UcsReason reason);

    void onConnectionSuccessful();
}

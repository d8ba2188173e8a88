package com.yzx.listenerInterface;

/** Stand-in for the softphone SDK's reason of an event (the SDK can't be had). */
public class UcsReason {
    private final int reason;
    private String msg = "";

    public UcsReason(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

    public String getMsg() {
        return msg;
    }

    public UcsReason setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}

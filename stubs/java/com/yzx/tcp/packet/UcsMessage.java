package com.yzx.tcp.packet;

/** Stand-in for the softphone SDK's message packet (the SDK can't be had); nothing is sent. */
public class UcsMessage {
}

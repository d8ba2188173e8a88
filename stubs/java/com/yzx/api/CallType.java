package com.yzx.api;

/** Stand-in for the softphone SDK's call types (the SDK can't be had). */
public enum CallType {
    DIRECT, VOIP
}

package com.alipay.sdk.data;

/** Stand-in for a payment SDK data type (the SDK can't be had); nothing calls into it. */
public class f {
}

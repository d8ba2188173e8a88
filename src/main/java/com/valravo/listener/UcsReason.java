/*
 * Mutable holder pairing an integer reason code with a message; both setters return the instance
 * so calls can be chained.
 */
package com.valravo.listener;

/**
 * 表示状态的描述 可以是一种描述一种错误信息
 *
 */
public class UcsReason
{
    private String msg;// 错误的信息或描述

    private int    reason;// 错误的代码或描述码

    public UcsReason()
    {}

    public UcsReason(int reason)
    {
        this.reason = reason;
    }

    public String getMsg()
    {
        // Null and empty messages both read back as an empty string.
        return msg != null && msg.length() > 0 ? msg : "";
    }

    public int getReason()
    {
        return reason;
    }

    public UcsReason setMsg(String msg)
    {
        this.msg = msg;
        return this;
    }

    public UcsReason setReason(int reason)
    {
        this.reason = reason;
        return this;
    }

}

package com.valravo.listener;

/**
 * 用于返回验证码的回调接口函数
 */
public interface VerificationCodeListener
{
    /**
     *
     * @param status
     *            //状态码
     * @param ucsReason
     *            //具体的成功的信息和错误信息
     */
    void onVerificationCode(int status, UcsReason ucsReason);
}

package com.valravo.api;

import android.content.Context;

import com.valravo.listener.UcsReason;
import com.valravo.listener.VerificationCodeListener;

import java.util.regex.Pattern;

public class VerificationCode{
	static String TAG = "VERIFICATION_CODE";
	
	/**
	 * 请求发送验证码
	 * @param context 上下文
	 * @param sessionId 开放平台分配
	 * @param appId 	开放平台分配
	 * @param appName 	短信模板名称
	 * @param codetype 验证码类型
	 * @param seconds 验证码有效时间 单位秒  
	 * @param business 业务类型
	 * @param phone 需要发送验证码的手机号
	 * @param listener 验证回调
	 */
	public static void getVerificationCode(Context context,String sessionId,String appId,String appName ,int codetype,int seconds,int business,String phone,VerificationCodeListener listener){
		// The phone must be 11 digits starting with 1, then 3, 4, 5 or 8. Failures report 300251
		// with result -1 on the caller's thread.
		if(context == null||sessionId == null||sessionId.length() <= 0||appId == null||appId.length() <= 0||appName == null||appName.length() <= 0||phone == null||!Pattern.compile("^1[3458]\\d{9}$").matcher(phone).matches()){
			UcsReason callBackReason = new UcsReason(300251).setMsg("");
			if(listener != null)
			    listener.onVerificationCode(-1,callBackReason);
			return;
		}
		
		// The request runs on a new thread, so the listener is always called off the caller's
		// thread for valid input.
		new Thread(new SendCodeTask(phone,appId,context,sessionId,appName,codetype,seconds,business,listener)).start();
	}
	
	/**
	 * 校验验证码
	 * @param context 上下文
	 * @param phone 手机号
	 * @param code 收到的验证码
	 * @param appId 	开放平台分配
	 * @param sessionId 开放平台分配
	 * @param listener 校验回调
	 */	
	public static void doVerificationCode(Context context,String phone,String code,String appId,String sessionId,VerificationCodeListener listener){
		// The code itself is not checked, so a null code is sent as the text "null".
		if(phone == null||phone.length() <= 0||appId == null||appId.length() <= 0||sessionId == null||sessionId.length() <= 0){		
			UcsReason callBackReason = new UcsReason(300251).setMsg("");
			if(listener != null)
			    listener.onVerificationCode(-1,callBackReason);
			return;
		}
		
		new Thread(new CheckCodeTask(phone,context,code,appId,sessionId,listener)).start();
	}

}

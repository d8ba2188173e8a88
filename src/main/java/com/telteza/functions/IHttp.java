/*
 * Contract each request fulfils for BaseHttp: the method path, the business data, the string to
 * sign, the auth type, and a handler for the raw response.
 */
package com.telteza.functions;

import android.content.Context;

import java.util.TreeMap;

public interface IHttp {
	
	/**
	 * 
	 * 此方法返回本次请求的业务参数，会作为data参数发送
	 */
	TreeMap<String, String> getParamas(Context context);
	
	/**
	 * 
	 * 此方法的返回值需包含所有参与签名运算的字符串
	 */
	String getSignParams(Context context);
	
	void handleResult(Context context, String result);
	
	/**
	 * 
	 * 返回新接口需要的method，如：account/info
	 */
	String getMethod();
	
	/**
	 * 
	 * 获取用户此次操作使用的authtype，返回值为auto时，若已登录，则authtype为uid，否则为key
	 */
	String getAuthType();
}

/*
 * Asks the remote service to send a verification code to a phone and reports the reply to a
 * listener, running off the caller's thread. The GET query combines the caller's phone, app id,
 * session id, template name, code type, lifetime in seconds and business type with the device
 * identity, brand, model and Wi-Fi MAC. JsonRequester sends it and parses the JSON body. Success
 * passes the server's "verfiytype" value as the status with reason 300250. Every failure passes
 * -1: 300252 for a nonzero result or a null reply, 300001 for I/O errors and 300003 for JSON
 * errors.
 */
package com.valravo.api;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.valravo.listener.UcsReason;
import com.valravo.listener.VerificationCodeListener;
import com.valravo.net.JsonRequester;
import com.valravo.device.DeviceInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class SendCodeTask implements Runnable {

	private final String phone;
	private final String appId;
	private final String appName;
	private final String sessionId;
	private final int codeType;
	private final int seconds;
	private final int business;
	private final Context context;
	private final VerificationCodeListener listener;
	
	SendCodeTask(String phone,String appId,Context context,String sessionId,String appName,int codeType,int seconds,int business,VerificationCodeListener listener){
		this.phone = phone;
		this.appId = appId;
		this.context = context;
		this.sessionId = sessionId;
		this.appName = appName;
		this.codeType = codeType;
		this.seconds = seconds;
		this.business = business;
		this.listener = listener;
	}

	@Override
	public final void run() {
		StringBuffer url = new StringBuffer();
		url.append("https://api.sms-verify.example/vfs/verify/requestverify.do");
		url.append("?");
		url.append("os=1");
		// Each text value is URL-encoded, so spaces, '&' or other text can't break the query.
		url.append("&phone="+Uri.encode(phone));
		url.append("&appid="+Uri.encode(appId));
		url.append("&mid="+Uri.encode(DeviceInfo.getPhoneIdentity(context)));
		url.append("&midtype=1");
		url.append("&brand="+Uri.encode(Build.BRAND));
		// Spaces are stripped from the model name.
		url.append("&modeltype="+Uri.encode(Build.MODEL.replaceAll(" ", "")));
		url.append("&sid="+Uri.encode(sessionId));
		url.append("&appName="+Uri.encode(appName));
		// The three int parameters are appended unencoded because decimal digits need no escaping,
		// and a negative value keeps its minus sign.
		url.append("&codetype="+codeType);
		url.append("&seconds="+seconds);
		url.append("&business="+business);
		url.append("&mac="+ Uri.encode(DeviceInfo.getWifiMacAddress(context)));
		JSONObject jsonObject;
		UcsReason ucsReason;
		
		try {
			jsonObject = JsonRequester.requestJson(url);
			// requestJson returns null for any HTTP status other than 200, which lands in the else
			// branch.
			if(jsonObject != null){
				Log.v(VerificationCode.TAG, "VERIFICATION_CODE_RESULT:"+jsonObject.optInt("result"));
				if(jsonObject.getInt("result") == 0){
					// This is read before the null-listener check, so a success reply lacking
					// "verfiytype" still throws and is reported as 300003.
					int verifyType = jsonObject.getInt("verfiytype");
					if(listener != null){
					      ucsReason = new UcsReason(300250).setMsg("");
					      listener.onVerificationCode(verifyType,ucsReason);
					}
				}else{
					if(listener != null){
						// A nonzero result shares reason 300252 with the null-reply case, and only
						// the message, such as "2" against "response json is null", tells them
						// apart.
						ucsReason = new UcsReason(300252).setMsg(jsonObject.getInt("result")+"");
						listener.onVerificationCode(-1,ucsReason)
						;}
				}
			}else{
				if(listener != null){
					ucsReason = new UcsReason(300252).setMsg("response json is null");
					listener.onVerificationCode(-1,ucsReason);
					}
			}
		} catch (IOException io) {
			io.printStackTrace();
			Log.v(VerificationCode.TAG, "VERIFICATION_CODE_ERROR_IO:"+io.toString());
			if(listener != null){
				ucsReason = new UcsReason(300001).setMsg(io.toString());
			    listener.onVerificationCode(-1,ucsReason);
			}
		} catch (JSONException je) {
			je.printStackTrace();
			Log.v(VerificationCode.TAG, "VERIFICATION_CODE_ERROR_JSON:"+je.toString());
			if(listener != null){
				ucsReason = new UcsReason(300003).setMsg(je.toString());			
			    listener.onVerificationCode(-1,ucsReason);
			}
		}

	}

}

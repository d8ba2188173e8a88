/*
 * Checks a received code with the remote service and reports the outcome to a listener, running on
 * the worker thread it is given rather than the caller's. The query carries the phone, device
 * identity, code, app id, session id and Wi-Fi MAC address, and JsonRequester performs the GET and
 * parses the reply. A result of 0 gives status 1 with reason 300350, and any other result gives -1
 * with 300351. A missing reply, an I/O failure or a JSON failure each give -1 with their own
 * reason code.
 */
package com.valravo.api;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.valravo.listener.UcsReason;
import com.valravo.listener.VerificationCodeListener;
import com.valravo.net.JsonRequester;
import com.valravo.device.DeviceInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckCodeTask implements Runnable {
	private final String phone;
	private final String appId;
	private final String sessionId;
	private final String code;
	private final Context context;
	private final VerificationCodeListener listener;

	CheckCodeTask(String phone, Context context, String code, String appId, String sessionId, VerificationCodeListener listener) {
		this.phone = phone;
		this.context = context;
		this.code = code;
		this.appId = appId;
		this.sessionId = sessionId;
		this.listener = listener;
	}

	@Override
	public final void run() {
	    StringBuffer url = new StringBuffer();
		url.append("https://api.sms-verify.example/vfs/verify/checkcode.do");
		url.append("?");
		// As in SendCodeTask, the values are URL-encoded.
		url.append("phone="+Uri.encode(phone));
		url.append("&mid="+Uri.encode(DeviceInfo.getPhoneIdentity(context)));
		url.append("&verifycode="+Uri.encode(code));
		url.append("&appid="+Uri.encode(appId));
		url.append("&sid="+Uri.encode(sessionId));
		url.append("&mac="+ Uri.encode(DeviceInfo.getWifiMacAddress(context)));
		JSONObject jsonObject;
		UcsReason ucsReason;
		
		try{
			jsonObject = JsonRequester.requestJson(url);
			if(jsonObject != null){
				// optInt logs 0 when "result" is absent, while getInt on the next line throws a
				// JSONException that ends in reason 300003.
				Log.v(VerificationCode.TAG, "DO_VERIFICATION_CODE_RESULT:"+jsonObject.optInt("result"));
				if(jsonObject.getInt("result") == 0){
					// With a null listener every outcome is dropped without notice, and callbacks
					// arrive on the worker thread.
					if(listener != null){
					    ucsReason = new UcsReason(300350).setMsg("");
					    listener.onVerificationCode(1,ucsReason);}
				}else{
					if(listener != null){
						// The server's nonzero result code travels as the message text, so a
						// result of 5 gives the message "5".
						ucsReason = new UcsReason(300351).setMsg(jsonObject.getInt("result")+"");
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
			Log.v(VerificationCode.TAG, "DO_VERIFICATION_CODE_ERROR_IO:"+io.toString());
			if(listener != null){
				ucsReason = new UcsReason(300001).setMsg(io.toString());
			    listener.onVerificationCode(-1,ucsReason);
			}
		} catch (JSONException je) {
			je.printStackTrace();
			Log.v(VerificationCode.TAG, "DO_VERIFICATION_CODE_ERROR_JSON:"+je.toString());
			if(listener != null){
				ucsReason = new UcsReason(300003).setMsg(je.toString());			
			    listener.onVerificationCode(-1,ucsReason);
			}
		}
		
	}

}

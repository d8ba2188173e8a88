/*
 * Builds and sends signed GET requests described by a BaseInfo. execGet runs on the shared fixed
 * thread pool: getAgwParams gathers the common parameters, the encoded business data and a
 * signature, then the URI is built from the stored prefix, version, brand and info's method. The
 * raw response string is passed to info.handleResult. The signature covers the sorted parameters,
 * plus the hashed stored password when the auth type resolves to uid.
 */
package com.telteza.functions;

import android.content.Context;
import android.text.TextUtils;

import com.example.testso.Decode;
import com.renrivo.base.common.CustomLog;
import com.renrivo.base.common.VsMd5;
import com.renrivo.base.dataprovider.DfineAction;
import com.renrivo.base.dataprovider.GlobalVariables;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.renrivo.base.http.VsHttpClient;
import com.renrivo.base.http.VsHttpTools;
import com.renrivo.netphone.data.process.CoreBusiness;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public abstract class BaseHttp {
	
	private static final String TAG = BaseHttp.class.getSimpleName();
	
	/** 
	 * 
	 * Http请求  
    */
	protected void execGet(final Context context,final BaseInfo info){
        // The request runs on a pool thread, so handleResult is also called off the caller's
        // thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
        		TreeMap<String, String> params = getAgwParams(context, info);
            	// The query string is the whole sorted parameter map, including the final sign,
            	// encoded by enmurParse.
            	String uri = VsHttpTools.getInstance(context).getUri_prefix() + "/" + DfineAction.uri_verson + "/" + DfineAction.brandid + info.getMethod() + "?" + CoreBusiness.getInstance().enmurParse(params);
            	CustomLog.i(TAG, "execGet(), uri = " + uri);
                VsHttpClient vsHttpClient = new VsHttpClient(uri);
            	String result = vsHttpClient.excute();
            	CustomLog.i(TAG, "execGet(), result = " + result);
            	info.handleResult(context, result);
            }
        };
        GlobalVariables.fixedThreadPool.execute(runnable);
	}
	
    /**
     * MD5 of the string from getSignParams; it is stored inside the business data as that data's
     * own sign.
     */
    private String getSign(String src){
        return VsMd5.md5(src);
    }

    /**
     * TreeMap iteration is in ascending key order, so the input is always built in the same order.
     * For example, {a=1, b="", c=3} with pwd "p" gives "a=1c=3p", because entries with empty
     * values are skipped. If the Decode class cannot be loaded, the error is printed and null is
     * returned.
     */
    private String getSign(TreeMap<String,String> params_tree,String pwd,Context context){
        String signstr = null;
        StringBuffer src = new StringBuffer();
        Iterator<Map.Entry<String, String>> iterator = params_tree.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, String> entry =iterator.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            if(val.toString().length()>0){
                src.append(key).append("=").append(val);
            }
        }
        // With key auth the caller passes "", so nothing is added here.
        src.append(pwd);
        try {
            signstr = Decode
                    .getInstance()
                    .put_KcDecode(
                            src.toString(),
                            VsUserConfig.getDataString(context, "sign_tk"),
                            src.length(),
                            VsUserConfig.getDataInt(context, "sign_an", 1),
                            VsUserConfig.getDataInt(context, "sign_kn", 1),
                            VsUserConfig.getDataString(context, "sign_tk").length());
        }
        catch (NoClassDefFoundError error){
            error.printStackTrace();
        }
        return signstr;
    }
    
    /**
     * A null auth type becomes "". "auto" becomes "uid" when both the stored id and the hashed
     * password are non-empty, and "key" otherwise. Any other value passes through unchanged.
     */
    private TreeMap<String,String> getAgwParams(Context context,BaseInfo info){
        final String vsid = VsUserConfig.getDataString(context, "PREFS_ID_OF_KC");
        final String pwd = VsMd5.md5(VsUserConfig.getDataString(context, "PREFS_PASSWORD_OF_KC"));
        String auth_type = info.getAuthType();
        if(auth_type == null){
        	auth_type = "";
        }
        if(auth_type.equals("auto") && vsid.length()>0 && pwd.length()>0){
        	auth_type = "uid";
        }
        else if(auth_type.equals("auto")){
        	auth_type = "key";
        }
        // Unix time in seconds.
        Long ts = System.currentTimeMillis()/1000;
        TreeMap<String,String> params_tree = new TreeMap<String,String>();
		params_tree.put("uid", vsid);
		params_tree.put("pv", "android");
		params_tree.put("v", DfineAction.v);
		params_tree.put("ts", ts.toString());
        params_tree.put("invitedby", VsUserConfig.getDataString(context, "invited", DfineAction.invite));
        params_tree.put("invitedway", VsUserConfig.getDataString(context, "invitedway", "ad"));
		params_tree.put("auth_type", auth_type);
		// The nonce is 16 characters, taken from positions 8 to 23 of the MD5 of a random UUID.
		String nonce = VsMd5.md5(UUID.randomUUID().toString()).substring(8,24);
        params_tree.put("nonce", nonce);
		TreeMap<String,String> params_data = info.getParamas(context);
		if(!TextUtils.isEmpty(info.getSignParams(context)))
		{
			params_data.put("sign", getSign(info.getSignParams(context)));
		}
		// The business parameters are packed into a single "data" value, so the outer signature
		// below covers them too.
		params_tree.put("data", CoreBusiness.getInstance().enmurParse(params_data));
		String sign = null;
        if(auth_type.equals("uid")){
            sign = getSign(params_tree,pwd,context);
        }
        else{
            sign = getSign(params_tree,"",context);
        }
    	// sign is added only after it has been computed, so it is never part of its own input.
    	params_tree.put("sign", sign);
		return params_tree;
    }

}

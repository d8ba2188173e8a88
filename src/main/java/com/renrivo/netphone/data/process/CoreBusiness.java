/*
 * Sends requests to the app server, builds their signed query strings and hands each reply to the
 * code that stores it. The usual path is startThread, then httpAccess, then returnParamStr,
 * getSign and enmurParse. In httpAccess's finally block the reply is routed by action name to a
 * handler that saves fields through VsUserConfig, rebuilds contact lists or sends a broadcast.
 * Most network calls run on GlobalVariables.fixedThreadPool. defaultConfigAppMethod and udateInfo
 * block the caller's thread instead. State shared across calls includes the singleton, the two
 * static load flags, the static lists in VsPhoneCallHistory and the stored sign_tk, sign_an and
 * sign_kn values; a 403 reply refreshes those values, and the next getSign reads them.
 */
package com.renrivo.netphone.data.process;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.example.testso.Decode;
import com.ixlafen.R;
import com.renrivo.base.application.VsApplication;
import com.renrivo.base.bakcontact.ContactSync;
import com.renrivo.base.common.BaseRunable;
import com.renrivo.base.common.CustomLog;
import com.renrivo.base.common.FileUtils;
import com.renrivo.base.common.VsJsonTool;
import com.renrivo.base.common.VsMd5;
import com.renrivo.base.common.VsTestAccessPoint;
import com.renrivo.base.common.VsUtil;
import com.renrivo.base.dataprovider.DfineAction;
import com.renrivo.base.dataprovider.GlobalFuntion;
import com.renrivo.base.dataprovider.GlobalVariables;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.renrivo.base.db.provider.VsPhoneCallHistory;
import com.renrivo.base.http.VsHttpTools;
import com.renrivo.base.im.ConnectionIm;
import com.renrivo.base.item.VsContactItem;
import com.renrivo.base.widgets.CustomDialogActivity;
import com.renrivo.json.me.JSONArray;
import com.renrivo.json.me.JSONException;
import com.renrivo.json.me.JSONObject;
import com.renrivo.netphone.ui.receiver.VsNoticeBroadcastReceiver;
import com.renrivo.softphone.UIDfineAction;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 主要的处理业务数据
 */
@SuppressLint("SimpleDateFormat")
public class CoreBusiness {

	/**
	 * Single shared instance, created on the first getInstance call and returned by every later
	 * call.
	 */
	private static CoreBusiness mInstance;
	/**
	 * Becomes true when changeContactsData starts rebuilding the contact lists and false when it
	 * finishes.
	 */
	public static boolean isLoadVsContact = false;
	/**
	 * False while changeContactsData is rebuilding; set true only once IMCONTACTLIST and the
	 * ConnectionIm providers have been refreshed.
	 */
	public static boolean isLoadVsContactOver = false;
	private String TAG = CoreBusiness.class.getSimpleName();
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private CoreBusiness() {

	}

	public static CoreBusiness getInstance() {
		if (mInstance == null)
			mInstance = new CoreBusiness();
		return mInstance;
	}

	/**
	 * 接入点测试
	 * @param context
	 */
	public void startTestPointThread(final Context context) {
		// Runs the access-point test on the shared pool so the caller does not wait on network
		// checks.
		final BaseRunable newRunable = new BaseRunable() {
			@Override
			public void run() {
				VsTestAccessPoint mVsTestAccessPoint=new VsTestAccessPoint();
				mVsTestAccessPoint.TestAccessPoint(context);
			}
		};
		GlobalVariables.fixedThreadPool.execute(newRunable);
	}

	/**
	 * 下载地址为空时删除已保存的升级文件
	 * 
	 * @param urlFile
	 * @param context
	 */
	public void startCallDownloadThread(final String urlFile,
			final Context context, final String url) {
		final BaseRunable newRunable = new BaseRunable() {
			@Override
			public void run() {
					// Only an empty upgrade URL has any effect: the saved upgrade apk is deleted.
					if (TextUtils.isEmpty(url) && DfineAction.updateFilePath.equals(urlFile)) {
							// The path comes from stored configuration. For example,
							// saveUpgradeInfo passes an empty update_addr and updateFilePath, so
							// the apk at that stored path is removed.
							FileUtils.deleteFile(VsUserConfig.getDataString(context, "JKey_update_apk_file_path"));
					}
			}
		};
		GlobalVariables.fixedThreadPool.execute(newRunable);
	}

	/**
	 * 回拨
	 */
	public void startCallBackThread(final Context context, final String url,
			final String params) {
		// Posts the prepared params to the given URL on the pool thread; the reply is not used.
		final BaseRunable newRunable = new BaseRunable() {
			@Override
			public void run() {
				VsHttpTools.getInstance(context).sendPostRequest(url, context,
						params);
			}
		};
		GlobalVariables.fixedThreadPool.execute(newRunable);
	}

	/**
	 * HTTP线程类型
	 * 
	 * @param context
	 * @param url
	 * @param paramStr
	 * @param actionName
	 */
	public void startOtherHttpThread(final Context context, final String url,
			final String paramStr, final String actionName) {
		// Unlike startThread, the URL is used as given and paramStr is not signed here; the caller
		// supplies the whole query.
		final BaseRunable newRunable = new BaseRunable() {
			@Override
			public void run() {
				JSONObject root = null;
				try {
					// This return still runs the finally block, so reportControl is called with a
					// null root and does nothing.
					if (GlobalVariables.netmode == 0) {
						return;
					}
					// 上报接口使用POST
					if (actionName.equals("action_report_list")) {
						root =VsHttpTools.getInstance(context).sendPostRequest(url, context, paramStr);
					} else {
						// 其余使用GET
						root =VsHttpTools.getInstance(context).doGetMethod(url + "?"+ paramStr, null, null, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					 // Kept in finally so that report-control bookkeeping is attempted even when
					 // the request threw; root is then null and nothing is saved.
					 if (actionName.equals("action_report_control")) {
						reportControl(context, root);
						}
				}
			}

			/**
			 * 上报配置请求成功后，保存上报配置数据
			 * @param dataStr
			 */
			public void reportControl(Context mContext,
					JSONObject dataStr) {
				 try {
					// Nothing is stored unless result is "0". In that case size and upflag are
					// saved if present, and get_error_log is stamped with today's date in
					// yyyy-MM-dd form.
					if(dataStr!=null&&dataStr.toString().length()>0){
						String result = dataStr.getString("result");
						if (result != null && result.equals("0")) {
							String size = dataStr.getString("size");
							if (size != null) {
								VsUserConfig.setData(mContext,VsUserConfig.JKEY_REPORT_CONFIGSIZE,
										size);
							}
							String flag = dataStr.getString("upflag");
							if (flag != null) {
								VsUserConfig.setData(mContext,
										VsUserConfig.JKEY_REPORT_CONFIGFLAG, flag);
							}
							VsUserConfig.setData(mContext,
									"get_error_log",
									new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		GlobalVariables.fixedThreadPool.execute(newRunable);
	}

	/**
	 * 启动POST,GET类型线程
	 * 
	 * @param context
	 * @param target
	 * @param authType
	 * @param reqParam
	 * @param actionName
	 */
	public void startThread(final Context context, final String target,
			final String authType, final Hashtable<String, String> reqParam,
			final String actionName) {

		// Calls httpAccess from a pool thread and discards its return value, so bind and register
		// codes are not passed back through this path.
		final BaseRunable newRunable = new BaseRunable() {
			@Override
			public void run() {
				GlobalFuntion.PrintValue("启动新的一个线程", "");
				// For a contacts backup the caller's reqParam is ignored. A one-entry table
				// holding the vCard export from ContactSync is sent in its place.
				if ("/contacts/backup".equals(target)) {
					Hashtable<String, String> bizparams = new Hashtable<String, String>();
					bizparams
							.put("vcard_contacts", ContactSync.getInstance()
									.getBakContactData(context));
					CoreBusiness.this.httpAccess(context, actionName, target, authType, bizparams);
				} else {
					CoreBusiness.this.httpAccess(context, actionName, target, authType, reqParam);
				}
			}
		};
		GlobalVariables.fixedThreadPool.execute(newRunable);
	}

	/**
	 * Http访问公用部分
	 * 
	 * @param mContext
	 * @param actionName
	 * @param target
	 * @param authType
	 * @param reqParam
	 * @return
	 */
	public Object httpAccess(Context mContext, String actionName,
			String target, String authType, Hashtable<String, String> reqParam) {
		// Builds the request URL by joining the prefix, uri_verson and brandid with slashes and
		// then appending target with no separator, so target must start with "/". The reply is
		// then routed by actionName in the finally block.
		JSONObject root = null;
		// Reply text used when nothing usable comes back. It is what the generic broadcast sends
		// for a failed or skipped request.
		String json = "{\"result\":-99,\"reason\":\"连接服务器失败!\"}";
		try {
			if (GlobalVariables.netmode == 0) {
				// Returning here still runs the finally dispatch with root null. If no branch
				// returns there, the caller receives this default JSON string.
				return json;
			}
			String RealUrl = VsHttpTools.getInstance(mContext).getUri_prefix()
					+ "/" + DfineAction.uri_verson + "/"
					+ DfineAction.brandid + target;
			
			CustomLog.i("vsdebug","url---"+RealUrl);
			String paramStr = returnParamStr(mContext,
					reqParam, authType); // 生成参数字符串
			CustomLog.i("vsdebug","paramStr---"+paramStr);
			
			// These three actions are sent by POST. The rest use GET, and doGetMethod also
			// receives the table, the bare URL and authType.
			if (actionName.equals("action.backup_contact")
					|| actionName.equals("action.count") || actionName.equals("action_getkcfriend")) {
				root = VsHttpTools.getInstance(mContext).sendPostRequest(
						RealUrl, mContext, paramStr);
				CustomLog.i("vsdebug", "RealUrl"+RealUrl+",root="+root);
			} else {
				root = VsHttpTools.getInstance(mContext).doGetMethod(RealUrl + "?" + paramStr,
								reqParam, RealUrl, authType);

			}
			// json is replaced only by a non-empty reply, so an empty object leaves the -99
			// default in place.
			if(root!=null&&root.length()>0){
				json = root.toString();
			}
			// On result 403 the server sends fresh signing values. Storing them lets the next
			// getSign use the new tk, an and kn; this request is not retried here.
			if (VsJsonTool.GetStringFromJSON(root, "result").equals("403")) {
				// 更新TK信息
				VsUserConfig.setData(mContext, "sign_tk", VsJsonTool.GetStringFromJSON(root, "tk"));
				VsUserConfig.setData(mContext, "sign_an", VsJsonTool.GetIntegerFromJSON(root, "an"));
				VsUserConfig.setData(mContext, "sign_kn", VsJsonTool.GetIntegerFromJSON(root, "kn"));
			}
		} catch (Exception ex) {
			// Exceptions are only logged. root stays whatever it was when the exception was
			// thrown, and the finally dispatch below still runs.
			ex.printStackTrace();
		} finally {
			// action_count 不需要响应
			if (!actionName.equals("action.count")) {
				// 获取客服电话
				if (actionName.equals("action.getnumber")) {
					// Every handler reached from this finally block can receive a null root,
					// because it runs after a netmode return or an exception too. action.count is
					// the only action that gets no handling at all.
					getSmPhoneNumber(mContext, root);
				}
				// 上报安装量
				else if (actionName.equals("action.recordinstall")) {
					recordInstall(mContext, root, authType);
				}
				// 绑定手机 界面有对话框在等结果
				else if (actionName.equals("action_mo_bind")) {
					// A return inside finally overrides any earlier return. The caller receives
					// moBind's code, for example -99 when root is null.
					return moBind(mContext, root);
				}
				// 上行短信注册
				else if (actionName.equals("action_mo_reg")) {
					return moReg(mContext, root);
				} else if (actionName.equals("action.tempconfig")) { // 模板配置返回消息
					handleTemplateConfigInfo(mContext, root);
				}
				else if (actionName.equals("action.goodsconfig")) { // 商品配置返回消息
					CustomLog.i("lte", "action----action.goodsconfig");
					handleGoodsConfigInfo(mContext, root, actionName);
				}else if (actionName.equals("action_heart_beat")) { // 心跳上报返回消息
					CustomLog.i("vsdebug", "action----heart---beat");
					setReportActiveTime(mContext, root);
				}
				else if (actionName.equals("action.actionAdsConfig")) { // 广告配置返回消息
					handleAdConfigInfo(mContext, root);
				} else if (actionName.equals("action.signconfig")) { // 获取每日签到信息返回
					setSignInfo(mContext, root);
				} else if (actionName.equals("action_pull_msg")) { // 拉取推送消息返回
					sendPullMsg(mContext, root);
				} else if (actionName.equals("ad.action.count")) { // 广告统计，无需处理
				} else if (actionName.equals("action_gifpkgtime")) { // 获取注册奖励返回消息
					// The registration gift reply is handled by getRegisterGiftInfo, which takes
					// its arguments in the reverse order.
					getRegisterGiftInfo(root, mContext);
				} else if (actionName.equals("com.kc.logic.check_contacts")) { // 联系人备份
					setBakContactInfo(mContext, root);
				} else if (actionName.equals("action_reportpushinfo")) { // 推送绑定上报

					// Only the result field matters here; see reportPush.
					reportPush(root);
				} else if (actionName.equals("action_gettoken")) {
					CustomLog.i("vsdebugtoken", "vsdebugtokenjson length="+json.length());
					// The token is acted on only when the reply is non-empty and result is "0".
					if (root != null  && !"".equals(root.toString())  && root.toString().length() > 1) {
						if("0".equals(VsJsonTool.GetStringFromJSON(root, "result"))){
							VsUserConfig.setData(mContext, "kc_token",VsJsonTool.GetStringFromJSON(root, "token"));
							// The token is saved as kc_token and also sent as sid_pwd in a login
							// broadcast limited to this app's package.
							Intent nLoginAction=new Intent(UIDfineAction.ACTION_LOGIN);
							nLoginAction.putExtra("sid_pwd", VsJsonTool.GetStringFromJSON(root, "token"));
							nLoginAction.setPackage(mContext.getPackageName());
							mContext.sendBroadcast(nLoginAction);
							CustomLog.i("vsdebugtoken", "token---received");
						}else{
							CustomLog.i("vsdebugtoken","获取Token失败！" );
						}
					}
				} else if (actionName.equals("action_getkcfriend")) {
					CustomLog.i("actionGetVsFriend", "friend-----"+json);
					if (root != null  && !"".equals(root.toString())  && root.toString().length() > 1) {
						if("0".equals(VsJsonTool.GetStringFromJSON(root, "result"))){
							// The raw numbers string is cached first, so a later failure can
							// rebuild the lists from it.
							VsUserConfig.setData(mContext, "jkey_getkcuserinfo", VsJsonTool.GetStringFromJSON(root, "numbers"));
							changeContactsData(mContext,VsJsonTool.GetStringFromJSON(root, "numbers"));
							VsUserConfig.setData(mContext, "jkey_getkcuserinfo_flag", VsJsonTool.GetStringFromJSON(root, "flag"));
							
						}else{
							// When the server reports failure the lists are rebuilt from the last
							// cached numbers, and jkey_get_vsuser_fail is broadcast.
							changeContactsData(mContext, VsUserConfig.getDataString(mContext, "jkey_getkcuserinfo"));
							CustomLog.i("actionGetVsFriend","获取VS好友失败！" );
							Intent getVsfail = new Intent("jkey_get_vsuser_fail");
							mContext.sendBroadcast(getVsfail);
						}
					}else{
						// An empty or missing reply falls back to the cached numbers as well, but
						// sends no failure broadcast.
						changeContactsData(mContext, VsUserConfig.getDataString(mContext, "jkey_getkcuserinfo"));
						CustomLog.i("actionGetVsFriend","获取VS好友失败！" );
					}
					
				}  else 
					GlobalFuntion.SendBroadcastMsg(mContext, actionName, json);
			}
		}
		// Reached for all actions not returned from the finally block, so callers other than those
		// for bind and register get null.
		return null;

	}

	/**
	 * 处理推送绑定上报结果
	 */
	public void reportPush(JSONObject root){
		
		// Only result "0" marks push binding as done. The flag is written through the application
		// context, not a caller context.
		if (root != null && root.length() != 0 ) {
			String retResultStr;
			try {
				retResultStr = root.getString("result");
				if ("0".equals(retResultStr)) {
					VsUserConfig.setData(VsApplication.getContext(), "jkey_bind_baidu_push_server", true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 设置签到信息
	 * 
	 * @param mContext
	 * @param root
	 */
	private void setSignInfo(Context mContext, JSONObject root) {
		if (root != null && root.length() != 0 ) {
			try {
				// result must be an integer 0. If tips is missing, title has already been saved
				// and the JSONException stops the method.
				int result = root.getInt("result");
				if (result == 0) {
					JSONObject checkin = root.getJSONObject("checkin");
					VsUserConfig.setData(mContext, "sign_header", checkin.getString("title"));
					VsUserConfig.setData(mContext, "sign_explain", checkin.getString("tips"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理广告配置信息
	 * 
	 * @param mContext
	 * @param root
	 */
	private void handleAdConfigInfo(Context mContext, JSONObject root) {
		try {
			if (root != null) {
				// Result 101 leaves everything unchanged. Result 0 saves the flag and then the
				// four slot values from data, and any other result is ignored.
				if (root.getInt("result") == 101) {
					return;
				} else if (root.getInt("result") == 0) {
					try {
						// 缓存配置参数串
						VsUserConfig.setData(mContext, "APPSERVER_AD_CONFIG_FLAG", root.getString("flag"));
						JSONObject paramsjson = root.getJSONObject("data");
						VsUserConfig.setData(mContext, "JKEY_AD_CONFIG_000001", VsJsonTool.GetStringFromJSON(paramsjson, "000001"));
						VsUserConfig.setData(mContext, "JKEY_AD_CONFIG_300001", VsJsonTool.GetStringFromJSON(paramsjson, "300001"));
						VsUserConfig.setData(mContext, "JKEY_AD_CONFIG_300002", VsJsonTool.GetStringFromJSON(paramsjson, "300002"));
						VsUserConfig.setData(mContext, "JKEY_AD_CONFIG_400501", VsJsonTool.GetStringFromJSON(paramsjson, "400501"));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取比对返回的KC用户的UID
	 * 
	 * @return void
	 */
	public void changeContactsData(Context mContext, String numbers) {
		// Marks which contacts in CONTACTLIST are app users. numbers is a JSON object keyed by
		// filtered phone number, and each value is JSON text holding user_id and client_id. Each
		// contact gets one entry per number in ISVsPhone, mContactCliendid and mContactUid, so all
		// three lists stay aligned with phoneNumList. For example, with two numbers where only the
		// second is a key: ISVsPhone is [false, true], mContactUid is ["", user_id], isVsUser is
		// true, and the contact is added to VSCONTACTLIST once.
		JSONObject jsonObject = null;
		try {
			CustomLog.i(TAG, "changeContactsData(), numbers is " + numbers);
			// If the numbers are not valid JSON, no number matches below.
			jsonObject = new JSONObject(numbers);
		} catch (JSONException e) {
			isLoadVsContact = false;
			CustomLog.e(TAG, "changeContactsData, error is " + e);
		}
		
		isLoadVsContact = true;
		isLoadVsContactOver = false;
		// VSCONTACTLIST is cleared first, so it holds only contacts matched in this answer.
		VsPhoneCallHistory.VSCONTACTLIST.clear();
		// No matching is done while the contact load flag is set or the contact list is empty.
		// VSCONTACTLIST then stays empty, and so does the IM copy made below.
		if (!VsPhoneCallHistory.isloadContact
				&& VsPhoneCallHistory.CONTACTLIST.size() > 0) {
			for (int i = 0; i < VsPhoneCallHistory.CONTACTLIST.size(); i++) {
				VsContactItem item = VsPhoneCallHistory.CONTACTLIST.get(i);
				item.mContactUid.clear(); // 在这里相当于重置Vs好友
				item.mContactCliendid.clear();
				item.ISVsPhone.clear();
				item.isVsUser = false;
				// Entries are appended for every number, matched or not, so the per-number lists
				// keep the same index as phoneNumList.
				for (int j = 0; j < item.phoneNumList.size(); j++) {
					String phone = VsUtil.filterPhoneNumber(item.phoneNumList.get(j));
					// A number matches only as a key of the answer.
					if (jsonObject != null && jsonObject.has(phone)){
						item.isVsUser = true;
						item.ISVsPhone.add(true);
						String param = null;
						if (jsonObject != null) {
							try {
								param = jsonObject.getString(phone);
							} catch (JSONException e) {
							}
						}
						// When a number matches but carries no detail text, empty ids are stored.
						// The contact is still marked a user but is not put into VSCONTACTLIST.
						if (!TextUtils.isEmpty(param)) {
							CustomLog.i(TAG, "changeContactsData(), param is "
									+ param);
							JSONObject jsonObject2 = null;
							try {
								jsonObject2 = new JSONObject(param);
							} catch (JSONException e) {
							}
							// Detail text that is not valid JSON also gets empty ids. The contact
							// stays marked as a user, but only another of its numbers with valid
							// details can add it to VSCONTACTLIST.
							if (jsonObject2 == null) {
								item.mContactCliendid.add("");
								item.mContactUid.add("");
								continue;
							}

							String uidString = null;
							try {
								// A missing user_id or client_id stays null and is stored as null
								// in the lists.
								uidString = jsonObject2.getString("user_id");
							} catch (JSONException e) {
							}
							
							String clientid = null;
							try {
								clientid = jsonObject2.getString("client_id");
							} catch (JSONException e) {
							}
							item.mContactCliendid.add(clientid);
							item.mContactUid.add(uidString);
							// The contains check keeps a contact with several matching numbers
							// from being listed twice.
							if (!VsPhoneCallHistory.VSCONTACTLIST.contains(item)) {
								VsPhoneCallHistory.VSCONTACTLIST.add(item);
							}
						} else {
							item.mContactCliendid.add("");
							item.mContactUid.add("");
						}
					} else {
						item.ISVsPhone.add(false);
						item.mContactCliendid.add("");
						item.mContactUid.add("");
					}
				}
			}
		}
		
		CustomLog.i("actionGetVsFriend", "好友="+VsPhoneCallHistory.VSCONTACTLIST.size());
		
		// The old IM list is emptied before it is replaced, so anything still holding that
		// reference sees no entries. The new list is a synchronized copy of VSCONTACTLIST.
		if (VsPhoneCallHistory.IMCONTACTLIST != null) {
			VsPhoneCallHistory.IMCONTACTLIST.clear();
			VsPhoneCallHistory.IMCONTACTLIST = null;
		}
		VsPhoneCallHistory.IMCONTACTLIST = Collections
				.synchronizedList(new ArrayList<VsContactItem>(VsPhoneCallHistory.VSCONTACTLIST));
		
		// The success broadcast is limited to this app's package. It is sent even when nothing
		// matched.
		Intent nGetvsfriendOk = new Intent("jkey_get_vsuser_ok");
		nGetvsfriendOk.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(nGetvsfriendOk);
		
		// The IM connection reloads its user and friend providers only after the new list is in
		// place.
		ConnectionIm.getInstance().setGetUserProvider(mContext);
		ConnectionIm.getInstance().setGetFriendsProvider();
		
		isLoadVsContactOver = true;
		CustomLog.i(TAG, "isLoadVsContactOver = " + isLoadVsContactOver
				+ ", VsPhoneCallHistory.IMCONTACTLIST.size = "
				+ VsPhoneCallHistory.IMCONTACTLIST.size()
				+ ", VsPhoneCallHistory.VSCONTACTLIST.size = "
				+ VsPhoneCallHistory.VSCONTACTLIST.size());
		isLoadVsContact = false;
	}

	/**
	 * 获取jason返回的vs用户id，kcid
	 */
	public String[] getJsonString(JSONObject jsonobject) {
		// Splits the ipaddr field on "&". The first part's text after "=" becomes element 0, and
		// the fourth part from character index 6 on becomes element 1. ipaddr needs at least four
		// parts, and its first part must contain "=". Only JSONException is caught, so an index
		// error from shorter input reaches the caller. Returns null on JSONException.
		String[] UidAndMobile_arr = new String[2];
		try {
			String[] UidAndMobile = jsonobject.getString("ipaddr")
					.split("&");

			if (UidAndMobile.length > 0) {

				UidAndMobile_arr[0] = UidAndMobile[0].split("=")[1];
				UidAndMobile_arr[1] = UidAndMobile[3].substring(6,
						UidAndMobile[3].length());
				return UidAndMobile_arr;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 设置联系人备份信息
	 * 
	 * @param mContext
	 * @param dataStr
	 */
	private void setBakContactInfo(Context mContext, JSONObject dataStr) {
		// Nothing is saved unless result is "0". The contact count is then trimmed and parsed as
		// an int, and a non-numeric count stops the method before any date is saved.
		if (dataStr != null  && dataStr.length() != 0) {
			try {
				String retResultStr = dataStr.getString("result");
				if ("0".equals(retResultStr)) {
					VsUserConfig.setData(mContext,
							"ContactServerNum", Integer.parseInt(dataStr.getString("contactnum").trim()));
					// Server dates in yyyy-MM-dd HH:mm:ss form are saved as "yyyy年MM月dd日 " text,
					// with a trailing space. Each date has its own try, so a bad lastbackup does
					// not stop lastrenew from being saved.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy年MM月dd日 ");
					try {
						Date backup_date = sdf.parse(VsJsonTool.GetStringFromJSON(
								dataStr, "lastbackup"));
						VsUserConfig.setData(mContext,
								"ContactBakTime",
								formatter.format(backup_date));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						Date rew_backup_date = sdf.parse(VsJsonTool
								.GetStringFromJSON(dataStr, "lastrenew"));
						VsUserConfig.setData(mContext,
								"ContactRenewBakTime",
								formatter.format(rew_backup_date));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 获取注册奖励信息
	public void getRegisterGiftInfo(JSONObject json, Context mContext)
			 {
		// Acts only on result 0. When reg_award_switch is false it saves RegAwardSwitch as false.
		// This method never sets that flag to true.
		try {
			if (json != null  && json.length() != 0 ) {
				int result = json.getInt("result");
				if (result == 0) {
					JSONObject reg_award_tip = json.getJSONObject("reg_award_tip");
					boolean reg_award_switch = reg_award_tip.getBoolean("reg_award_switch");
					if (reg_award_switch) {

						VsUserConfig.setData(mContext,
								"RegAwardTip",
								reg_award_tip.getString("info"));
						String time = reg_award_tip.getString("surplus");
						VsUserConfig.setData(mContext,
								"RegSurplus",
								time);
						// The tip text and surplus are saved before this broadcast, so receivers
						// can read them at once.
						Intent inital = new Intent(DfineAction.ACTION_REGSENDMONEY);
						mContext.sendBroadcast(inital);
						
						 // The end time is set only once, while the stored value is 0. The surplus
						 // is added to the current time in seconds; for example, "3600" at second
						 // 1000 stores 4600. A non-numeric surplus throws and is only logged.
						 if (VsUserConfig.getDataLong(mContext,"JKey_start_time") == 0) {
							 
							 
							    CustomLog.i("beifen", "jey_start_time==="+VsUserConfig.getDataLong
									  (mContext,"JKey_start_time"));
						    	VsUserConfig.setData(mContext,"JKey_start_time",(System.currentTimeMillis() / 1000) + Long.parseLong(time));
						 }
						

					} else {

						VsUserConfig.setData(mContext,
								"RegAwardSwitch", false);
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 版本升级信息保存操作
	 * 
	 * @param dataStr
	 * @param context
	 */
	public void saveUpgradeInfo(JSONObject dataStr, Context context) {
		// Saves the address, text, version, mandatory flag and tips number from the upgrade reply.
		// It then hands the address to startCallDownloadThread, which deletes a saved apk when the
		// address is empty.
		try {
			CustomLog.i("update", "返回值："+dataStr);
			String newUpgradeUrl = VsJsonTool.GetStringFromJSON(dataStr, "update_addr");
			String update_info = VsJsonTool.GetStringFromJSON(dataStr, "update_info");

			String mandatory = VsJsonTool.GetStringFromJSON(dataStr, "mandatory");
			
			String tipsnumber = VsJsonTool.GetStringFromJSON(dataStr, "tips_number");
			

			String new_version = VsJsonTool.GetStringFromJSON(dataStr, "new_version");
			VsUserConfig.setData(context,
					"JKey_UpgradeUrl", newUpgradeUrl);
			VsUserConfig.setData(context,
					"JKey_UpgradeInfo", update_info);
			VsUserConfig.setData(context,
					"JKey_new_version", new_version);
			VsUserConfig.setData(context,
					"JKey_UpgradeMandatory", mandatory);
			VsUserConfig.setData(context,
					"jkey_upgradetipsnumber", tipsnumber);
			CustomLog.i("update", "获更新地址：" + newUpgradeUrl + ", mandatory is " + mandatory
					+ ", new version is " + new_version + ", update info is " + update_info);
			startCallDownloadThread(DfineAction.updateFilePath , context, newUpgradeUrl);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 功 能:  广告用户点击事件反馈
	 **/
	public void sendClickStatistics(Context mContext, JSONObject dataStr)
            {
        // Only logs the outcome. Result 0 is success, 1 and 2 have their own messages, and any
        // other code is logged with the code appended.
        if(dataStr!=null&&dataStr.length()>0){
			try {
				String ret = dataStr.getString("result");
				CustomLog.i(TAG, "发送用户点击行为返回json数据为=="+dataStr.toString());
				if (ret.equals("0")) {
					CustomLog.i(TAG, "发送用户点击行为成功");
				} else {
					String reson;
					if (ret.equals("1")) {
						reson = "参数错误";
					} else if (ret.equals("2")) {
						reson = "记录到数据库失败";
					} else {
						reson = "服务器内部错误" + ret;
					}
					CustomLog.i(TAG, "发送用户点击行为失败原因===" + reson);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}

	/**
	 * 更多应用推广图片类型
	 */
	public String setMoreAppTipsImageType(String value) {
		// Maps "3034" to "2", "4002" to "3" and any other value to "1", ignoring case. value must
		// not be null.
		if (value.equalsIgnoreCase("3034")) {
			return "2";
		} else if (value.equalsIgnoreCase("4002")) {
			return "3";
		} else {
			return "1";
		}
	}

	/**
	 * 处理商品配置信息
	 * 
	 * @param mContext
	 * @param root
	 * @param actionName
	 */
	private void handleGoodsConfigInfo(Context mContext, JSONObject root,
			String actionName) {
		try {
			if (root != null  && root.length() != 0 ) {

				// A null or missing result counts as failure. On 0, IsStartGoodsConfig is set
				// before anything is saved, so it stays true even if a later step throws.
				if (!root.isNull("result") && root.getInt("result") == 0) {

					DfineAction.IsStartGoodsConfig = true;
					if (!root.isNull("flag"))
						VsUserConfig.setData(mContext,
								"APPSERVER_GOODS_CONFIG_FLAG",
								root.getString("flag"));
					// The goods and task lists are stored as their JSON array text.
					if (!root.isNull("goods_list")) {
						VsUserConfig.setData(
								mContext,
								"RechargeGoodsInfo",
								String.valueOf(root.getJSONArray("goods_list")));
					}
					if (!root.isNull("task_list"))
						VsUserConfig
								.setData(
										mContext,
										"RechargeTaskInfo",
										String.valueOf(root
												.getJSONArray("task_list")));
					// The broadcast is sent only when no earlier step threw.
					VsUtil.sendSpecialBroadcast(mContext, actionName);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 处理模板配置信息
	 * 
	 * @param mContext
	 * @param root
	 */
	private void handleTemplateConfigInfo(Context mContext, JSONObject root) {
		try {
			// The first try only checks the reply. A missing or non-integer result returns before
			// anything is saved.
			if (root == null  || root.length() == 0 ) {
				return;
			}
			if (root.getInt("result") != 0) {
				return;
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
			return;
		}
		JSONObject serviceConfig = null;
		try {
			// The values are saved in order, and the first missing key stops the rest. For
			// example, without wap_call_log, account_details and the flag are saved but call_log
			// and everything after it are not.
			JSONObject url = root.getJSONObject("wap_target_url");
			VsUserConfig.setData(mContext,
					"account_details",
					url.getJSONObject("wap_account_details").getString("url"));
			// 缓存配置参数串
			VsUserConfig.setData(mContext,
					"APPSERVER_TEMPLATE_CONFIG",
					root.getString("flag"));

			VsUserConfig.setData(
					mContext,
					"call_log",
					url.getJSONObject("wap_call_log").getString("url"));
			VsUserConfig.setData(
					mContext,
					"vip_center_url",
					url.getJSONObject("wap_vip_center").getString("url"));

			serviceConfig = root.getJSONObject("recommend_url");
			VsUserConfig.setData(mContext,
					"friend_invite", VsJsonTool.GetStringFromJSON(serviceConfig, "sms"));
			VsUserConfig.setData(mContext,
					"weibo_share_content", VsJsonTool.GetStringFromJSON(serviceConfig, "weibo"));
			VsUserConfig.setData(mContext,
					"weixinquan_share_content", VsJsonTool.GetStringFromJSON(serviceConfig, "weixinquan"));
			VsUserConfig.setData(mContext,
					"weixin_share_content", VsJsonTool.GetStringFromJSON(serviceConfig, "weixin"));
			VsUserConfig.setData(mContext,
					"qqdx_share_content", VsJsonTool.GetStringFromJSON(serviceConfig, "qq"));
			VsUserConfig.setData(mContext,
					"diecode_share_content", VsJsonTool.GetStringFromJSON(serviceConfig, "die-code"));
			JSONObject recommend_img = root.getJSONObject("recommend_img");
			VsUserConfig.setData(mContext,
					"qqdx_share_image_local_url", VsJsonTool.GetStringFromJSON(recommend_img, "qq"));
			VsUserConfig.setData(mContext,
					"WEIXIN_SHARE_IMAGE_LOCAL_URL", VsJsonTool.GetStringFromJSON(recommend_img, "weixin"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 上报安装量结果处理
	 * 
	 * @param mContext
	 * @param dataStr
	 */
	private void recordInstall(Context mContext, JSONObject dataStr,
			String authType) {
		// authType is the value the caller passed, not the one returnParamStr resolved. So "auto"
		// clears neither flag, even on success.
		if (dataStr != null  && dataStr.length() != 0 ) {
			try {
				String retResultStr = dataStr.getString("result");
				if (retResultStr.equals("0")) {
					// Clearing the matching flag marks that variant of the install report as done.
					if (authType.equals("uid")) {
						CustomLog.i("GDK", "有UID上报安装量成功");
						VsUserConfig.setData(mContext,
								"recordinstall_with_uid", false);
					} else if (authType.equals("key")) {
						CustomLog.i("GDK", "无UID上报安装量成功");
						VsUserConfig.setData(mContext,
								"recordinstall_no_uid", false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getSmPhoneNumber(Context context, JSONObject dataStr) {

		try {
			// result is read through its text, so "0" and 0 both work. Only 0 saves the number and
			// the identify value.
			if (dataStr != null  && dataStr.length() > 0 ) {
				Object gObjtemp = dataStr.get("result");
				int gresult = Integer.valueOf(gObjtemp.toString());
				switch (gresult) {
				case 0:
					Object gObjtemp1 = dataStr.get("number");
					if (gObjtemp1 != null)
					{
						VsUserConfig.setData(
						context, "JKEY_SENDNOTESERVICESPHONE", gObjtemp1.toString());
					}
					String ide=VsJsonTool.GetStringFromJSON(dataStr, "identify");
					VsUserConfig.setData(
					context, "reg_bind_identify", ide);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册用上行短信
	 * 
	 * @param context
	 * @param dataStr
	 * @return
	 */
	private int moReg(Context context, JSONObject dataStr) {
		// Returns the server result code, or -99 when there is no reply. On 0 it saves uid, passwd
		// and mobile, each only if non-empty.
		int retCode = -99;
		if (dataStr != null  && dataStr.length() > 0 ) {
			Integer gObjtemp = VsJsonTool.GetIntegerFromJSON(dataStr, "result");
			GlobalFuntion.PrintValue("上行短信绑定返回码－－》", retCode);
			retCode = gObjtemp;
			switch (retCode) {
			case 0:
				// 缓存 UID
				String gObjtemp1 = VsJsonTool.GetStringFromJSON(dataStr, "uid");
				if (gObjtemp1 != null && gObjtemp1.length() > 0)
					VsUserConfig.setData(context,
							"PREFS_ID_OF_KC", gObjtemp1);
				// 缓存 密码
				gObjtemp1 = VsJsonTool.GetStringFromJSON(dataStr, "passwd");
				if (gObjtemp1 != null && gObjtemp1.length() > 0)
					VsUserConfig.setData(context,
							"PREFS_PASSWORD_OF_KC", gObjtemp1);
				// 缓存手机号码
				gObjtemp1 = VsJsonTool.GetStringFromJSON(dataStr, "mobile");
				// The bind broadcasts and the success dialog need a mobile number; without one, 0
				// is still returned.
				if (gObjtemp1 != null && gObjtemp1.length() > 0) {
					VsUserConfig.setData(context,
							"PREFS_PHONE_NUMBER", gObjtemp1);
					// 发送手机号码绑定成功消息
					Intent nIntent = new Intent("action.mo_rb");
					context.sendBroadcast(nIntent);
					Intent nRegisterAction = new Intent(
							"com.kc.succeed_register");
					nRegisterAction.putExtra("packname", context.getPackageName());
					context.sendBroadcast(nRegisterAction);
					Intent intent = new Intent(context,
							CustomDialogActivity.class);
					intent.putExtra("messagetitle", context.getResources()
							.getString(R.string.lb_alter));
					intent.putExtra("messagebody", context.getResources()
							.getString(R.string.mo_register_succ));
					intent.putExtra("cancelButton", true);
					intent.putExtra("messagelink", "0000");
					intent.putExtra("messagelinktype", "in");
					context.startActivity(intent);
				}

				break;
			default:
				break;
			}
		}
		return retCode;
	}

	/**
	 * 手机号码绑定（上行短信）
	 * 
	 * @param mContext
	 * @param dataStr
	 * @return
	 */
	private int moBind(Context mContext, JSONObject dataStr) {
		// Returns the server result code, or -99 when there is no reply. httpAccess passes it back
		// for the waiting dialog.
		int retCode = -99;
		if (dataStr != null  && dataStr.length() > 0 ) {
			Integer gObjtemp = VsJsonTool.GetIntegerFromJSON(dataStr, "result");
			retCode = gObjtemp;
			switch (retCode) {
			case 0: // 上行短信绑定成功
				String gObjtemp1 = VsJsonTool.GetStringFromJSON(dataStr, "phone");
				if (gObjtemp1 != null && gObjtemp1.length() > 0) {
					VsUserConfig.setData(mContext,
							"PREFS_PHONE_NUMBER",
							gObjtemp1);
					// 发送手机号码绑定成功消息
					Intent intent = new Intent("action.mo_rb");
					mContext.sendBroadcast(intent);
					Intent nRegisterAction = new Intent(
							"com.kc.succeed_register");
					nRegisterAction.putExtra("packname",
							mContext.getPackageName());
					mContext.sendBroadcast(nRegisterAction);
					Intent prompt = new Intent(mContext,
							CustomDialogActivity.class);
					prompt.putExtra("messagetitle", mContext.getResources()
							.getString(R.string.lb_alter));
					prompt.putExtra("messagebody", mContext.getResources()
							.getString(R.string.mo_bind_succ));
					prompt.putExtra("cancelButton", true);
					prompt.putExtra("messagelink", "0000");
					prompt.putExtra("messagelinktype", "in");
					mContext.startActivity(prompt);
				} else {
					// A success reply without a phone number returns -16, and nothing is saved or
					// broadcast.
					retCode = -16;
				}

				break;
			default:
				break;
			}
			GlobalFuntion.PrintValue("上行短信绑定返回码－－》", retCode);
		}
		return retCode;
	}

	/**
	 * 拼接参数
	 * 
	 * @param mContext
	 * @param bizparams
	 * @param authType
	 * @return
	 */
	public String returnParamStrYh(Context mContext,
			Hashtable<String, String> bizparams, String authType) {
		// Builds the same parameter set as returnParamStr. The only difference is that getSignYh
		// produces the sign.
		String sign = null;
		String vsid = VsUserConfig.getDataString(mContext, "PREFS_ID_OF_KC");
		String pwd = VsMd5.md5(VsUserConfig.getDataString(mContext, "PREFS_PASSWORD_OF_KC"));
		if (authType.equals("auto") && vsid.length() > 0 && pwd.length() > 0)
			authType = "uid";
		else if (authType.equals("auto"))
			authType = "key";
		Long curTime = System.currentTimeMillis() / 1000;
		TreeMap<String, String> treeMap = new TreeMap<String, String>();

		treeMap.put("uid", vsid);
		treeMap.put("pv", "android");
		treeMap.put("v", DfineAction.v);
		treeMap.put("ts", curTime.toString());
		treeMap.put(
				"invitedby",
				VsUserConfig.getDataString(mContext, "invited",
						DfineAction.invite));
		treeMap.put(
				"invitedway",
				VsUserConfig.getDataString(mContext, "invitedway",
						"ad"));
		treeMap.put("auth_type", authType);
		// Sixteen characters cut from the MD5 of a random UUID, so two requests in the same second
		// still differ.
		treeMap.put("nonce", VsMd5.md5(UUID.randomUUID().toString()).substring(8, 24));

		if (bizparams != null)
			treeMap.put("data", enmurParse(bizparams));
		if (authType.equals("uid")) {
			sign = getSignYh(treeMap, pwd, mContext);
		} else {
			sign = getSignYh(treeMap, "", mContext);
		}
		treeMap.put("sign", sign);
		return enmurParse(treeMap);
	}

	/**
	 * 获取sign信息
	 * 
	 * @param map
	 * @param pwd
	 * @param context
	 * @return
	 */
	private String getSignYh(TreeMap<String, String> map, String pwd,
			Context context) {
		// Builds the text to sign the same way getSign does and passes it to the same Decode call.
		StringBuffer src = new StringBuffer();
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			if (val.toString().length() <= 0){
				continue;
			}
			src.append(key).append("=").append(val);
		}
		src.append(pwd);

		String sign = null;
		try {
			sign = Decode.getInstance().put_KcDecode(
					src.toString(),
					VsUserConfig.getDataString(context, "sign_tk"),
					src.length(),
					VsUserConfig.getDataInt(context, "sign_an", 1),
					VsUserConfig.getDataInt(context, "sign_kn", 1), VsUserConfig
							.getDataString(context, "sign_tk").length());
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		}
		return sign;
	}

	/**
	 * 拼接参数
	 * 
	 * @param mContext
	 * @param bizparams
	 * @param authType
	 * @return
	 */
	public String returnParamStr(Context mContext,
			Hashtable<String, String> bizparams, String authType) {
		// Resolves authType "auto" to "uid" when a stored id and password digest exist, and to
		// "key" otherwise. It then fills a sorted map, signs it, adds sign and encodes the map.
		// For example, key order is auth_type, data, invitedby, invitedway, nonce, pv, sign, ts,
		// uid, v.
		String sign = null;
		String vsid = VsUserConfig.getDataString(mContext, "PREFS_ID_OF_KC");
		String pwd = VsMd5.md5(VsUserConfig.getDataString(mContext, "PREFS_PASSWORD_OF_KC"));
		if (authType.equals("auto") && vsid.length() > 0 && pwd.length() > 0) {
			authType = "uid";
		} else if (authType.equals("auto")) {
			authType = "key";
		}
		// Request time in whole seconds.
		Long curTime = System.currentTimeMillis() / 1000;
		TreeMap<String, String> treeMap = new TreeMap<String, String>();

		// With no stored id this value is empty. getSign and enmurParse skip empty values, so uid
		// then appears in neither the signed text nor the query.
		treeMap.put("uid", vsid);
		treeMap.put("pv", "android");
		treeMap.put("v", DfineAction.v);
		treeMap.put("ts", curTime.toString());
		treeMap.put(
				"invitedby",
				VsUserConfig.getDataString(mContext, "invited",
						DfineAction.invite));
		treeMap.put(
				"invitedway",
				VsUserConfig.getDataString(mContext, "invitedway",
						"ad"));
		treeMap.put("auth_type", authType);
		treeMap.put("nonce", VsMd5.md5(UUID.randomUUID().toString()).substring(8, 24));

		// The business parameters are URL-encoded into one string here. The outer enmurParse
		// encodes that string again as the data value.
		if (bizparams != null)
			treeMap.put("data", enmurParse(bizparams));
		// The password digest is appended to the signed text only for uid auth; key auth signs
		// with nothing appended.
		if (authType.equals("uid")) {
			sign = getSign(treeMap, pwd, mContext);
		} else {
			sign = getSign(treeMap, "", mContext);
		}
		// sign is added after signing, so it appears in the query but is not part of the signed
		// text.
		treeMap.put("sign", sign);
		return enmurParse(treeMap);
	}

	/**
	 * 获取sign信息
	 * 
	 * @param map
	 * @param pwd
	 * @param context
	 * @return
	 */
	private String getSign(TreeMap<String, String> map, String pwd,
			Context context) {
		// Joins key=value for each non-empty value in the map's sorted key order, with no
		// separators, and then appends pwd. For example, {auth_type=key, pv=android, uid=""} gives
		// "auth_type=keypv=android". The stored tk, the text and tk lengths, and an and kn (both
		// default 1) are passed with it to the Decode call. Returns null if the Decode class
		// cannot be loaded.
		StringBuffer src = new StringBuffer();
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			if (val.toString().length() <= 0)
				continue;
			src.append(key).append("=").append(val);
		}
		src.append(pwd);
		String sign = null;
		try {
			sign = Decode.getInstance().put_KcDecode(
					src.toString(),
					VsUserConfig.getDataString(context, "sign_tk"),
					src.length(),
					VsUserConfig.getDataInt(context, "sign_an", 1),
					VsUserConfig.getDataInt(context, "sign_kn", 1), VsUserConfig
							.getDataString(context, "sign_tk").length());
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		}
		return sign;
	}

	/**
	 * Joins the entries in the Hashtable's own enumeration order, not sorted. Values are
	 * URL-encoded with the platform default charset and keys are not. ht must hold at least one
	 * entry, because an empty table leaves cmd null.
	 */
	public String enmurParse(Hashtable<String, String> ht) {
		StringBuffer cmd = null;
		Enumeration<String> enu = ht.keys();
		String k;
		while (enu.hasMoreElements()) {
			k = enu.nextElement();
			if (cmd == null) {
				cmd = new StringBuffer();
				cmd.append(k).append("=").append(URLEncoder.encode(ht.get(k)));
			} else {
				cmd.append("&").append(k).append("=")
						.append(URLEncoder.encode(ht.get(k)));
			}
		}
		return cmd.toString();
	}

	/**
	 * 默认获取config信息
	 * 
	 * @param mContext
	 * @param target
	 * @param bizparams
	 * @param authType
	 */
	public void defaultConfigAppMethod(final Context mContext,
			final String target, final Hashtable<String, String> bizparams,
			final String authType) {
		// Runs on the caller's thread. Unlike httpAccess, it puts a "/" before target. The reply
		// text is only logged; handleDefaultConfigInfo does the saving.
		JSONObject tempRoot = null;
		String json = "{\"result\":-99,\"reason\":\"连接服务器失败!\"}";
		String RealUrl = "";
		String paramStr = "";
		
			try {
				if (GlobalVariables.netmode == 0) {
					return;
				}
				RealUrl = VsHttpTools.getInstance(mContext).getUri_prefix() + "/"
						+ DfineAction.uri_verson + "/"
						+ DfineAction.brandid + "/" + target;
				paramStr = returnParamStr(mContext, bizparams,
						authType); // 生成参数字符串

				CustomLog.i("DGK===", "SendRequestUrl=" + RealUrl + "?"
						+ paramStr);
				
				tempRoot = VsHttpTools.getInstance(mContext).doGetMethod(RealUrl + "?" + paramStr,
								bizparams, RealUrl, authType);
				
				if(tempRoot!=null){
					json = tempRoot.toString();
				}
				
				CustomLog.i("DGK", "ServiceConfigReturn json=" + json);
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Called from finally, so it also runs after the netmode return or an exception. A
				// null root makes it return at once.
				handleDefaultConfigInfo(tempRoot, mContext);
			}
	}

	/**
	 * 加verkey的参数拼接
	 */
	public String enmurParse(TreeMap<String, String> map) {
		// Walks the map in sorted key order and skips empty values. The first pair starts the
		// buffer and later pairs are joined with "&". At least one value must be non-empty,
		// because otherwise src is null.
		StringBuffer src = null;
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			if (val.toString().length() <= 0)
				continue;
			if (src == null) {
				src = new StringBuffer();
				src.append(key).append("=").append(URLEncoder.encode(val.toString()));
				continue;
			}
			src.append("&").append(key).append("=").append(URLEncoder.encode(val.toString()));
		}
		return src.toString();
	}

	/**
	 * 版本升级信息
	 * 
	 * @param mContext
	 * @param target
	 * @param bizparams
	 * @param authType
	 */
	public boolean udateInfo(Context mContext, String target,
			Hashtable<String, String> bizparams, String authType) {

		// Runs on the caller's thread. Returns true when the reply's result is anything but "-99";
		// for example, "0" gives true and the upgrade fields are saved. A null reply throws inside
		// the try, so false is returned.
		JSONObject dataStr = null;
		boolean ret = false;
		try {
			if (GlobalVariables.netmode == 0) {
				return ret;
			}
			String RealUrl = VsHttpTools.getInstance(mContext).getUri_prefix()
					+ "/" + DfineAction.uri_verson + "/"
					+ DfineAction.brandid + "/" + target;
			String paramStr = returnParamStr(mContext, bizparams, authType); // 生成参数字符串

			CustomLog.i("DGK===", "SendRequestUrl=" + RealUrl + "?" + paramStr);
			dataStr = VsHttpTools.getInstance(mContext).doGetMethod(
					RealUrl + "?" + paramStr, bizparams, RealUrl, authType);
			if (dataStr.getString("result").equals("-99")) {
				ret = false;
			} else {
				ret = true;
			}
			CustomLog.i("DGK===", "ServiceConfigReturn json="+ dataStr);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The upgrade info is saved only after a successful reply, so a failed check keeps the
			// last stored upgrade fields.
			if (ret) {
				saveUpgradeInfo(dataStr, mContext);
			}
		}
		return ret;
	}

	/**
	 * 处理默认配置信息
	 * 
	 * @param root
	 * @param mContext
	 */
	private void handleDefaultConfigInfo(JSONObject root, Context mContext) {
		JSONObject serviceConfig = null;
		try {
			// Any non-zero result stamps jkey_getdefaulttime with the current seconds and stops. A
			// successful reply does not update that stamp.
			if (root == null || root.length() == 0 ) {
				return;
			} else if (root.getInt("result") != 0) {
				VsUserConfig.setData(
						mContext,
						"jkey_getdefaulttime",
						System.currentTimeMillis() / 1000);
				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		try {
			// The later sections read from bootini. Each group is wrapped in its own try, so a
			// missing key skips only the rest of that group.
			serviceConfig = root.getJSONObject("defaultconfig").getJSONObject("bootini");
			// 充值支付类型
			VsUserConfig.setData(mContext,
					"RechargePayTypesInfo",
					serviceConfig.getJSONArray("paytypes").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "serviceConfig = " + serviceConfig);
		try {
			VsUserConfig.setData(mContext,
					"APPSERVER_DEFAULT_CONFIG",
					root.getString("flag")); // 缓存配置参数
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 充值网站地址
		VsUserConfig.setData(mContext, "UpompWebsite",
				VsJsonTool.GetStringFromJSON(serviceConfig, "url_online"));
		try {
			// The location and alipay plugin URLs are saved and each is also passed to
			// startCallDownloadThread.
			JSONObject downurl_config = serviceConfig.getJSONObject("plugins");
			// 获取归属地参数
			String mWldhUrl = downurl_config.getString("location");
			// 获取支付宝参数
			String mAlipayUrl = downurl_config.getString("alipay");
			VsUserConfig.setData(mContext,
					"DfinePhoneNumberUrl", downurl_config.getString("location"));
			VsUserConfig.setData(mContext,
					"DfineAlipayDownUrl", downurl_config.getString("alipay"));
			// 开启下载线程
			startCallDownloadThread(DfineAction.mWldhFilePath , mContext, mWldhUrl);
			// Both plugin checks pass the same path; neither deletes the stored upgrade apk.
			startCallDownloadThread(DfineAction.mWldhFilePath , mContext, mAlipayUrl);

		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// 获取客服电话
			VsUserConfig.setData(mContext, "service_phone",
					VsJsonTool.GetStringFromJSON(serviceConfig, "service_phone"));
			// These three values are saved in order; a failure stops the ones after it.
			VsUserConfig.setData(mContext,
					"service_qq",
					VsJsonTool.GetStringFromJSON(serviceConfig, "service_qq"));
			VsUserConfig.setData(mContext,
					"caller_display",
					VsJsonTool.GetStringFromJSON(serviceConfig, "caller_display"));} catch(Exception e){
						e.printStackTrace();
					}
		try {
			// The server's ip and port are stored as separate settings.
			CustomLog.i("GDK",
					"upass="
							+ serviceConfig.getJSONObject("ucpaas_url")
									.getString("ip")
							+ serviceConfig.getJSONObject("ucpaas_url")
									.getString("port"));
			VsUserConfig.setData(mContext,
					VsUserConfig.JKEY_UCPASS_URL, serviceConfig
							.getJSONObject("ucpaas_url").getString("ip"));
			VsUserConfig.setData(mContext,
					VsUserConfig.JKEY_UCPASS_PORT, serviceConfig
							.getJSONObject("ucpaas_url").getString("port"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// If url_help is missing, url_about_callback is not saved either.
			String urlHelp = serviceConfig.getString("url_help");
			VsUserConfig.setData(mContext, VsUserConfig.JKEY_URL_HELP,
					urlHelp);

			String urlCallback = serviceConfig.getString("url_about_callback");
			VsUserConfig.setData(mContext, VsUserConfig.JKEY_URL_CALLBACK,
					urlCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Saved in order: tariff and charge URLs, then the recommend_award title, prompt and
			// onshow, then its content headline and detail. The first missing key stops the rest.
			String urlHelp = serviceConfig.getString("url_tariff");
			VsUserConfig.setData(mContext, VsUserConfig.JKEY_URL_TARIFF,
					urlHelp);
			VsUserConfig.setData(
					mContext,
					VsUserConfig.JKEY_URL_CHARGE,
					VsJsonTool.GetStringFromJSON(serviceConfig, "url_charge"));
			// 分享
			JSONObject serviceConfig2 = serviceConfig
					.getJSONObject("recommend_award");
			VsUserConfig.setData(mContext, "friend_title",
					serviceConfig2.getString("title"));
			VsUserConfig.setData(mContext, "friend_promot",
					serviceConfig2.getString("prompt"));
			VsUserConfig.setData(mContext, "friend_onshow",
					serviceConfig2.getString("onshow"));
			VsUserConfig.setData(mContext,
					"friend_headline",
					serviceConfig2.getJSONObject("content").getString(
							"headline"));
			VsUserConfig.setData(mContext, "friend_detail",
					serviceConfig2.getJSONObject("content").getString(
							"detail"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理推送消息
	 * 
	 * @param dataStr
	 */
	private void sendPullMsg(Context mContext, JSONObject dataStr) {
		if (dataStr != null  && dataStr.length() > 0 ) {
			try {
				// A single Intent and Bundle are reused for every item. Each item overwrites all
				// keys before its own broadcast to VsNoticeBroadcastReceiver.
				Intent intent = new Intent(mContext, VsNoticeBroadcastReceiver.class);
				Bundle bundle = new Bundle();
				JSONArray array = dataStr.getJSONArray("content");
				String display_type = null; // 控制多状态栏与多弹出框
				for (int i = 0; i < array.length(); i++) {
					String url_str = VsJsonTool.GetStringFromJSON(array.getJSONObject(i), "url"); // 链接
					String link;
					// A decoded url is preferred. Without one, redirect_target is used as the
					// link.
					if (VsUtil.isNull(url_str)) {
						link = null;
					} else {
						link = URLDecoder.decode(url_str);
					}

					if (link != null && link.length() > 0)
						bundle.putString("messagelink", link);
					else
						bundle.putString("messagelink", array.getJSONObject(i).getString(
								"redirect_target")); // 链接
					String type = array.getJSONObject(i).getString(
							"display_type"); // 显示类型
					// Only the first popbox item in a pull keeps that type, and later popbox items
					// are sent as sysbroadcast; for example [popbox, popbox] becomes [popbox,
					// sysbroadcast]. The marker is set even if that first item is then skipped as
					// a duplicate.
					if (display_type == null && type.equals("popbox")) {
						display_type = " ";
					} else if (display_type != null && type.equals("popbox"))
						type = "sysbroadcast";
					bundle.putString("display_type", type);

					// 重复的消息ID不显示
					String messageid = array.getJSONObject(i).getString("msg_id");
					CustomLog.i("mydebug", "push消息ID："+messageid);
					if (messageid==null||"".equals(messageid)) {
						continue;
					}
					// Only the most recently stored id is compared. In a pull with ids A, B, A,
					// the third item differs from the stored B and is sent again.
					String messageIdStr = VsUserConfig.getDataString(mContext, VsUserConfig.JKEY_PUSH_MSGID, "");
					if (messageid.equals(messageIdStr)) {
						continue;
					}
					VsUserConfig.setData(mContext, VsUserConfig.JKEY_PUSH_MSGID, messageid);
					bundle.putString("messageid", messageid);
					
					
					// A missing field throws, and the catch then ends the loop for every remaining
					// item.
					bundle.putString("messagebody", array.getJSONObject(i).getString("content")); // 内容

					bundle.putString("messagetitle", array.getJSONObject(i).getString("title")); // 标题

					bundle.putString("messagebuttontext", array.getJSONObject(i).getString("button_text")); // 按钮文本

					bundle.putString("messagelinktype", array.getJSONObject(i).getString("redirect_type")); // 跳转类型

					bundle.putString("push_id", array.getJSONObject(i).getString("push_id"));

					bundle.putString("minutes", array.getJSONObject(i).getString("minutes"));

					bundle.putString("balance", array.getJSONObject(i).getString("balance"));

					intent.putExtras(bundle);
					mContext.sendBroadcast(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				CustomLog.i("mydebug", "捕获到异常");
			}
		}
	}
	/**
	 * 当日心跳上报到服务器成功后，更新上报日期
	 * @param root
	 */
	private void setReportActiveTime(Context mContext, JSONObject root) {
		// Only result "0" saves today's date (yyyy-MM-dd) as report_on_active_day. Failures leave
		// the previous date in place.
		if (root!=null&&root.length() > 0) {
			try {
				String result = root.getString("result");
				if (result.equals("0")) {
					VsUserConfig.setData(mContext, "report_on_active_day",
							new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

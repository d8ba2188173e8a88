/*
 * Runs the softphone's link to the UCS SDK as a started Android service. onCreate registers this
 * object as connection, call-state and message listener, initializes the SDK and registers a
 * receiver for login and dial broadcasts. A login broadcast carrying a token hangs up, then
 * connects on a new thread using a server URL and port read from VsUserConfig; onCreate sends that
 * broadcast itself when a stored token exists. SDK callbacks are turned back into package-scoped
 * broadcasts for other components: dial and hang-up reasons, answer, call-back success and a
 * per-second call timer. The timer fields are shared state, reset by startCallTimer on each answer
 * and cleared by stopCallTimer on hang-up.
 */
package com.renrivo.softphone;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.renrivo.base.application.VsApplication;
import com.renrivo.base.common.CustomLog;
import com.renrivo.base.common.VsBizUtil;
import com.renrivo.base.common.VsUtil;
import com.renrivo.base.dataprovider.DfineAction;
import com.renrivo.base.dataprovider.GlobalVariables;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSMessage;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.ConnectionListener;
import com.yzx.listenerInterface.MessageListener;
import com.yzx.listenerInterface.UcsReason;
import com.yzx.tcp.packet.UcsMessage;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class ConnectionService extends Service implements ConnectionListener,
		CallStateListener, MessageListener {

	private String TAG_TCP = "ConnectionService";
	/**
	 * Handles ACTION_LOGIN and ACTION_DIAL only. A LOGIN intent without a sid_pwd extra just hangs
	 * up, and any exception thrown in the login branch is printed and dropped.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			 if (intent.getAction().equals(UIDfineAction.ACTION_LOGIN)) {
				try {
					// hangUp is called with an empty call id before any reconnect, even when the
					// intent has no token extra.
					UCSCall.hangUp("");

					if (intent.hasExtra("sid_pwd")) {
						String token = intent.getStringExtra("sid_pwd");
						// Server URL and port come from stored config, and fall back to the
						// built-in defaults when nothing is saved.
						String url = VsUserConfig.getDataString(context,
								VsUserConfig.JKEY_UCPASS_URL,
								"http://im.ucpaas.com");
						String port = VsUserConfig.getDataString(context,
								VsUserConfig.JKEY_UCPASS_PORT, "8887");
						connectionService(url, port, token);

						// Only a masked marker, not the token value, goes to the SD-card log here.
						VsUtil.savedToSDCard("连接：token=***","ACTION_LOGIN ConnectionService");

						CustomLog.i(TAG_TCP, "连接 " + "connectionService" +
								" url=="+url+"  port=="+port);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}  else if (intent.getAction().equals(UIDfineAction.ACTION_DIAL)) {
				// A missing type defaults to 1, so such an intent dials VOIP. Type 0 and any value
				// other than 1 dial DIRECT, and the number to call is read from the result extra.
				int type = intent.getIntExtra("type", 1);
				switch (type) {
				case 0:
					UCSCall.dial(ConnectionService.this, CallType.DIRECT, intent.getStringExtra("result"));
					break ;
				case 1: //VOIP
					UCSCall.dial(ConnectionService.this, CallType.VOIP, intent.getStringExtra("result"));
					break ;
				default:
					UCSCall.dial(ConnectionService.this, CallType.DIRECT, intent.getStringExtra("result"));
					break;
				}

			} else if (intent.getAction().equals(UIDfineAction.ACTION_LOGOUT)) {
			}
		}
	};

	/**
	 * Returning null means clients can start this service but cannot bind to it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CustomLog.i(TAG_TCP, "ConnectionService onCreate ... ");
		UCSService.addConnectionListener(this);
		UCSCall.addCallStateListener(this);
		UCSMessage.addMessageListener(this);

		UCSService.init(VsApplication.getContext(), true);
		UCSMessage.addMessageType(10);
		UCSMessage.addMessageType(20);
		IntentFilter ift = new IntentFilter();
		ift.addAction(UIDfineAction.ACTION_LOGIN);
		ift.addAction(UIDfineAction.ACTION_DIAL);
		// On API 33 and later the receiver is registered as not exported, so only broadcasts from
		// this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(actionReceiver, ift, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(actionReceiver, ift);
		}

		// The receiver is registered above this step, so this self-sent login broadcast is
		// delivered to it. A missing token, or one shorter than three characters, skips the
		// auto-login.
		String token = VsUserConfig.getDataString(
				VsApplication.getContext(), "kc_token");
		if (token != null && token.length() > 2) {
			sendBroadcast(new Intent(UIDfineAction.ACTION_LOGIN).putExtra(
					"sid_pwd", token).setPackage(getPackageName()));
		}
		VsUtil.savedToSDCard("ConnectionService onCreate","ConnectionService");
	}

	@Override
	public void onDestroy() {
		CustomLog.i(TAG_TCP, " ConnectionService onDestroy ... ");
		// Stops receiving broadcasts and uninitializes the SDK, then ends the app's own process.
		// That also stops every other component running in the same process.
		unregisterReceiver(actionReceiver);
		UCSService.uninit();
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}

	@Override
	public void onConnectionFailed(UcsReason reason) {
		CustomLog.i(TAG_TCP, "CONNECTION_FAILED:" + reason.getReason());
		if (reason.getMsg().length() > 0) {
			CustomLog.i(TAG_TCP, "CONNECTION_FAILED:" + reason.getMsg());
		}

		VsUtil.savedToSDCard("onConnectionFailed reason="+reason.getReason(),"onConnectionFailed 连接失败");

		// Only reason codes 300006 and 501001 trigger recovery, and only while RE_CONNECT_FLAG is
		// false. The stored token is cleared, a new one is requested through VsBizUtil, and the
		// flag is set. This class never clears the flag, so later failures with these codes do not
		// request again from here.
		if(!GlobalVariables.RE_CONNECT_FLAG && ( 300006 == reason.getReason() || 501001 == reason.getReason() )){
			VsUserConfig.setData(this, "kc_token", null);
			VsBizUtil.getInstance().getToken(this);
			GlobalVariables.RE_CONNECT_FLAG = true;
			VsUtil.savedToSDCard("onConnectionFailed reason="+reason.getReason()+"并进行重连","onConnectionFailed 连接失败");
		}
	}

	@Override
	public void onConnectionSuccessful() {
		CustomLog.i(TAG_TCP, "CONNECTION_SUCCESS ... ");
		VsUserConfig.setData(this, "jkey_callserver_flag", true);
		VsUtil.savedToSDCard("onConnectionSuccessful","onConnectionSuccessful 连接成功");
	}

	/**
	 * Starts a new thread for each call so that UCSService.connect runs off the caller's thread. A
	 * non-empty host selects the overload with host and port; otherwise connect gets only the sid
	 * and client credentials.
	 */
	public void connectionService(final String host, final String port,
			final String sid, final String sidPwd, final String cliend_id,
			final String cliend_pwd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (host != null && host.length() > 0) {
					UCSService.connect(host, port, sid, sidPwd, cliend_id,
							cliend_pwd);
				} else {
					UCSService.connect(sid, sidPwd, cliend_id, cliend_pwd);
				}
			}
		}).start();
	}

	/**
	 * Token variant, used by the login receiver. With a null or empty host, connect gets the token
	 * alone and port is ignored.
	 */
	public void connectionService(final String host, final String port,
			final String token) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (host != null && host.length() > 0) {
					CustomLog.i(TAG_TCP, "thread ... " + host);
					UCSService.connect(host, port, token);
				} else {
					UCSService.connect(token);
					CustomLog.i(TAG_TCP, "thread2 ... ");
				}
			}
		}).start();
	}

	/**
	 * Call timer state, advanced by the Timer's own thread once a second and reset to zero by
	 * startCallTimer.
	 */
	private Timer timer = null;
	private int second = 0;
	private int minute = 0;
	private int hour = 0;

	/**
	 * Any running timer is cancelled and replaced, so each call restarts counting at zero instead
	 * of two timers running at once.
	 */
	public void startCallTimer() {
		if (timer == null) {
			timer = new Timer();
		} else if (timer != null) {
			timer.cancel();
			timer = null;
			timer = new Timer();
		}
		second = 0;
		minute = 0;
		hour = 0;
		// With zero delay and a 1000 ms period, the first tick fires at once and already counts
		// one second. After 65 ticks the broadcast carries timer 01:05 and callduration 65. After
		// 3725 ticks it carries 01:02:05 and 3725, because hours are shown only once nonzero.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				StringBuffer callTime = new StringBuffer();
				second += 1;
				if (second >= 60) {
					minute += 1;
					second = 0;
				}
				if (minute >= 60) {
					hour += 1;
					minute = 0;
				}
				if (hour != 0) {
					if (hour < 10) {
						callTime.append(0);
					}
					callTime.append(hour);
					callTime.append(":");
				}
				if (minute < 10) {
					callTime.append(0);
				}
				callTime.append(minute);
				callTime.append(":");
				if (second < 10) {
					callTime.append(0);
				}
				callTime.append(second);

				sendBroadcast(new Intent(UIDfineAction.ACTION_CALL_TIME)
						.putExtra(
								"callduration",
								(long) (hour * 3600 + minute * 60 + second))
						.setPackage(getPackageName()).putExtra("timer",
								callTime.toString()));
			}
		}, 0, 1000);
	}

	/**
	 * Does nothing when no timer is running, as on a hang-up before the call was answered.
	 */
	public void stopCallTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onAlerting(String callId) {
		CustomLog.i(TAG_TCP, "onAlerting CURRENT_ID:" + callId);
		sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra(
				"state", 300247).setPackage(getPackageName()));
	}

	@Override
	public void onAnswer(String callId) {
		CustomLog.i(TAG_TCP, "onAnswer CURRENT_ID:" + callId);
		sendBroadcast(new Intent(UIDfineAction.ACTION_ANSWER).setPackage(getPackageName()));
		// The timer starts only here, so callduration counts from the moment of answer, not from
		// dialing.
		startCallTimer();
	}

	@Override
	public void onDialFailed(String callId, UcsReason reason) {
		CustomLog.i(TAG_TCP, "onDialFailed CURRENT_ID:" + callId
				+ "          SERVICE:" + reason.getReason());
		VsUtil.savedToSDCard("onDialFailed CURRENT_ID:"+callId+"SERVICE:"+reason.getReason(),"onDialFailed 拨打失败");
		voipSwitch(reason);
	}

	/**
	 * Forwards the reason code to ACTION_DIAL_STATE as the state extra. Every listed case and the
	 * default pass the code unchanged, except 300224, which is sent as 300220, and 300248, which
	 * is sent as 300221. For example, a reason of 300248 broadcasts state 300221.
	 */
	private void voipSwitch(UcsReason reason) {
		switch (reason.getReason()) {
		case 10001:
		case 10002:
		case 10003:
		case 10004:
		case 10005:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", reason.getReason()).setPackage(
							getPackageName()));
			break;
		case 300210:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", 300210).setPackage(getPackageName()));
			break;

		case 300211:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", 300211).setPackage(getPackageName()));
			break;
		case 300212:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", 300212).setPackage(getPackageName()));

			break;
		case 300213:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", 300213).setPackage(getPackageName()));
			break;
		case 300214:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", 300214).setPackage(getPackageName()));
			break;
		case 300215:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", reason.getReason()).setPackage(
							getPackageName()));
			break;
		case 300216:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", 300216).setPackage(getPackageName()));

			break;
		case 300217:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", 300217).setPackage(getPackageName()));
			break;
		case 300218:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", 300218).setPackage(getPackageName()));

			break;
		case 300219:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", 300219).setPackage(getPackageName()));

			break;
		case 300220:
		case 300224:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", 300220).setPackage(getPackageName()));

			break;
		case 300221:
		case 300248:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", 300221).setPackage(getPackageName()));
			break;
		case 300222:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", 300222).setPackage(getPackageName()));

			break;
		case 300223:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", 300223).setPackage(getPackageName()));
			break;

		case 300225:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", 300225).setPackage(getPackageName()));

			break;
		case 300226:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", 300226).setPackage(getPackageName()));

			break;
		default:
			sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE)
					.putExtra("state", reason.getReason()).setPackage(
							getPackageName()));

			break;
		}
	}

	@Override
	public void onHangUp(String callId, UcsReason reason) {
		// Clears the shared call globals and stops ringing first, then broadcasts the reason
		// through voipSwitch and stops the call timer.
		GlobalVariables.isStartConnect = false;
		GlobalVariables.saveCallName = null;
		UCSCall.stopCallRinging();
		CustomLog.i(TAG_TCP, "onHangUp CURRENT_ID:" + callId
				+ "          SERVICE:" + reason.getReason());
		voipSwitch(reason);
		stopCallTimer();
	}

	/**
	 * Empty: the DTMF, message, user-state and chat-room callbacks below exist to satisfy the
	 * listener interfaces and do nothing here.
	 */
	@Override
	public void onDTMF(int arg0) {

	}

	@Override
	public void onReceiveUcsMessage(UcsReason arg0, UcsMessage arg1) {

	}

	@Override
	public void onUserState(ArrayList arg0) {

	}

	@Override
	public void onSendUcsMessage(UcsReason arg0, UcsMessage arg1) {

	}

	@Override
	public void onSendFileProgress(int progress) {
		CustomLog.d(TAG_TCP, "发送文件进度:" + progress);
		sendBroadcast(new Intent(UIDfineAction.ACTION_SEND_FILE_PROGRESS)
				.putExtra("result", progress));
	}

	@Override
	public void onChatRoomState(String arg0, ArrayList arg1) {

	}

	@Override
	public void onIncomingCall(String callId, String caller, String calledNum,
			String callerName, String callType) {
		// A Service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start
		// SoftCallActivity. The caller's number is passed as called_num, and inCall is set to
		// true.
		Intent intent = new Intent(ConnectionService.this,
				SoftCallActivity.class);
		intent.putExtra("called_num", caller).setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("inCall", true);
		startActivity(intent);
	}

	@Override
	public void onChatRoomIncomingCall(String roomId,String callId,
	            String inviter ,String roomName, String callType) {

	}  

	@Override
	public void onCallBackSuccess() {
		CustomLog.d(TAG_TCP, "回拨请求成功 ... ");
		sendBroadcast(new Intent(UIDfineAction.ACTION_CALL_BACK)
				.setPackage(getPackageName()));
	}

	@Override
	public void onChatRoomModeConvert(String arg0) {

	}

	@Override
	public void onDownloadAttachedProgress(String msgId, String filePaht,int sizeProgrss, int currentProgress) {
		// Broadcasts ACTION_SHOW_MESSAGE only once currentProgress reaches sizeProgrss, so partial
		// progress updates send nothing.
		if(currentProgress >= sizeProgrss){
			sendBroadcast(new Intent(DfineAction.ACTION_SHOW_MESSAGE));
		}
	}
 
}

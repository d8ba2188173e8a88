/*
 * Requests an IM token from the "/im_gw/token" endpoint and handles the answer. getParamas builds
 * the request parameters, and getSignParams builds the string to sign. If a callback was given,
 * handleResult only forwards the raw answer. Otherwise it saves a good token and opens the IM
 * connection, or asks HttpManager to send this same object again after a short pause. A static
 * counter shared by all instances limits those retries.
 */
package com.telteza.functions.im;

import android.content.Context;
import android.text.TextUtils;

import com.telteza.functions.BaseInfo;
import com.telteza.functions.HttpManager;
import com.telteza.functions.IHttpResult;
import com.renrivo.base.common.CustomLog;
import com.renrivo.base.dataprovider.DfineAction;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.renrivo.base.im.ConnectionIm;
import com.renrivo.json.me.JSONException;
import com.renrivo.json.me.JSONObject;

import java.util.TreeMap;

public class IMGetTokenInfo extends BaseInfo {

    private final static String TAG = IMGetTokenInfo.class.getSimpleName();
    private final static String METHOD = "/im_gw/token";

    private final static String BID = "bid";
    private final static String USERID = "userId";
    private final static String USERNAME = "userName";
    private final static String USERIMAGE = "userImage";
    private final static String PHONETYPE = "phoneType";
    private final static String VERSION = "version";
    private final static String FORCE = "force";

    private String bid, uid, userName, userImageUrl, phoneType, version;
    /**
     * Being static, this retry budget is shared by every instance. It is reset to 0 after a
     * success or once the retries run out.
     */
    private static int count = 0;
    private boolean isForce = false;
    private IHttpResult callBack;
    private String authType;

    /**
     * Same as the other constructor, except that authType is fixed to "auto".
     */
    public IMGetTokenInfo(String bid, String uid, String userName,
                          String userImageUrl, boolean isForce, IHttpResult callBack) {
        this.bid = bid;
        this.uid = uid;
        this.userName = userName;
        this.userImageUrl = userImageUrl;
        this.phoneType = "android";
        this.version = "1.0";
        this.isForce = isForce;
        this.callBack = callBack;
        this.authType = "auto";
    }

    public IMGetTokenInfo(String bid, String uid, String userName,
                          String userImageUrl, boolean isForce, IHttpResult callBack, String authType) {
        this.bid = bid;
        this.uid = uid;
        this.userName = userName;
        this.userImageUrl = userImageUrl;
        this.phoneType = "android";
        this.version = "1.0";
        this.isForce = isForce;
        this.callBack = callBack;
        this.authType = authType;
    }

    @Override
    public String getMethod() {
        return METHOD;
    }

    @Override
    public TreeMap<String, String> getParamas(Context context) {
        // A TreeMap keeps the keys sorted, so parameters come out in alphabetical order whatever
        // the put order.
        TreeMap<String, String> bizparams = new TreeMap<>();
        if (!TextUtils.isEmpty(bid)) {
            bizparams.put(BID, bid);
        }
        // userId is always sent, even when bid or uid is empty. For example, bid "12" and uid "34"
        // give "12-34", and a null bid gives "null-34".
        bizparams.put(USERID, bid + "-" + uid);
        if (!TextUtils.isEmpty(userName)) {
            bizparams.put(USERNAME, userName);
        }
        if (!TextUtils.isEmpty(userImageUrl)) {
            bizparams.put(USERIMAGE, userImageUrl);
        }
        if (!TextUtils.isEmpty(phoneType)) {
            bizparams.put(PHONETYPE, phoneType);
        }
        if (!TextUtils.isEmpty(version)) {
            bizparams.put(VERSION, version);
        }
        bizparams.put(FORCE, isForce ? "true" : "false");
        return bizparams;
    }

    @Override
    public void handleResult(Context context, String result) {
        // With a callback, the caller gets the raw result, and no token is stored and no retry is
        // made here.
        if (callBack != null) {
            callBack.handleResult(context, result);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject != null) {
                    int code = jsonObject.getInt("code");
                    // Both the outer "code" and the one inside "result" must be 200 for the token
                    // to be kept. Any other value falls through to the retry below.
                    if (code == 200) {
                        JSONObject resultJson = jsonObject
                                .getJSONObject("result");
                        int resultCoe = resultJson.getInt("code");
                        if (resultCoe == 200) {
                            String token = resultJson.getString("token");
                            CustomLog.i(TAG, "token received");
                            VsUserConfig.setData(context,
                                    "kc_token_rongyun", token);
                            count = 0;
                            // The token is saved first, before the connection call is made.
                            ConnectionIm.getInstance().rongcloudConnection(context);
                            return;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An answer that is missing or can't be read is retried like a refused one.
            try {
                // 获取失败时最多重试5次
                if (count < 5) {
                    Thread.sleep(500);
                    // Counted before the request is queued, so its answer sees the new count.
                    count++;
                    // Passing this same object sends the answer back into this method with the
                    // same settings.
                    HttpManager.getInstance().getToken(context, this);
                } else {
                    // The count reaches 5 on the fifth retry, and a failed answer to that retry
                    // lands here. So there are at most six requests in a row, and the reset gives
                    // the next token request a fresh budget.
                    count = 0;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getSignParams(Context context) {
        // The uid comes from stored preferences, not the uid field. With brandid "b" and a stored
        // id "7", the string is "bb-7" followed by getData().
        String uid = VsUserConfig.getDataString(context,
                "PREFS_ID_OF_KC");
        StringBuilder sb = new StringBuilder();
        sb.append(DfineAction.brandid).append(DfineAction.brandid)
                .append("-").append(uid).append(getData());
        return sb.toString();
    }

    @Override
    public String getAuthType() {
        return authType;
    }
}

/*
 * Keeps one shared object that connects the app to the RongIM chat service and wraps its client
 * for the rest of the app. rongcloudConnection reads the stored user id and token. It requests a
 * token through HttpManager when one is needed and passes the token to connect. The token answer
 * and connect failures loop back into rongcloudConnection, limited by retry counters held on the
 * instance. A successful connect broadcasts the status and registers the message, friend, user,
 * location and click handlers, which read contact lists loaded by CoreBusiness. Later calls such
 * as starting chats, discussions and reading unread counts go through mRongIMClient, so checkLogin
 * or an earlier connect must have set it.
 */
package com.renrivo.base.im;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telteza.functions.HttpManager;
import com.telteza.functions.IHttpResult;
import com.telteza.functions.im.IMGetTokenInfo;
import com.ixlafen.R;
import com.renrivo.base.common.CustomLog;
import com.renrivo.base.dataprovider.DfineAction;
import com.renrivo.base.dataprovider.GlobalVariables;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.renrivo.base.db.provider.VsPhoneCallHistory;
import com.renrivo.base.item.VsContactItem;
import com.renrivo.json.me.JSONException;
import com.renrivo.json.me.JSONObject;
import com.renrivo.netphone.data.process.CoreBusiness;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.Res;
import io.rong.imkit.RongIM;
import io.rong.imkit.cache.RongCache;
import io.rong.imkit.data.DBHelper;
import io.rong.imkit.logic.MessageLogic;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConnectionIm{
    /**
     * Used as the log tag and also as the lock object in getInstance.
     */
    private static final String TAG = ConnectionIm.class.getSimpleName();
    private static ConnectionIm mInstance;
    private RongIMClient mRongIMClient;
    /**
     * One budget shared by two paths: token-answer retries and connect-failure retries. A token
     * success or connectSuccess sets it back to zero.
     */
    private int iCount = 0;// used in rongcloud server connect failed
    /**
     * Only the first rongcloudConnection call that finds a stored token also fetches a fresh
     * token.
     */
    private int iTimes = 0;// every time start the app, fetch token once
    /**
     * Limits TOKEN_INCORRECT refetches to five for the life of the instance; nothing here sets it
     * back.
     */
    private int iFailedTimes = 0;//get Token when the token incorrect
    /**
     * Stored here because an Intent cannot carry the callback; getLastLocationCallback hands it
     * back later.
     */
    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;
    /**
     * Receives the answer to every getToken request. Both the outer code and the code inside
     * "result" must be 200 before the token is stored and a reconnect starts.
     */
    private IHttpResult iGetTokenCallback = new IHttpResult()
    {
        @Override
        public void handleResult(Context context, String result)
        {
                try
                {
                    // Example: {"code":200,"result":{"code":200,"token":"t"}} stores "t", zeroes
                    // iCount and reconnects. {"code":200,"result":{"code":500}} falls through to
                    // the retry block.
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if(code == 200) {
                        JSONObject jResult = json.getJSONObject("result");

                        //拿token必须先在信息解析成功
                        int resultCoe = jResult.getInt("code");
                        if(resultCoe == 200){
                            String token = jResult.getString("token");
                            VsUserConfig.setData(context, "kc_token_rongyun", token);
                            iCount = 0;
                            rongcloudConnection(context);
                            // Returns so the success path skips the retry block below.
                            return;
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                // An answer that is missing or can't be read is retried like a refused one.
                try
                {
                    // Trace: iCount 0 through 4 each sleep 500 ms and send another request, so one
                    // chain makes at most five extra requests. The sleep blocks whichever thread
                    // delivered this answer.
                    if(iCount < 5){
                        Thread.sleep(500);
                        // Counted before the request is queued, so its answer sees the new count.
                        iCount = iCount + 1;
                        getToken(context);
                    }else{
                        // Once five retries are used, the count is cleared so the next chain of
                        // attempts starts with a full budget.
                        iCount = 0;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }
    };
    
    private ConnectionIm() {
    }
    
    public static ConnectionIm getInstance() {
        // Creates the object lazily. The lock makes two first callers share one object.
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new ConnectionIm();
            }
            return mInstance;
        }
    }

    /**
     * Built once on the first setGetUserProvider call and registered again on later calls.
     */
    private RongIM.GetUserInfoProvider mGetUserProvider = null;
    /**
     * Resolves a chat user id to a name and portrait in this order: empty id gives null, then the
     * signed-in user, then the stored agent record, then the IM contact list, and finally a
     * generic name. It is called again after every successful connect.
     */
    public void setGetUserProvider(final Context context){
        if(mGetUserProvider == null){
            mGetUserProvider = new RongIM.GetUserInfoProvider() {
                @Override
                public RongIMClient.UserInfo getUserInfo(String userId) {
                    CustomLog.i(TAG, "getUserInfo(), userId is -----------------" + userId);
                    if(TextUtils.isEmpty(userId)){
                        return null;
                    }

                    //返回自己的头像
                    if(userId.equals(getCurUserId())){
                        // The portrait address for the current user is built from the stored phone
                        // number.
                        String phone = VsUserConfig.getDataString(context, "PREFS_PHONE_NUMBER");
                        String uri = "http://m.example/nianhui/staff/subimg/" + phone + ".jpg";
                        return new RongIMClient.UserInfo(userId, "我自己", uri);
                    }

                    // stored agent info: portrait, agent name and account
                    String info = VsUserConfig.getDataString(context, "addr_ip_list", "");
                    CustomLog.i(TAG, "info = " + info);

                    String portrait = null;
                    String agent_name = null;
                    String account = null;
                    if(!TextUtils.isEmpty(info)) {
                        JSONObject jResult;
                        try {
                            jResult = new JSONObject(info);

                            // The key is read exactly as spelled here, so the stored record must
                            // use the same spelling.
                            if(jResult.has("portait")){
                                portrait = jResult.getString("portait");
                            }

                            if(jResult.has("agent_name")){
                                agent_name = jResult.getString("agent_name");
                            }

                            if(jResult.has("account")){
                                account = jResult.getString("account");
                            }

                        } catch (JSONException e) {
                            CustomLog.i(TAG, "JSONException = " + e.getMessage());
                        } finally {
                            // Runs even after a parse error. When parsing failed before "account"
                            // was read, account stays null and the match fails, so lookup
                            // continues.
                            if(userId.equals(account)){
                                return new RongIMClient.UserInfo(userId, agent_name, portrait);
                            }
                        }
                    }

                    // 匹配电话本成员
                    while(!CoreBusiness.isLoadVsContactOver){
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                    CustomLog.i(TAG, "getUserInfo(), VsPhoneCallHistory.IMCONTACTLIST size is " + VsPhoneCallHistory.IMCONTACTLIST.size());
                    for (VsContactItem vsc : VsPhoneCallHistory
                            .IMCONTACTLIST) {
                        // i walks phoneNumList in step with mContactUid, so the nth uid gets the
                        // portrait of the nth phone number. Each contact therefore needs at least
                        // as many phone numbers as uids.
                        int i = 0;
                        Iterator<String> it = vsc.mContactUid.iterator();
                        while(it.hasNext()){
                            String uid = it.next();
                            String name = vsc.mContactName;
                            String uri = "http://m.example/nianhui/staff/subimg/" + vsc.phoneNumList.get(i++) + ".jpg";
                            CustomLog.i(TAG, "getUserInfo(), uid ====================================== " + uid);
                            // Contacts with an empty uid are only logged and never matched.
                            if (TextUtils.isEmpty(uid)) {
                                CustomLog.i(TAG, "setGetUserProvider(), name = " + name);
                            } else if (uid.equals(userId)) {
                                return new RongIMClient.UserInfo(uid, name, uri);
                            }
                        }
                    }

                    // 其他非电话本成员
                    CustomLog.i(TAG, "getUserInfo(), TD聊友...........");
                    // Any id not found falls back to the product name plus a fixed suffix, with an
                    // empty portrait.
                    return new RongIMClient.UserInfo(userId, DfineAction.RES.getString(R.string.product) + "聊友", "");
                }
            };
        }

        //设置用户信息提供者。
        //此接口由用户根据自己的用户体系实现. You can edit this function to provider your cached userinfo to rcim library
        if(RCloudContext.getInstance() != null){
            // Clears cached user infos so the newly registered provider is asked again for every
            // user.
            RongCache<String, RongIMClient.UserInfo> cache = RCloudContext.getInstance().getUserInfoCache();
            cache.evictAll();
        }

        RongIM.setGetUserInfoProvider(mGetUserProvider, false);
    }

    /**
     * Needs the stored user id; without it nothing happens. With no token, it only requests one,
     * and the connect happens later from the token callback. With a token, it connects at once.
     */
    public void rongcloudConnection(Context context) {
        String kcid = VsUserConfig.getDataString(context,
                "PREFS_ID_OF_KC");
        if (TextUtils.isEmpty(kcid)) {
            return;
        }

        String token = VsUserConfig.getDataString(context, "kc_token_rongyun");
        if (TextUtils.isEmpty(token)) {
            getToken(context);
        } else {
            // get a new token at the first login
            if(iTimes < 1){
                getToken(context);
                iTimes = iTimes + 1;
                CustomLog.i(TAG, "iTimes = " + iTimes);
            }
            connect(context, token);
        }
    }
    
    private void connect(final Context context, final String token) {
        // Copies the token to the RONG_SDK preferences that getLastToken reads, even before the
        // server accepts it.
        saveTokenToRC(context, token);
        RongIMClient.ConnectCallback callback = new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String s) {
                //initService before send message .
                if(RCloudContext.getInstance() != null){
                    // initService runs before connectSuccess registers the listeners.
                    RCloudContext.getInstance().initService();
                }

                connectSuccess(context, s);
            }

            @Override
            public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
                    connectFailed(context, errorCode);
            }
        };

        // If connect throws, mRongIMClient keeps its previous value, and that value is still
        // passed on below.
        try {
            //invoke the imkit interface.
            mRongIMClient = RongIMClient.connect(token, callback);
        } catch (Exception e) {
            CustomLog.i(TAG, "connect(), error,");
            e.printStackTrace();
        }

        if(RCloudContext.getInstance() != null){
            RCloudContext.getInstance().setRongIMClient(mRongIMClient);
        }
    }

    private void saveTokenToRC(Context context,String token){
        // Uses the same file and key that getLastToken reads. commit writes synchronously before
        // returning.
        SharedPreferences mPreferences = context.getSharedPreferences("RONG_SDK", Context.MODE_PRIVATE);
        if(mPreferences != null){
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("token_value", token);
            editor.commit();
        }
    }

    /**
     * Writes the key that getAppKey reads back. init calls it before RongIM.init.
     */
    private void saveAppKeyToRC(Context context,String appKey){

        SharedPreferences mPreferences = context.getSharedPreferences("RONG_SDK", Context.MODE_PRIVATE);
        if(mPreferences != null){
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("app_key", appKey);
            editor.commit();
        }

    }

    private void connectSuccess(final Context context,String s) {
        CustomLog.i(TAG, "Login successfully." + s);
        // A connection clears the shared retry budget, so a later drop gets its five attempts.
        iCount = 0;

        //broadcast the connect status
        Intent intent = new Intent(
                "action_connect_rc_result");
        intent.putExtra(
                "status",
                RongIM.ConnectionStatusListener.ConnectionStatus.CONNECTED
                        .getValue());
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);

        //register message callback
        setOnReceiveMessageListener();
        // The providers are registered again on every successful connect, so a reconnect replaces
        // the earlier ones.
        setGetFriendsProvider();
        setGetUserProvider(context);
        setGetLocationProvider();
        setOnclickMessage();
    }
    
    private void connectFailed(final Context context,
            RongIMClient.ConnectCallback.ErrorCode errorCode) {
        CustomLog.i(TAG, "Login fail." + errorCode);
        // TOKEN_INCORRECT refetches the token. Three errors stop without any retry. Every other
        // error retries the whole connection.
        switch (errorCode) {
            case TOKEN_INCORRECT:
                if(iFailedTimes < 5){
                    // Clearing the stored token means that if the refetch fails, a later
                    // rongcloudConnection requests a token instead of reusing the refused one.
                    VsUserConfig.setData(context, "kc_token_rongyun", "");
                    // true is passed only on this path; the token callback does not read it.
                    getToken(context,true);
                    iFailedTimes = iFailedTimes + 1;
                }
                break;
            case SERVER_UNAVAILABLE:
            case APP_KEY_UNAVAILABLE:
            case PACKAGE_BROKEN:
                break;
            default:
                // Other errors retry the whole connection on a new thread after 500 ms. iCount
                // still increments after the limit, so it keeps growing until a connection or a
                // token success resets it.
                new Thread(new Runnable(){
                    @Override
                    public void run(){
                       // Cleared so that checkLogin and isNotLogined treat the app as disconnected
                       // while the retry is pending.
                       mRongIMClient = null;
                        if (iCount < 5) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            rongcloudConnection(context);
                        }
                        iCount++;
                    }
                }).start();
                break;
        }
    }
    
    /**
     * Lists every contact uid except empty ones and the current user's. Uids are paired with phone
     * numbers by index, as in getUserInfo. Unlike getUserInfo, it reads VSCONTACTLIST and does not
     * wait for the contact load flag.
     */
    public void setGetFriendsProvider() {

        RongIM.setGetFriendsProvider(new RongIM.GetFriendsProvider() {
            @Override
            public List<RongIMClient.UserInfo> getFriends() {
                CustomLog.i(TAG, "getFriends(),...");
                List<RongIMClient.UserInfo> list = new ArrayList<>();

                for(VsContactItem vsc : VsPhoneCallHistory.VSCONTACTLIST){
                    int i = 0;
                    Iterator<String> it = vsc.mContactUid.iterator();
                    while(it.hasNext()){
                        String uid = it.next();
                        String name = vsc.mContactName;
                        String uri = "http://m.example/nianhui/staff/subimg/" + vsc.phoneNumList.get(i++) + ".jpg";

                        if (TextUtils.isEmpty(uid)) {
                            CustomLog.i(TAG, "setGetFriendsProvider(), name = " + name);
                        } else if (uid.equals(getCurUserId())) {
                            CustomLog.i(TAG, "setGetFriendsProvider(), name = " + name + ", is u self.");
                        } else {
                            RongIMClient.UserInfo user = new RongIMClient.UserInfo(uid, name, uri);
                            list.add(user);
                        }
                    }
                }
                return list;
            }
        });
    }

    public void setGetLocationProvider(){
        // Stores the service's callback on the shared object, then opens LocationActivity to get a
        // location.
        RongIM.setLocationProvider(new RongIM.LocationProvider() {
            @Override
            public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
                //开发者去定位，定位成功后调用此方法告诉我们定位信息。
                ConnectionIm.getInstance().setLastLocationCallback(locationCallback);
                Intent intent = new Intent(context, LocationActivity.class);
                context.startActivity(intent);
            }
        });
    }

    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
        this.mLastLocationCallback = lastLocationCallback;
    }

    public void setOnclickMessage(){
        /**
         * 设置会话界面操作的监听器。
         */
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {

            /**
             * 用户点击头像后执行。
             *
             * @param context          上下文。
             * @param conversationType 发生点击操作的会话类型。
             * @param user             被点击的用户的信息。
             * @return 如果用户自己处理了点击后的逻辑处理，则返回 true， 否则返回 false, false 走融云默认处理方式。
             */
            @Override
            public boolean onClickUserPortrait(Context context, RongIMClient.ConversationType conversationType, RongIMClient.UserInfo user) {
                Log.d(TAG, conversationType.getName() + ":" + user.getName());
                // Returns true after only logging, so a portrait tap does nothing more.
                return true;
            }

            /**
             * 用户点击消息后执行。
             *
             * @param context          上下文。
             * @param message          被点击的消息的实体信息。
             * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, false 走融云默认处理方式。
             */
            @Override
            public boolean onClickMessage(Context context, RongIMClient.Message message) {
                // Location messages open LocationActivity with the message content as an extra.
                // Returning false still lets the default handling run.
                if (message.getContent() instanceof LocationMessage) {
                    Intent intent = new Intent(context, LocationActivity.class);
                    intent.putExtra("location", message.getContent());
                    context.startActivity(intent);
                }
                Log.d(TAG, message.getObjectName() + ":" + message.getMessageId());
                return false;
            }
        });
    }

    public void changeContactsData(final Context mContext,
            final String uids) {

        // Runs on a new thread; failures are only printed and the caller gets no result.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CoreBusiness.getInstance().changeContactsData(mContext,
                            uids);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * create discussion chat
     *
     * @param context
     * @param targetUserIds
     * @param title
     */
    public Boolean createDiscussionChat(final Context context,
            List<String> targetUserIds, final String title) {

        // Returns false after a toast when not logged in, when no one is selected, or when the
        // only choice is the current user. true means the create request was sent, not that the
        // discussion exists.
        if (isNotLogined()) {
            Toast.makeText(context, R.string.im_login_first,
                    Toast.LENGTH_LONG).show();
            return false;
        }

        if(targetUserIds == null){
            Toast.makeText(context, "至少选择一个人",
                    Toast.LENGTH_LONG).show();
            return false;
        }

        CustomLog.i(TAG, "createDiscussionChat(), select contact has : "
                + targetUserIds.size());
        if(targetUserIds.size() == 0){
            Toast.makeText(context, "至少选择一个人",
                    Toast.LENGTH_LONG).show();
            return false;
        }else if (targetUserIds.size() == 1
                && targetUserIds.get(0). equals(mRongIMClient.getCurrentUserInfo().getUserId())) {
            Toast.makeText(context,
                    R.string.im_canot_chat_with_youself,
                    Toast.LENGTH_LONG).show();
            return false;
        }
        RongIMClient.CreateDiscussionCallback callback = new RongIMClient.CreateDiscussionCallback() {

            @Override
            public void onError(RongIMClient.CreateDiscussionCallback.ErrorCode errorCode) {
                Log.i(TAG,
                        "createDiscussionChat() success errorCode ="
                                + errorCode.getValue());
            }

            @Override
            public void onSuccess(String result) {

                Log.i(TAG, "createDiscussionChat() success s =" + result);
                Uri uri = Uri
                        .parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(RongIMClient.ConversationType.DISCUSSION.getName().toLowerCase())
                        .appendQueryParameter("targetId", result)
                        .appendQueryParameter("title", title).build();
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }

        };
        mRongIMClient.createDiscussion(title, targetUserIds, callback);
        return true;
    }

    public void startPrivateChat(final Context context, String targetUserId, String title) {

        // The login check runs before argument validation, so a caller that is not logged in gets
        // a toast, not an exception.
        if (isNotLogined()) {
            Toast.makeText(context, R.string.im_login_first,
                    Toast.LENGTH_LONG).show();
            return;
        }

        if (context == null || TextUtils.isEmpty(targetUserId)) {
            throw new IllegalArgumentException();
        }
        Uri uri = Uri
                .parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(RongIMClient.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", targetUserId)
                .appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void startConversationSetting(final Context context, RongIMClient.ConversationType type, String targetId) {

        // Only checks that a client exists, which is looser than isNotLogined. The settings screen
        // also requires contacts to be fully loaded.
        if (mRongIMClient == null) {
            Toast.makeText(context, R.string.im_login_first,
                    Toast.LENGTH_LONG).show();
            return;
        }
        CustomLog.i(TAG, "isLoadVsContactOver = " + CoreBusiness.isLoadVsContactOver);
        if (!CoreBusiness.isLoadVsContactOver) {
            Toast.makeText(context, R.string.im_contact_loading,
                    Toast.LENGTH_LONG).show();
            return;
        }

        if (context == null || TextUtils.isEmpty(targetId)) {
            throw new IllegalArgumentException();
        }

        // open the ConversationSettingFragment
        Uri uri = Uri
                .parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("im_conversationsetting")
                .appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }


    /**
     * clear the unreadcount
     *
     * @param type
     * @param targetId
     */
    public void clearUnReadMessage(RongIMClient.ConversationType type, String targetId) {
        // Works on the local database through DBHelper and needs no live connection; the same
        // holds for the readers below.
        DBHelper.getInstance().clearUnReadMessage(type, targetId);
    }

    /**
     * get the unreadcount
     */
    public static int getTotalUnreadCount(){
        // Static, so it can be read without the shared instance.
        return DBHelper.getInstance().getTotalUnreadCount();
    }


    /**
     * get back message.
     *
     * @param type
     * @param targetId
     * @param num
     * @return
     */
    public List getLastMessageList(RongIMClient.ConversationType type, String targetId, int num) {
        // Passes num straight to DBHelper's getLasetMessageList.
        return DBHelper.getInstance().getLasetMessageList(type, targetId, num);
    }

    public List getMessageList(RongIMClient.ConversationType type, String targetId, int outputFromId, int num) {

        return DBHelper.getInstance().getMessageList(type, targetId, outputFromId, num);
    }


    /**
     * delete a message by id();
     *
     * @param messageIdList
     */
    public void deleteMessage(ArrayList messageIdList) {
        DBHelper.getInstance().deleteMessage(messageIdList);
    }
    
    public void quitChatRoom(String chatRoomId,
            RongIMClient.OperationCallback callback) {
        // Throws where other methods show a toast.
        if (mRongIMClient == null) {
            throw new RuntimeException("Connect is not initialized!");
        }
        if (TextUtils.isEmpty(chatRoomId)) {
            throw new IllegalArgumentException();
        }
        mRongIMClient.quitChatRoom(chatRoomId, callback);
    }
    
    /**
     * Reconnects only when no client exists. RCloudContext.init runs afterwards, which is why
     * connect tolerates a null RCloudContext.
     */
    public void checkLogin(Context context) {
        boolean isNotLogined = (mRongIMClient == null);
        CustomLog.i(TAG, "isNotLogined = " + isNotLogined);
        if (isNotLogined) {
            rongcloudConnection(context);
        }

        if(RCloudContext.getInstance() == null){
            RCloudContext.init(context);
        }
    }
    
    /**
     * All four conditions must hold. A netmode of 0 counts as not logged in even when a client
     * exists.
     */
    private boolean isNotLogined() {
        CustomLog.i(TAG, "isNotLogined()...");
        boolean result = true;
        if ((mRongIMClient != null)
                && (mRongIMClient.getCurrentUserInfo() != null)
                && (RCloudContext.getInstance() != null)
                 && (GlobalVariables.netmode != 0)) {
            result = false;
        }
        CustomLog.i(TAG, "isNotLogined()... " + result);
        return result;
    }

    public void init(Context context) {
        //set your package name.
        Res.setPackageName(context.getResources().getString(R.string.packagename));

        String appKey = "YOUR_RONGCLOUD_APP_KEY";
        // Saved to the RONG_SDK preferences, where getAppKey reads it, before RongIM.init runs.
        saveAppKeyToRC(context, appKey);

        RongIM.init(context);
    }

    public void setOnReceiveMessageListener() {
        if (mRongIMClient != null) {
            Log.i(TAG, "receiver message, left = , newMessageCount = ");
            // Does nothing when called before a client exists.
            mRongIMClient.setOnReceiveMessageListener(
                    new RongIMClient.OnReceiveMessageListener(){

                        /**
                         * 收到消息的处理。
                         *
                         * @param message 收到的消息实体。
                         * @param left 剩余未拉取消息数目。
                         */
                        @Override
                        public void onReceived(RongIMClient.Message message, int left) {
                            // Only logs. It needs RCloudContext to exist when a message arrives.
                            int newMessageCount = RCloudContext.getInstance().getNotificationNewMessageCount();
                            Log.i(TAG, "receiver message, left = " + left + ", newMessageCount = " + newMessageCount);
                        }
                    });
        }
    }

    /**
     * Sends the brand id, the stored user id and the phone number as the name, with no image. The
     * answer always goes to iGetTokenCallback.
     */
    private void getToken(Context context,boolean gotoLoginPage) {
        String kcid = VsUserConfig.getDataString(context,
                "PREFS_ID_OF_KC");

        String brandid = DfineAction.brandid;
        String userId = kcid;
        String userName = VsUserConfig.getDataString(context,
                "PREFS_PHONE_NUMBER");
        String userImageUri = null;

        IMGetTokenInfo info = new IMGetTokenInfo(brandid,userId,userName,userImageUri,gotoLoginPage, iGetTokenCallback);
        HttpManager.getInstance().getToken(context, info);
    }

    private void getToken(Context context) {
        getToken(context,false);
    }

    public int getConversationUnRedCount(final Context mContext) {
        // 0 until checkLogin's connect has a client, e.g. while the token is still fetched.
        checkLogin(mContext);
        return mRongIMClient != null ? mRongIMClient.getTotalUnreadCount() : 0;
    }

    public void setReceiveMessageListener(final Context mContext,
            final RongIM.OnReceiveMessageListener listener) {

        // checkLogin initialises RCloudContext when it is missing, so the dereference below has an
        // object.
        checkLogin(mContext);
        RCloudContext.getInstance().setReceiveMessageListener(listener);
    }

    public RongIMClient.UserInfo getCurUserInfo() {
        // Null while no client exists.
        return mRongIMClient != null ? mRongIMClient.getCurrentUserInfo() : null;
    }

    public String getCurUserId() {
        RongIMClient.UserInfo user = getCurUserInfo();
        return user != null ? user.getUserId() : null;
    }

    /**
     *
     * @param context
     * @return null means: never used the RC.
     */
    public String getLastToken(final Context context){

        // Holds whatever token connect last tried, which may be one the server refused.
        SharedPreferences mPreferences = context.getSharedPreferences("RONG_SDK", Context.MODE_PRIVATE);
        String token = null;
        if(mPreferences != null){
            token = mPreferences.getString("token_value", null);
        }
        return token;
    }

    public String getAppKey(final Context context){
        SharedPreferences mPreferences = context.getSharedPreferences("RONG_SDK", Context.MODE_PRIVATE);
        String appKey = null;
        if(mPreferences != null){
            appKey = mPreferences.getString("app_key", null);
        }
        return appKey;
    }

    /**
     * add a list of userIds to a discussion
     * @param discussionId
     * @param userIdList
     * @param callback
     */
    public void addMemberToDiscussion(String discussionId, List<String> userIdList, RongIMClient.OperationCallback callback) {

        // userIdList must not be null. Any exception from the client call, including a null
        // mRongIMClient, is reported to callback as UNKNOWN.
        CustomLog.e(TAG, "size:" + userIdList.size());
        try {
            mRongIMClient.addMemberToDiscussion(discussionId, userIdList, callback);
        }catch (Exception e){
            CustomLog.e(TAG, "一个手机号码多个联系人或者一个联系人多个手机号");
            callback.onError(RongIMClient.OperationCallback.ErrorCode.UNKNOWN);
        }

    }
    
    public UIConversation updateUIConversation(
            RongIMClient.ConversationType type, String targetId) {
        UIConversation conversation = DBHelper.getInstance()
                .getConversation(type, targetId);
        return conversation;

    }

    /**
     * infos for more member of one discussion.
     * @param context
     * @param discussionId
     * @param userIds
     */
    public void startDiscussionMemberSelect(Context context, String discussionId, List userIds) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        // Example: ids ["a","b"] give userIds=a,b. The discussionId parameter is added only when
        // it is non-empty.
        String userIdStr = TextUtils.join(",", userIds);
        Uri.Builder builder = Uri
                .parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("friend")
                .appendPath(RongIMClient.ConversationType.DISCUSSION.getName().toLowerCase())
                .appendQueryParameter("userIds", userIdStr);
        if (!TextUtils.isEmpty(discussionId)) {
            builder.appendQueryParameter("discussionId",discussionId);
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, builder.build()));
    }

    /**
     * discussion exit of one member
     * @param discussionId
     * @param userId
     */
    public void removeMemberFromDiscussion(String discussionId,String userId,
                                           RongIM.OperationCallback callback){

        // Validates every precondition first. The removal itself goes through MessageLogic;
        // mRongIMClient is only checked.
        if (discussionId == null || TextUtils.isEmpty(discussionId) ||
                (MessageLogic.getInstance() == null) ||
                (mRongIMClient == null) ||(TextUtils.isEmpty(userId))) {
            throw new IllegalArgumentException("参数异常。");
        }

        MessageLogic.getInstance().removeMemberFromDiscussion(discussionId,userId,callback);
    }

}

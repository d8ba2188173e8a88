/*
 * Exercises the ConnectionIm singleton against a local API server and the RongCloud client
 * classes. The tests cover how an IM token is fetched, stored, reused, replaced when refused and
 * retried when the answer fails, and the connect-result broadcast and providers set on login. They
 * also cover the user-info and friends providers, refusals before login, the screens opened for
 * chats, discussions and settings, and discussion membership, message lists and unread counts.
 * setUp starts a fresh server and tearDown stops it and calls TestEnv.reset after each test.
 */
package com.renrivo.base.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ixlafen.R;
import com.renrivo.TestEnv;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.renrivo.base.db.provider.VsPhoneCallHistory;
import com.renrivo.base.item.VsContactItem;
import com.renrivo.base.service.VsCoreService;
import com.renrivo.netphone.data.process.CoreBusiness;
import com.telteza.functions.HttpManager;
import com.telteza.functions.im.IMGetTokenInfo;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.contacts.PhoneBook;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionImTest {

    private ApiServer mServer;
    private Application mApp;
    /**
     * Every test instance takes the same ConnectionIm.getInstance() object, so tests rely on the
     * tearDown reset between them rather than on a new instance.
     */
    private final ConnectionIm mIm = ConnectionIm.getInstance();

    @Before
    public void setUp() throws Exception {
        mApp = TestEnv.app();
        mServer = TestEnv.startApi();
        // mCaller is assigned here although its field is declared further down. It is the context
        // that starts screens, so lastStarted() finds their intents.
        mCaller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        TestEnv.reset();
    }

    private int tokenRequests() {
        // Counts the recorded requests to the token path; each fetch attempt, first try or retry,
        // adds one.
        return Collections.frequency(mServer.getRequests(), "/im_gw/token");
    }

    /** The screen that makes the calls. */
    private Activity mCaller;

    private Intent lastStarted() {
        // Pops the next activity intent recorded on the application's shadow, or null when nothing
        // was started.
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void loginFetchesTheTokenConnectsAndSetsTheProviders() {
        TestEnv.loginIm("13700000009");
        String token = VsUserConfig.getDataString(mApp, "kc_token_rongyun");
        // The stored token begins with the IM user id, and getLastToken returns that same stored
        // value.
        assertTrue(token.startsWith("im.ixlafen-10004."));
        assertEquals(token, mIm.getLastToken(mApp));
        assertEquals("YOUR_RONGCLOUD_APP_KEY", mIm.getAppKey(mApp));
        assertEquals("ixlafen-10004", mIm.getCurUserId());
        // The last broadcast must be the connect result, limited to this app's package and
        // carrying CONNECTED's value. The -9 default would expose a missing status extra.
        Intent status = shadowOf(mApp).getBroadcastIntents().get(shadowOf(mApp).getBroadcastIntents().size() - 1);
        assertEquals("action_connect_rc_result", status.getAction());
        assertEquals(mApp.getPackageName(), status.getPackage());
        assertEquals(RongIM.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue(), status.getIntExtra("status", -9));
        // A completed login leaves all four RongIM hooks installed: user info, friends, location
        // and conversation behaviour.
        assertNotNull(RongIM.getUserInfoProvider());
        assertNotNull(RongIM.getFriendsProvider());
        assertNotNull(RongIM.getLocationProvider());
        assertNotNull(RongIM.getConversationBehaviorListener());
    }

    @Test
    public void aStoredTokenConnectsAtOnceAndIsRenewedOnlyOnTheFirstLogin() throws Exception {
        TestEnv.loginIm("13700000009");
        // The first login makes two token requests. The second check shows that reconnecting with
        // the stored token adds none.
        assertEquals(2, tokenRequests());
        RongIMClient first = RCloudContext.getInstance().getRongIMClient();
        mIm.rongcloudConnection(mApp);
        // Waits until a new client object replaces the first and has a current user, which proves
        // a reconnect happened using the stored token.
        TestEnv.await(() -> RCloudContext.getInstance().getRongIMClient() != first
                && RCloudContext.getInstance().getRongIMClient().getCurrentUserInfo() != null);
        // Running pending work before counting makes sure any queued token request would already
        // have been sent.
        TestEnv.idle();
        assertEquals(2, tokenRequests());
    }

    @Test
    public void aRefusedTokenIsClearedAndFetchedAgain() {
        TestEnv.register("13700000009");
        // A forged token is stored for a registered user. Once the connection succeeds, the stored
        // token must have been replaced by a fetched one.
        VsUserConfig.setData(mApp, "kc_token_rongyun", "im.ixlafen-10004.forged");
        mIm.rongcloudConnection(mApp);
        TestEnv.await(() -> mIm.getCurUserInfo() != null);
        assertFalse(VsUserConfig.getDataString(mApp, "kc_token_rongyun").endsWith("forged"));
    }

    @Test
    public void aFailedTokenAnswerIsRetriedFiveTimes() throws Exception {
        // Id 99999 is not registered, so each token answer fails: one request plus five retries
        // gives 6.
        VsUserConfig.setData(mApp, "PREFS_ID_OF_KC", "99999");
        mIm.rongcloudConnection(mApp);
        TestEnv.await(() -> tokenRequests() == 6);
        // Each retry is queued before the answer's task ends, so an idle pool means no more are coming.
        TestEnv.idle();
        assertEquals(6, tokenRequests());
        // After the retries run out there is still no current user, so no connection was made.
        assertNull(mIm.getCurUserInfo());
    }

    @Test
    public void anUnreadableTokenAnswerIsRetriedFiveTimesToo() throws Exception {
        TestEnv.register("13700000009");
        // Signed with the old key, each request gets a 403 answer, which has no code to read.
        mServer.setKey("k2", 1, 1);
        mIm.rongcloudConnection(mApp);
        TestEnv.await(() -> tokenRequests() == 6);
        // A separate getToken call gets its own full run of six requests, taking the total from 6
        // to 12, so retries are not shared between requests.
        HttpManager.getInstance().getToken(mApp, new IMGetTokenInfo("ixlafen", "10004", "13700000009", null, false, null));
        TestEnv.await(() -> tokenRequests() == 12);
        TestEnv.idle();
        assertEquals(12, tokenRequests());
    }

    @Test
    public void tokenInfoWithoutACallbackStoresTheTokenAndConnects() {
        TestEnv.register("13700000009");
        // Per the test name, the info carries no callback, and getToken then stores the token and
        // connects without one.
        HttpManager.getInstance().getToken(mApp, new IMGetTokenInfo("ixlafen", "10004", "13700000009", null, false, null));
        TestEnv.await(() -> mIm.getCurUserInfo() != null);
        assertTrue(VsUserConfig.getDataString(mApp, "kc_token_rongyun").startsWith("im.ixlafen-10004."));
    }

    /**
     * Adds one entry per number to each of the three parallel lists, so phoneNumList,
     * localNameList and mContactUid stay the same length.
     */
    private static VsContactItem contact(String name, String... numbers) {
        VsContactItem item = new VsContactItem();
        item.mContactName = name;
        for (String number : numbers) {
            item.phoneNumList.add(number);
            item.localNameList.add("");
            item.mContactUid.add("");
        }
        return item;
    }

    @Test
    public void providersNameOneselfTheAgentContactsAndStrangers() {
        TestEnv.loginIm("13700000009");
        // The agent record is read from the addr_ip_list setting, with the keys portait,
        // agent_name and account spelled as the code reads them.
        VsUserConfig.setData(mApp, "addr_ip_list",
                "{\"portait\":\"http://p/agent.jpg\",\"agent_name\":\"客服\",\"account\":\"agent-1\"}");
        VsPhoneCallHistory.CONTACTLIST.add(contact("Alice", "13800000001"));
        VsPhoneCallHistory.CONTACTLIST.add(contact("Me", "13700000009"));
        VsPhoneCallHistory.CONTACTLIST.add(contact("Zhao", "13511110000", "13800000002"));
        // Maps phone numbers to IM user ids. Zhao's first number 13511110000 has no entry, so he
        // matches through his second number.
        CoreBusiness.getInstance().changeContactsData(mApp,
                "{\"13800000001\":{\"user_id\":\"ixlafen-10001\",\"client_id\":\"c1\"},"
                        + "\"13800000002\":{\"user_id\":\"ixlafen-10002\",\"client_id\":\"c2\"},"
                        + "\"13700000009\":{\"user_id\":\"ixlafen-10004\",\"client_id\":\"c4\"}}");
        RongIM.GetUserInfoProvider users = RongIM.getUserInfoProvider();
        RongIMClient.UserInfo self = users.getUserInfo("ixlafen-10004");
        // The logged-in user's own id is named "我自己" and gets a portrait named after the user's
        // own number.
        assertEquals("我自己", self.getName());
        assertTrue(self.getPortraitUri().endsWith("/13700000009.jpg"));
        assertEquals("客服", users.getUserInfo("agent-1").getName());
        assertEquals("http://p/agent.jpg", users.getUserInfo("agent-1").getPortraitUri());
        assertEquals("Alice", users.getUserInfo("ixlafen-10001").getName());
        // An id with no contact gets the product name followed by "聊友", and an empty id gives
        // null.
        assertEquals(mApp.getString(R.string.product) + "聊友", users.getUserInfo("ixlafen-77").getName());
        assertNull(users.getUserInfo(""));

        List<RongIMClient.UserInfo> friends = RongIM.getFriendsProvider().getFriends();
        // Only Alice and Zhao are friends, in contact-list order; the "Me" contact on the user's
        // own number is left out.
        assertEquals(2, friends.size());
        assertEquals("ixlafen-10001", friends.get(0).getUserId());
        assertEquals("ixlafen-10002", friends.get(1).getUserId());
        // A friend on a later number gets that number's portrait.
        assertTrue(friends.get(1).getPortraitUri().endsWith("/13800000002.jpg"));
    }

    @Test
    public void theStartMatchesTheContactsSoNamesAndSettingsAreReady() {
        PhoneBook.install().add("Alice", "13800000001");
        TestEnv.register("13700000009");
        // Starting the core service with one phone-book contact loads the contacts and connects.
        // The test waits for both before checking the name match.
        Robolectric.buildService(VsCoreService.class).create().startCommand(0, 1);
        TestEnv.await(() -> CoreBusiness.isLoadVsContactOver && mIm.getCurUserInfo() != null);
        assertEquals("Alice", RongIM.getUserInfoProvider().getUserInfo("ixlafen-10001").getName());
        mIm.startConversationSetting(mCaller, RongIMClient.ConversationType.PRIVATE, "ixlafen-10001");
        // With the contacts loaded, the private settings screen opens at once, addressed by this
        // URI path.
        assertEquals("/im_conversationsetting/private", lastStarted().getData().getPath());
    }

    @Test
    public void callsAreRefusedBeforeLogin() {
        // Before login the unread count is 0, a private chat only shows the login-first toast, a
        // discussion is refused and no settings screen starts.
        assertEquals(0, mIm.getConversationUnRedCount(mCaller));
        mIm.startPrivateChat(mCaller, "ixlafen-10001", "Alice");
        assertEquals(mApp.getString(R.string.im_login_first), ShadowToast.getTextOfLatestToast());
        assertFalse(mIm.createDiscussionChat(mCaller, Arrays.asList("ixlafen-10001"), "t"));
        mIm.startConversationSetting(mCaller, RongIMClient.ConversationType.PRIVATE, "ixlafen-10001");
        assertNull(lastStarted());
        // The chat-room and discussion-member calls fail by throwing before login instead of
        // reporting through the callback.
        try {
            mIm.quitChatRoom("room", null);
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            mIm.removeMemberFromDiscussion("d", "u", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void chatsDiscussionsAndSettingsOpenTheirScreens() {
        TestEnv.loginIm("13700000009");
        mIm.startPrivateChat(mCaller, "ixlafen-10001", "Alice");
        Uri chat = lastStarted().getData();
        assertEquals("rong://com.ixlafen/conversation/private?targetId=ixlafen-10001&title=Alice", chat.toString());

        // A null member list, an empty one, or one holding only the user's own id fails; the last
        // case also shows the cannot-chat-with-yourself toast.
        assertFalse(mIm.createDiscussionChat(mCaller, null, "t"));
        assertFalse(mIm.createDiscussionChat(mCaller, new ArrayList<String>(), "t"));
        assertFalse(mIm.createDiscussionChat(mCaller, Arrays.asList("ixlafen-10004"), "t"));
        assertEquals(mApp.getString(R.string.im_canot_chat_with_youself), ShadowToast.getTextOfLatestToast());
        assertTrue(mIm.createDiscussionChat(mCaller, Arrays.asList("ixlafen-10001", "ixlafen-10002"), "Talk"));
        Uri discussion = lastStarted().getData();
        assertEquals("/conversation/discussion", discussion.getPath());
        String id = discussion.getQueryParameter("targetId");
        // The new discussion's members are the user's own id first, then the chosen members in the
        // order given.
        assertEquals(Arrays.asList("ixlafen-10004", "ixlafen-10001", "ixlafen-10002"),
                RCloudContext.getInstance().getRongIMClient().getDiscussion(id).getMemberIdList());

        // The contacts are not loaded yet, so the settings call only shows the loading toast and
        // starts nothing.
        mIm.startConversationSetting(mCaller, RongIMClient.ConversationType.DISCUSSION, id);
        assertEquals(mApp.getString(R.string.im_contact_loading), ShadowToast.getTextOfLatestToast());
        // Setting the static flag stands for a finished contact load, after which the same call
        // opens the discussion settings screen.
        CoreBusiness.isLoadVsContactOver = true;
        mIm.startConversationSetting(mCaller, RongIMClient.ConversationType.DISCUSSION, id);
        assertEquals("/im_conversationsetting/discussion", lastStarted().getData().getPath());

        mIm.startDiscussionMemberSelect(mCaller, id, Arrays.asList("a", "b"));
        Uri select = lastStarted().getData();
        assertEquals("/friend/discussion", select.getPath());
        // The picker receives the member ids joined with commas, plus the discussion id.
        assertEquals("a,b", select.getQueryParameter("userIds"));
        assertEquals(id, select.getQueryParameter("discussionId"));
    }

    /**
     * Records "ok" on success or the error code's name on failure. A fresh Result for each call
     * keeps an earlier outcome from passing a later check.
     */
    private static class Result extends RongIM.OperationCallback {
        String outcome;

        @Override
        public void onSuccess() {
            outcome = "ok";
        }

        @Override
        public void onError(ErrorCode errorCode) {
            outcome = errorCode.name();
        }
    }

    @Test
    public void membersMessagesAndUnreadCounts() {
        TestEnv.loginIm("13700000009");
        mIm.createDiscussionChat(mCaller, Arrays.asList("ixlafen-10001"), "Talk");
        String id = lastStarted().getData().getQueryParameter("targetId");
        Result result = new Result();
        mIm.addMemberToDiscussion(id, Arrays.asList("ixlafen-10002"), result);
        assertEquals("ok", result.outcome);
        mIm.removeMemberFromDiscussion(id, "ixlafen-10001", result = new Result());
        assertEquals("ok", result.outcome);
        // Removing the same member a second time reports NOT_IN_DISCUSSION through the callback
        // rather than throwing.
        mIm.removeMemberFromDiscussion(id, "ixlafen-10001", result = new Result());
        assertEquals("NOT_IN_DISCUSSION", result.outcome);
        mIm.quitChatRoom("room", result = new Result());
        assertEquals("ok", result.outcome);

        final int[] heard = {0};
        // The listener counts each delivered message, whatever its content.
        mIm.setReceiveMessageListener(mApp, (message, left) -> heard[0]++);
        RongIMClient.ConversationType type = RongIMClient.ConversationType.PRIVATE;
        for (int i = 0; i < 3; i++) {
            RongIMClient.deliver(type, "ixlafen-10001", "ixlafen-10001", new LocationMessage(i, i, "p" + i));
        }
        assertEquals(3, heard[0]);
        // The three deliveries show up as 3 in the total count, the per-context count and the
        // conversation's own unread count.
        assertEquals(3, ConnectionIm.getTotalUnreadCount());
        assertEquals(3, mIm.getConversationUnRedCount(mApp));
        assertEquals(3, mIm.updateUIConversation(type, "ixlafen-10001").getUnreadMessageCount());
        // The test takes the entry at index 1 of the two latest messages as the newest.
        List<?> last = mIm.getLastMessageList(type, "ixlafen-10001", 2);
        assertEquals(2, last.size());
        int newest = ((io.rong.imkit.model.UIMessage) last.get(1)).getMessage().getMessageId();
        assertEquals(1, mIm.getMessageList(type, "ixlafen-10001", newest - 1, 5).size());
        // Clearing the one conversation's unread messages brings the total back to 0.
        mIm.clearUnReadMessage(type, "ixlafen-10001");
        assertEquals(0, ConnectionIm.getTotalUnreadCount());
        // Deleting by id removes the message itself, so a 5-message request now returns only the
        // remaining 2.
        mIm.deleteMessage(new ArrayList<Object>(Arrays.asList(newest)));
        assertEquals(2, mIm.getLastMessageList(type, "ixlafen-10001", 5).size());
        // A conversation that never had a message gives null.
        assertNull(mIm.updateUIConversation(type, "nobody"));
    }
}

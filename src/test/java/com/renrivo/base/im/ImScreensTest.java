/*
 * Drives the IM screens themselves under Robolectric, starting each one from the intent that
 * ConnectionIm produced. A private chat lists delivered messages, adds new ones as they arrive,
 * and closes on a finish broadcast that asks for it. The discussion settings screen lists the
 * members and opens the invite picker with the discussion's details. Turning a private chat into a
 * discussion closes both the chat and its settings screen. Every test starts logged in and resets
 * the environment afterwards.
 */
package com.renrivo.base.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlafen.R;
import com.renrivo.TestEnv;
import com.renrivo.base.activity.contacts.VsInviteFriendsActivity;
import com.renrivo.netphone.data.process.CoreBusiness;

import io.rong.imlib.RongIMClient;
import io.rong.message.RichContentMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ImScreensTest {

    private ApiServer mServer;
    private Application mApp;
    private Activity mCaller;

    @Before
    public void setUp() throws Exception {
        mApp = TestEnv.app();
        mServer = TestEnv.startApi();
        TestEnv.loginIm("13700000009");
        mCaller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        TestEnv.reset();
    }

    /** The started intent, checked to reach the expected screen through the manifest's filters. */
    private Intent started(Class<? extends Activity> screen) {
        // Resolving through the package manager checks that the manifest's intent filters lead to
        // the expected screen. Setting the class afterwards lets Robolectric build that screen
        // from the same intent and data.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(screen.getName(), mApp.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent.setClass(mApp, screen);
    }

    /**
     * Wraps an XML payload as the extra of a rich message with title "t". It is package-visible so
     * RichAndLocationTest can reuse it.
     */
    static RichContentMessage rich(String extra) {
        RichContentMessage message = new RichContentMessage("t", "c", "");
        message.setExtra(extra);
        return message;
    }

    @Test
    public void privateChatShowsItsMessagesAndClosesOnTheFinishBroadcast() {
        RongIMClient.deliver(RongIMClient.ConversationType.PRIVATE, "ixlafen-10001", "ixlafen-10001",
                rich("<m><type>TXT</type><message><content>hi</content></message><date>d1</date></m>"));
        ConnectionIm.getInstance().startPrivateChat(mCaller, "ixlafen-10001", "Alice");
        PriConversationFragmentActivity chat = Robolectric.buildActivity(PriConversationFragmentActivity.class,
                started(PriConversationFragmentActivity.class)).setup().get();
        assertEquals("Alice", ((TextView) chat.findViewById(R.id.title_name_tv)).getText().toString());
        ListView list = (ListView) chat.findViewById(R.id.listview);
        // The message delivered before the screen opened is already listed as its one row.
        assertEquals(1, list.getAdapter().getCount());

        RongIMClient.deliver(RongIMClient.ConversationType.PRIVATE, "ixlafen-10001", "ixlafen-10001",
                rich("<m><type>TXT</type><message><content>again</content></message></m>"));
        // A message delivered while the screen is open reaches the list later, so the count is
        // awaited rather than checked at once.
        TestEnv.await(() -> list.getAdapter().getCount() == 2);

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(chat);
        // A finish broadcast whose extra is false must leave the screen open; the trivial await
        // lets the broadcast be handled before that check.
        manager.sendBroadcast(new Intent(PriConversationFragmentActivity.INTENT_ACTION_FINISH).putExtra("finish", false));
        TestEnv.await(() -> true);
        assertFalse(chat.isFinishing());
        manager.sendBroadcast(new Intent(PriConversationFragmentActivity.INTENT_ACTION_FINISH).putExtra("finish", true));
        TestEnv.await(chat::isFinishing);
    }

    @Test
    public void settingsListTheMembersAndAddOpensThePicker() {
        ConnectionIm.getInstance().createDiscussionChat(mCaller, Arrays.asList("ixlafen-10001", "ixlafen-10002"), "Talk");
        Intent discussion = started(ConversationFragmentActivity.class);
        String id = discussion.getData().getQueryParameter("targetId");
        CoreBusiness.getInstance().changeContactsData(mApp, "{}");
        ConnectionIm.getInstance().startConversationSetting(mCaller, RongIMClient.ConversationType.DISCUSSION, id);
        ConversationSettingFragmentActivity settings = Robolectric.buildActivity(ConversationSettingFragmentActivity.class,
                started(ConversationSettingFragmentActivity.class)).setup().get();
        ListView members = (ListView) settings.findViewById(R.id.listview);
        // The count is one more than the other members, and the last position is the entry that
        // opens the picker; the private case below shows 2 for one member.
        assertEquals(3, members.getAdapter().getCount());
        shadowOf(members).performItemClick(2);
        Intent add = shadowOf(mApp).getNextStartedActivity();
        assertEquals(VsInviteFriendsActivity.class.getName(), add.getComponent().getClassName());
        // The picker intent carries type 102, the discussion id, the type name and the current
        // members without the user's own id.
        assertEquals(102, add.getIntExtra("type", 0));
        assertEquals(id, add.getStringExtra("conversationId"));
        assertEquals("DISCUSSION", add.getStringExtra("conversationType"));
        assertEquals(Arrays.asList("ixlafen-10001", "ixlafen-10002"),
                add.getStringArrayListExtra("intent_added_member_ids_for_discussion"));

        // The left navigation button closes the settings screen.
        settings.findViewById(R.id.btn_nav_left_iv).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aPrivateChatTurnedIntoADiscussionClosesTheChatAndTheSettings() {
        ConnectionIm.getInstance().startPrivateChat(mCaller, "ixlafen-10001", "Alice");
        PriConversationFragmentActivity chat = Robolectric.buildActivity(PriConversationFragmentActivity.class,
                started(PriConversationFragmentActivity.class)).setup().get();
        CoreBusiness.getInstance().changeContactsData(mApp, "{}");
        // The chat's right navigation button opens its settings screen, which the next line builds
        // from the recorded intent.
        chat.findViewById(R.id.btn_nav_right_tv).performClick();
        ConversationSettingFragmentActivity settings = Robolectric.buildActivity(ConversationSettingFragmentActivity.class,
                started(ConversationSettingFragmentActivity.class)).setup().get();
        assertEquals(2, ((ListView) settings.findViewById(R.id.listview)).getAdapter().getCount());
        // This broadcast goes through the application's local manager, and both the settings
        // screen and the chat underneath it must close.
        LocalBroadcastManager.getInstance(mApp).sendBroadcast(new Intent("intent_td_from_private_to_discussion_succ"));
        TestEnv.await(() -> settings.isFinishing() && chat.isFinishing());
    }
}

/*
 * Drives TdRongActivity under Robolectric and checks several behaviours: which fragment it puts in
 * the content container for a rong view URI or a class-name extra, how its title and back button
 * behave, that user names for the settings screen are looked up off the main thread, how a push
 * brings a fresh IM client back, and how the connection-status list follows broadcasts. Each test
 * starts the API server and logs the IM user in during setUp. tearDown stops the server and resets
 * the test environment, so no test sees another's state.
 */
package com.renrivo.base.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlafen.R;
import com.renrivo.TestEnv;
import com.renrivo.base.db.provider.VsPhoneCallHistory;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.ConversationGroupListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.contacts.PhoneBook;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TdRongActivityTest {

    private ApiServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = TestEnv.app();
        mServer = TestEnv.startApi();
        // Every test starts as this logged-in IM user. The push tests later drop the client
        // instance so that the activity has to connect it again.
        TestEnv.loginIm("13700000009");
    }

    /**
     * Runs even after a failed test, so the next test always starts with the server stopped and
     * the environment reset.
     */
    @After
    public void tearDown() throws Exception {
        mServer.stop();
        TestEnv.reset();
    }

    /**
     * Builds the VIEW intent that the activity reads its route from. The path, with any query
     * string, follows the app's host, so rong("conversationlist") carries no targetId.
     */
    private static Intent rong(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.ixlafen/" + path));
    }

    /**
     * Resolves the container id by its resource name through getIdentifier, then asks the fragment
     * manager what sits in it. Returns null while no fragment has been added there.
     */
    private static Fragment shown(TdRongActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(activity.getResources()
                .getIdentifier("rc_content", "id", "com.ixlafen"));
    }

    @Test
    public void theUriOrTheExtraPicksTheFragment() {
        // Feeds an empty JSON object as the contact data before any screen is built.
        com.renrivo.netphone.data.process.CoreBusiness.getInstance().changeContactsData(mApp, "{}");
        // Each row pairs a route path with the fragment class it must produce. The last row puts
        // an extra segment ahead of the route name and must still select the group list.
        String[][] cases = {{"conversation/private?targetId=ixlafen-10001", ConversationFragment.class.getName()},
                {"conversationlist", io.rong.imkit.fragment.ConversationListFragment.class.getName()},
                {"conversationsetting/private?targetId=ixlafen-10001", ConversationSettingFragment.class.getName()},
                {"x/conversationgrouplist", ConversationGroupListFragment.class.getName()}};
        for (String[] c : cases) {
            // setup() takes each activity through create, start and resume before the container is
            // inspected.
            TdRongActivity activity = Robolectric.buildActivity(TdRongActivity.class, rong(c[0])).setup().get();
            // The path is the assertion message, so a failure names the row that broke.
            assertEquals(c[0], c[1], shown(activity).getClass().getName());
        }
        // With no URI, the class name in extra_fragment_content decides the fragment instead.
        Intent extra = new Intent(mApp, TdRongActivity.class).putExtra("extra_fragment_content",
                RcConnectStateTV.class.getName());
        TdRongActivity activity = Robolectric.buildActivity(TdRongActivity.class, extra).setup().get();
        assertTrue(shown(activity) instanceof RcConnectStateTV);
        // In this mode the right navigation button is hidden but still takes its layout space:
        // INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_nav_right_iv).getVisibility());

        TextView title = (TextView) activity.findViewById(R.id.title_name_tv);
        // Neither an empty string nor a zero resource id replaces the title, so after these three
        // calls the text is still the one set first.
        activity.initTitle("Chats");
        activity.initTitle("");
        activity.initTitle(0);
        assertEquals("Chats", title.getText().toString());
        // A real resource id replaces the title with that string.
        activity.initTitle(R.string.product);
        assertEquals(activity.getString(R.string.product), title.getText().toString());
        // Back finishes the whole activity here, not just the fragment.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsOpenedBeforeTheContactMatchLookUpNamesOffTheUiThread() {
        // Keeps the app's own provider so that the wrapper below can hand lookups to it.
        RongIM.GetUserInfoProvider provider = RongIM.getUserInfoProvider();
        boolean[] onUiThread = {false};
        RongIM.setGetUserInfoProvider(id -> {
            // The app's provider waits for the match: asked on the UI thread, it would freeze the screen.
            onUiThread[0] |= Looper.myLooper() == Looper.getMainLooper();
            // The flag uses |=, so once any main-thread call is seen it stays true and the wrapper
            // answers null. The test then fails on the assertion instead of blocking.
            return onUiThread[0] ? null : provider.getUserInfo(id);
        }, false);
        TdRongActivity activity = Robolectric.buildActivity(TdRongActivity.class,
                rong("conversationsetting/private?targetId=ixlafen-10001")).setup().get();
        // No lookup made while the screen was built ran on the main looper.
        assertFalse(onUiThread[0]);
        ListView members = (ListView) activity.findViewById(R.id.listview);
        // The contact is added only after the screen is up, so the member list must refresh once
        // loadContactData finishes. await polls until the first row is that name.
        PhoneBook.install().add("Alice", "13800000001");
        VsPhoneCallHistory.loadContactData(mApp, 0);
        TestEnv.await(() -> "Alice".equals(members.getAdapter().getItem(0)));
    }

    /**
     * Clears RongIM's static sInstance by reflection, so the next activity finds no client, as in
     * a newly started process.
     */
    private void freshProcess() throws Exception {
        java.lang.reflect.Field instance = RongIM.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aPushOpensTheConversationAtOnceOrAfterReconnectingAFreshProcess() throws Exception {
        // Carries an appId extra, as the push intents in these tests do.
        Intent push = rong("conversation/private?targetId=ixlafen-10001").putExtra("appId", "key");
        // With the client still connected from setUp, the conversation fragment is shown at once.
        assertTrue(shown(Robolectric.buildActivity(TdRongActivity.class, push).setup().get()) instanceof ConversationFragment);
        freshProcess();
        // Only create() is run, so the checks below see the reconnect still in progress: a dialog
        // is up and no fragment has been added yet.
        TdRongActivity activity = Robolectric.buildActivity(TdRongActivity.class, push).create().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shown(activity));
        // Once the reconnect completes, the dialog is closed, the success toast is the latest one
        // and the conversation fragment is in place.
        TestEnv.await(() -> shown(activity) != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.connect_auto_success), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof ConversationFragment);
    }

    @Test
    public void aFailedReconnectSaysSo() throws Exception {
        freshProcess();
        // Stores a token in the IM SDK preferences that the server does not accept, so the
        // reconnect after freshProcess fails.
        mApp.getSharedPreferences("RONG_SDK", 0).edit().putString("token_value", "im.forged").commit();
        Intent push = rong("conversation/private?targetId=ixlafen-10001").putExtra("appId", "key");
        TdRongActivity activity = Robolectric.buildActivity(TdRongActivity.class, push).create().get();
        // Waits for any toast, then checks that it carries the failure text and that no fragment
        // was added.
        TestEnv.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.connect_auto_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shown(activity));
    }

    /**
     * Lists every receiver currently registered on the application, so counts can be compared
     * before and after the activity is destroyed.
     */
    private List<BroadcastReceiver> receivers() {
        List<BroadcastReceiver> list = new ArrayList<BroadcastReceiver>();
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(mApp).getRegisteredReceivers()) {
            list.add(wrapper.getBroadcastReceiver());
        }
        return list;
    }

    @Test
    public void theListFollowsTheConnectionStatusAndReloadsOnFriends() {
        Intent extra = new Intent(mApp, TdRongActivity.class).putExtra("extra_fragment_content",
                RcConnectStateTV.class.getName());
        ActivityController<TdRongActivity> controller = Robolectric.buildActivity(TdRongActivity.class, extra).setup();
        RcConnectStateTV list = (RcConnectStateTV) shown(controller.get());
        TextView status = (TextView) list.getView().findViewById(R.id.connect_state);
        // Counted after setup, so the difference at the end covers only what this screen removes
        // on destroy.
        int before = receivers().size();

        // The intent is limited to another package, so the status must stay GONE.
        mApp.sendBroadcast(new Intent("action_connect_rc_result").putExtra("status", 2).setPackage("other.app"));
        TestEnv.await(() -> true);
        assertEquals(View.GONE, status.getVisibility());
        // Status 2 shows the disconnect prompt and status 0 hides it again.
        mApp.sendBroadcast(new Intent("action_connect_rc_result").putExtra("status", 2).setPackage(mApp.getPackageName()));
        TestEnv.await(() -> status.getVisibility() == View.VISIBLE);
        assertEquals(mApp.getString(R.string.conntect_state_prompt_disconnect), status.getText().toString());
        mApp.sendBroadcast(new Intent("action_connect_rc_result").putExtra("status", 0).setPackage(mApp.getPackageName()));
        TestEnv.await(() -> status.getVisibility() == View.GONE);

        // The list is reached by walking the fragment's view tree.
        ListView rows = findList(list.getView());
        // The count goes from 0 to 1 only after the jkey_get_vsuser_ok broadcast makes the list
        // reload the delivered conversation.
        assertEquals(0, rows.getAdapter().getCount());
        RongIMClient.deliver(RongIMClient.ConversationType.PRIVATE, "ixlafen-10001", "ixlafen-10001",
                new LocationMessage(1, 2, "here"));
        mApp.sendBroadcast(new Intent("jkey_get_vsuser_ok"));
        TestEnv.await(() -> rows.getAdapter().getCount() == 1);

        // Destroying the activity must unregister two receivers, leaving two fewer than were
        // counted before.
        controller.destroy();
        assertEquals(before - 2, receivers().size());
    }

    /**
     * Depth-first search that returns the first ListView it meets, which may be root itself. Only
     * ViewGroup children are descended into, and the result is null when the tree holds no
     * ListView.
     */
    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        android.view.ViewGroup group = (android.view.ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.view.ViewGroup) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

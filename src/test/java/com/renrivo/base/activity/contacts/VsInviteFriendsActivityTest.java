/*
 * Tests the contact picker VsInviteFriendsActivity in its SMS invite mode and its discussion
 * member modes. Each test works from a fixed phone book and a local API server, optionally
 * registers or logs in to IM, and loads contacts. It then opens the screen and waits until the
 * list adapter is set and the loading view is gone. Rows are read through the adapter wrapped
 * inside the ListView's adapter, and taps go to row views that adapter builds. Because the app
 * keeps contact lists and singletons in static fields, tearDown clears them after every test.
 */
package com.renrivo.base.activity.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlafen.R;
import com.renrivo.TestEnv;
import com.renrivo.base.dataprovider.DfineAction;
import com.renrivo.base.dataprovider.GlobalVariables;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.renrivo.base.db.provider.VsPhoneCallHistory;
import com.renrivo.base.item.VsContactHeadItem;
import com.renrivo.base.item.VsContactItem;
import com.renrivo.netphone.data.process.CoreBusiness;

import io.rong.imkit.RCloudContext;
import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.contacts.PhoneBook;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VsInviteFriendsActivityTest {

    private ApiServer mServer;
    private Application mApp;
    /**
     * Kept so a test can add more contacts before loading them.
     */
    private PhoneBook mBook;

    /**
     * The six contacts mix a plain mobile, a number with country code and spaces, a landline with
     * a dash and a non-Latin name; the invite tests expect only Bob, Carol and 张三 from them.
     */
    @Before
    public void setUp() throws Exception {
        mApp = TestEnv.app();
        mServer = TestEnv.startApi();
        mBook = PhoneBook.install();
        mBook.add("Alice", "13800000001").add("Bob", "13900000009").add("Carol", "+86 137 0000 0008")
                .add("Dave", "0571-8888888").add("张三", "13600000006").add("Eve", "13800000002");
    }

    /**
     * reset waits for the worker pool and then empties static lists such as CONTACTLIST, so no
     * test sees contacts or selections left by another.
     */
    @After
    public void tearDown() throws Exception {
        mServer.stop();
        TestEnv.reset();
    }

    /** Loads the device contacts and the API server's friend answer, as a previous visit would have. */
    private void loadContacts() {
        // Returns only once isLoadVsContactOver is set, which the tests here rely on as the sign
        // that the server's friend answer was applied.
        VsPhoneCallHistory.loadContactData(mApp, 0);
        TestEnv.await(() -> CoreBusiness.isLoadVsContactOver);
    }

    /**
     * Returns only after the adapter exists and load_contact_ll is GONE, so rows() can be read at
     * once; otherwise TestEnv.await fails after 10 s.
     */
    private ActivityController<VsInviteFriendsActivity> open(Intent intent) {
        ActivityController<VsInviteFriendsActivity> controller = Robolectric.buildActivity(VsInviteFriendsActivity.class,
                intent).setup();
        VsInviteFriendsActivity activity = controller.get();
        TestEnv.await(() -> list(activity).getAdapter() != null
                && activity.findViewById(R.id.load_contact_ll).getVisibility() == View.GONE);
        return controller;
    }

    /**
     * Tests that omit the type extra get the invite list.
     */
    private Intent picker(int type) {
        return new Intent(mApp, VsInviteFriendsActivity.class).putExtra("type", type);
    }

    private static ListView list(VsInviteFriendsActivity activity) {
        return (ListView) activity.findViewById(R.id.contactlistview);
    }

    /**
     * ListView wraps its adapter once header or footer views are added, so the cast is needed to
     * reach getData.
     */
    private static List<VsContactHeadItem> rows(VsInviteFriendsActivity activity) {
        return ((VsInviteFriendsAdapter) ((android.widget.HeaderViewListAdapter) list(activity).getAdapter())
                .getWrappedAdapter()).getData();
    }

    private static List<String> names(VsInviteFriendsActivity activity) {
        List<String> names = new ArrayList<String>();
        for (VsContactHeadItem item : rows(activity)) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * Builds a fresh row view instead of reading a laid-out child, so a click reaches the listener
     * the adapter sets on the row, even for rows off screen.
     */
    private static View row(VsInviteFriendsActivity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The confirm button's text carries the selection count, for example 确定(2) after two picks.
     */
    private static String button(VsInviteFriendsActivity activity) {
        return ((TextView) activity.findViewById(R.id.btn_nav_right_tv)).getText().toString();
    }

    @Test
    public void inviteListsNonUsersByLetterAndSendsTheSms() throws Exception {
        TestEnv.register("13700000009");
        loadContacts();
        VsInviteFriendsActivity activity = open(new Intent(mApp, VsInviteFriendsActivity.class)).get();
        // Alice, Dave and Eve are left out; the rest are sorted by letter, with 张三 after the Latin
        // names.
        assertEquals(Arrays.asList("Bob", "Carol", "张三"), names(activity));
        // The first row opens its letter section, so it carries the letter header.
        assertTrue(rows(activity).get(0).isFirstLetter());
        assertEquals("共3位联系人", ((TextView) activity.findViewById(R.id.contactnum)).getText().toString());

        // Trace: tap 0 picks Bob (1), tap 1 picks Carol (2), tap 1 again drops her (1), and a
        // fourth tap picks her again, so both are sent.
        row(activity, 0).performClick();
        row(activity, 1).performClick();
        assertEquals("确定(2)", button(activity));
        row(activity, 1).performClick();
        assertEquals("确定(1)", button(activity));
        row(activity, 1).performClick();
        activity.findViewById(R.id.btn_nav_right_tv).performClick();
        Intent sms = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Recipients are joined with ';' in list order, and Carol's number keeps the spaces and
        // country code it was stored with.
        assertEquals("smsto:13900000009;+86 137 0000 0008", sms.getData().toString());
        // No friend_invite text is stored in this test, so the default body is expected.
        assertEquals("http://m.ixlafen.example/wap/lx.c?a=%10004&s=sm", sms.getStringExtra("sms_body"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aListBuiltBeforeTheMatchIsRefreshedWithoutAppUsers() {
        VsInviteFriendsActivity activity;
        // The stand-in answers no request while this holds it: the list is built before the match is in.
        synchronized (mServer) {
            VsPhoneCallHistory.loadContactData(mApp, 0);
            // isloadContact turning false means the device contacts are read; the friend answer
            // cannot arrive yet because the server's lock is still held.
            TestEnv.await(() -> !VsPhoneCallHistory.isloadContact);
            // Opened inside the lock, so the screen builds its first list before any friend answer
            // exists.
            activity = open(new Intent(mApp, VsInviteFriendsActivity.class)).get();
        }
        // Once the lock is released the answer arrives, and the open screen must drop the app
        // users by itself, without being reopened.
        TestEnv.await(() -> CoreBusiness.isLoadVsContactOver && Arrays.asList("Bob", "Carol", "张三").equals(names(activity)));
    }

    @Test
    public void aDiscussionPickerWithAnEmptyPhoneBookAsksOnceAndShowsAnEmptyList() {
        TestEnv.loginIm("13900000003");
        // Installing the book again here, after setUp added six contacts, is what leaves the
        // picker with nothing to show.
        PhoneBook.install();
        VsInviteFriendsActivity activity = open(picker(VsInviteFriendsActivity.TYPE_MUL_SELECT_VS_USER)).get();
        assertTrue(rows(activity).isEmpty());
        // The server must see the friend request exactly once for this opening: not skipped, and
        // not repeated because the list came back empty.
        assertEquals(1, Collections.frequency(mServer.getRequests(), VsPhoneCallHistory.FRIEND_TARGET));
        activity.findViewById(R.id.btn_nav_right_tv).performClick();
        // Confirming with nothing selected only shows the toast; no activity is started.
        assertEquals("至少选择一个人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStoredInviteTextIsSentAndAFastSecondTapIsIgnored() {
        // A stored friend_invite value replaces the default SMS body.
        VsUserConfig.setData(mApp, "friend_invite", "join me");
        loadContacts();
        VsInviteFriendsActivity activity = open(new Intent(mApp, VsInviteFriendsActivity.class)).get();
        assertEquals(Arrays.asList("Bob", "Carol", "张三"), names(activity));
        row(activity, 0).performClick();
        activity.findViewById(R.id.btn_nav_right_tv).performClick();
        assertEquals("join me", shadowOf(mApp).getNextStartedActivity().getStringExtra("sms_body"));
        // This second tap comes immediately, so the screen must ignore it; getNextStartedActivity
        // returning null proves no second SMS intent was started.
        activity.findViewById(R.id.btn_nav_right_tv).performClick();
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void theLoadingViewShowsWhileContactsLoad() {
        // Set by hand so the screen believes contacts are still loading and shows its loading view
        // with search disabled.
        VsPhoneCallHistory.isloadContact = true;
        ActivityController<VsInviteFriendsActivity> controller = Robolectric.buildActivity(VsInviteFriendsActivity.class,
                new Intent(mApp, VsInviteFriendsActivity.class)).setup();
        VsInviteFriendsActivity activity = controller.get();
        View loading = activity.findViewById(R.id.load_contact_ll);
        TestEnv.await(() -> loading.getVisibility() == View.VISIBLE);
        assertFalse(activity.findViewById(R.id.vs_contact_cts_keyword).isEnabled());
        // The real load then completes, and the open screen must notice it, hide the loading view
        // and fill the list, giving the same three rows as the invite tests.
        VsPhoneCallHistory.loadContactData(mApp, 0);
        TestEnv.await(() -> list(activity).getAdapter() != null && loading.getVisibility() == View.GONE);
        assertEquals(3, rows(activity).size());
    }

    @Test
    public void searchFiltersAndHighlightsAndTheClearIconEmptiesIt() {
        loadContacts();
        VsInviteFriendsActivity activity = open(new Intent(mApp, VsInviteFriendsActivity.class)).get();
        EditText search = (EditText) activity.findViewById(R.id.vs_contact_cts_keyword);
        // "139" matches only Bob's number, and the number field comes back as a Spanned, meaning
        // the matched part is highlighted.
        search.setText("139");
        // await is needed because the filtered rows may only be posted on a later main looper
        // pass.
        TestEnv.await(() -> rows(activity).size() == 1);
        assertEquals("Bob", rows(activity).get(0).getName());
        CharSequence number = ((TextView) row(activity, 0).findViewById(R.id.contact_list_item_number)).getText();
        assertTrue(number instanceof Spanned);
        // The clear icon is visible while the keyword is not empty.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vs_contact_deleteImage).getVisibility());
        // "Car" matches by name, so the highlight moves to the name field.
        search.setText("Car");
        TestEnv.await(() -> rows(activity).size() == 1 && "Carol".equals(rows(activity).get(0).getName()));
        assertTrue(((TextView) row(activity, 0).findViewById(R.id.contact_list_item_name)).getText() instanceof Spanned);
        // Clearing brings back all three rows and hides the icon again.
        activity.findViewById(R.id.vs_contact_deleteImage).performClick();
        TestEnv.await(() -> rows(activity).size() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.vs_contact_deleteImage).getVisibility());
    }

    @Test
    public void theLetterBarShowsThePopupAndJumpsToTheLetter() {
        // Thirty contacts Zed10 to Zed39 make the list long enough to scroll and add a Z section
        // at the end.
        for (int i = 10; i < 40; i++) {
            mBook.add("Zed" + i, "135000000" + i);
        }
        loadContacts();
        VsInviteFriendsActivity activity = open(new Intent(mApp, VsInviteFriendsActivity.class)).get();
        View bar = activity.findViewById(R.id.aazz);
        View z = activity.findViewById(R.id.az27);
        // A nonzero height shows the letter bar has been laid out, so the touch coordinates below
        // are meaningful.
        assertTrue(z.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        // A down event one pixel inside the top-left corner of the Z cell, given in the bar's
        // coordinates.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, z.getLeft() + 1, z.getTop() + 1, 0));
        TestEnv.await(() -> true);
        // The popup shows the touched letter in tv_num4 and the letter before it in tv_num3.
        assertEquals("Z", ((TextView) activity.findViewById(R.id.tv_num4)).getText().toString());
        assertEquals("Y", ((TextView) activity.findViewById(R.id.tv_num3)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pop_view).getVisibility());
        // The list jumps so that Zed10, the first Z contact, is the top visible row.
        assertEquals(names(activity).indexOf("Zed10"), list(activity).getFirstVisiblePosition());
    }

    @Test
    public void aSearchDuringARebuildStillSeesTheWholeList() throws Exception {
        loadContacts();
        VsInviteFriendsActivity activity = open(new Intent(mApp, VsInviteFriendsActivity.class)).get();
        CountDownLatch building = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        VsContactItem first = new VsContactItem();
        // The rebuild waits at this contact until released: a search runs while it is under way.
        first.phoneNumList = new ArrayList<String>() {
            // The rebuild calls size() on this contact; the call signals building and then blocks
            // until release, holding the rebuild on its worker thread.
            @Override
            public int size() {
                building.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.size();
            }
        };
        // Inserted at index 0 so the rebuild blocks as soon as it starts on CONTACTLIST.
        VsPhoneCallHistory.CONTACTLIST.add(0, first);
        try {
            // REFERSHLISTACTION starts the rebuild; the await spins the looper until size() has
            // been reached.
            mApp.sendBroadcast(new Intent(DfineAction.REFERSHLISTACTION));
            TestEnv.await(() -> building.getCount() == 0);
            ((EditText) activity.findViewById(R.id.vs_contact_cts_keyword)).setText("B");
            // The search must still find Bob from the whole list, even though the rebuild has only
            // a partial list at this point.
            TestEnv.await(() -> Arrays.asList("Bob").equals(names(activity)));
        } finally {
            // Released in finally so the blocked worker ends even when an assertion fails;
            // otherwise tearDown's idle would wait out its full 15 s.
            release.countDown();
        }
    }

    @Test
    public void selectionAndSearchSurviveRecreation() {
        loadContacts();
        ActivityController<VsInviteFriendsActivity> controller = open(new Intent(mApp, VsInviteFriendsActivity.class));
        row(controller.get(), 0).performClick();
        ((EditText) controller.get().findViewById(R.id.vs_contact_cts_keyword)).setText("B");
        // recreate destroys the activity and builds a new one from saved state; the keyword, the
        // filtered row, its selection and the count must all come back.
        controller.recreate();
        VsInviteFriendsActivity activity = controller.get();
        TestEnv.await(() -> list(activity).getAdapter() != null && rows(activity).size() == 1);
        assertEquals("B", ((EditText) activity.findViewById(R.id.vs_contact_cts_keyword)).getText().toString());
        assertTrue(rows(activity).get(0).isSelected());
        assertEquals("确定(1)", button(activity));
    }

    @Test
    public void aDiscussionIsStartedWithAppUsersOnly() throws Exception {
        TestEnv.loginIm("13800000002");
        // Adds a contact with the logged-in user's own number, which must not be offered.
        mBook.add("Me", "13800000002");
        loadContacts();
        VsInviteFriendsActivity activity = open(picker(VsInviteFriendsActivity.TYPE_MUL_SELECT_VS_USER)).get();
        // Only Alice remains: Eve and Me carry the user's own number, and contacts who are not app
        // users are not offered in this mode.
        assertEquals(Arrays.asList("Alice"), names(activity));
        activity.findViewById(R.id.btn_nav_right_tv).performClick();
        assertEquals("至少选择一个人", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The pause keeps the next confirm from counting as a fast second tap, which the screen
        // ignores, as the invite test shows.
        Thread.sleep(600);
        row(activity, 0).performClick();
        activity.findViewById(R.id.btn_nav_right_tv).performClick();
        Intent discussion = shadowOf(mApp).getNextStartedActivity();
        // The discussion opens through a conversation URI whose targetId query names the new
        // discussion.
        assertEquals("/conversation/discussion", discussion.getData().getPath());
        RongIMClient.Discussion created = RCloudContext.getInstance().getRongIMClient()
                .getDiscussion(discussion.getData().getQueryParameter("targetId"));
        // Members are the current user first, then the picked contact.
        assertEquals(Arrays.asList("ixlafen-10002", "ixlafen-10001"), created.getMemberIdList());
        // With a single pick, the discussion is named after that contact.
        assertEquals("Alice", created.getName());
        assertTrue(activity.isFinishing());
    }

    /**
     * The ids passed in are shown as existing members, which cannot be unpicked.
     */
    private Intent addMembers(String type, String id, String... members) {
        return picker(VsInviteFriendsActivity.TYPE_MUL_SELECT_VS_USER_UN_EXIT).putExtra("conversationType", type)
                .putExtra("conversationId", id)
                .putStringArrayListExtra("intent_added_member_ids_for_discussion", new ArrayList<String>(Arrays.asList(members)));
    }

    @Test
    public void membersFromAPrivateChatMakeADiscussion() throws Exception {
        TestEnv.loginIm("13900000003");
        loadContacts();
        // Opened from a private chat with ixlafen-10001, so that id is listed as an existing
        // member.
        VsInviteFriendsActivity activity = open(addMembers("PRIVATE", "ixlafen-10001", "ixlafen-10001")).get();
        // Alice and Eve are the app users here; the login number is not in the book, so nobody is
        // excluded as self.
        assertEquals(Arrays.asList("Alice", "Eve"), names(activity));
        View member = row(activity, 0);
        // The member's row is disabled, and tapping it leaves the count at 0.
        assertFalse(member.isEnabled());
        member.performClick();
        assertEquals("确定(0)", button(activity));
        final boolean[] told = {false};
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = intent.getBooleanExtra("createDiscussionSuccess", false);
            }
        }, new IntentFilter("intent_td_from_private_to_discussion_succ"));
        // Picks Eve, the only new member.
        row(activity, 1).performClick();
        // Without a network the first confirm is refused; the second must not count the member twice.
        int netmode = GlobalVariables.netmode;
        GlobalVariables.netmode = 0;
        activity.findViewById(R.id.btn_nav_right_tv).performClick();
        assertEquals(mApp.getString(R.string.im_login_first), ShadowToast.getTextOfLatestToast());
        // Restored before the second confirm so the retry can go through.
        GlobalVariables.netmode = netmode;
        Thread.sleep(600);
        activity.findViewById(R.id.btn_nav_right_tv).performClick();
        Intent discussion = shadowOf(mApp).getNextStartedActivity();
        // Each member appears exactly once, even after the refused first attempt: the current
        // user, then the chat partner, then Eve.
        assertEquals(Arrays.asList("ixlafen-10003", "ixlafen-10001", "ixlafen-10002"), RCloudContext.getInstance()
                .getRongIMClient().getDiscussion(discussion.getData().getQueryParameter("targetId")).getMemberIdList());
        // The name joins the chosen contacts' names with commas, the existing member first.
        assertEquals("Alice,Eve", RCloudContext.getInstance().getRongIMClient()
                .getDiscussion(discussion.getData().getQueryParameter("targetId")).getName());
        // await is needed because the local broadcast may only be delivered on a later looper
        // pass.
        TestEnv.await(() -> told[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void membersAreAddedToADiscussionUpToFortyNine() throws Exception {
        TestEnv.loginIm("13900000003");
        loadContacts();
        List<String> ids = Arrays.asList("ixlafen-10001");
        final String[] id = {null};
        // Creates a one-member discussion first; its id comes back through the success callback.
        RCloudContext.getInstance().getRongIMClient().createDiscussion("Talk", ids, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String discussionId) {
                id[0] = discussionId;
            }

            @Override
            public void onError(ErrorCode errorCode) {
            }
        });
        // An unknown discussion id makes the add fail with a toast, and the screen stays open.
        VsInviteFriendsActivity refused = open(addMembers("DISCUSSION", "unknown", "ixlafen-10001")).get();
        row(refused, 1).performClick();
        refused.findViewById(R.id.btn_nav_right_tv).performClick();
        assertEquals(mApp.getString(R.string.rc_conversation_setting_add_discussion_member_failure),
                ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());

        // Forty-nine existing ids, duplicates included, plus one pick are refused with the maximum
        // prompt.
        String[] many = new String[49];
        Arrays.fill(many, "ixlafen-1");
        Thread.sleep(600);
        VsInviteFriendsActivity full = open(addMembers("DISCUSSION", id[0], many)).get();
        row(full, 1).performClick();
        full.findViewById(R.id.btn_nav_right_tv).performClick();
        assertEquals(mApp.getString(io.rong.imkit.Res.getInstance(mApp).string("friend_multi_choice_people_max_prompt")), ShadowToast.getTextOfLatestToast());

        Thread.sleep(600);
        // With a single existing member, the pick is added and the screen finishes.
        VsInviteFriendsActivity added = open(addMembers("DISCUSSION", id[0], "ixlafen-10001")).get();
        row(added, 1).performClick();
        added.findViewById(R.id.btn_nav_right_tv).performClick();
        assertTrue(added.isFinishing());
        // Members in order: the creator, the first member, then the added contact.
        assertEquals(Arrays.asList("ixlafen-10003", "ixlafen-10001", "ixlafen-10002"),
                RCloudContext.getInstance().getRongIMClient().getDiscussion(id[0]).getMemberIdList());
    }

    @Test
    public void theMemberSelectAddressOpensThePickerForThatDiscussion() {
        TestEnv.loginIm("13900000003");
        loadContacts();
        // The select call builds an intent for the picker; resolveActivity then checks that the
        // manifest maps it to VsInviteFriendsActivity.
        com.renrivo.base.im.ConnectionIm.getInstance().startDiscussionMemberSelect(
                Robolectric.buildActivity(android.app.Activity.class).setup().get(), "d-1",
                Arrays.asList("ixlafen-10001"));
        Intent select = shadowOf(mApp).getNextStartedActivity();
        assertEquals(VsInviteFriendsActivity.class.getName(),
                mApp.getPackageManager().resolveActivity(select, 0).activityInfo.name);
        // In this mode the title switches to vs_select_text, and the given id shows as a member
        // row.
        VsInviteFriendsActivity activity = open(select.setClass(mApp, VsInviteFriendsActivity.class)).get();
        assertEquals(mApp.getString(R.string.vs_select_text),
                ((TextView) activity.findViewById(R.id.title_name_tv)).getText().toString());
        assertTrue(rows(activity).get(0).isMembers());
    }

    @Test
    public void friendAnswersMatchEachNumberOfAContact() {
        // Each per-contact list is indexed by number, so every list needs one entry per phone
        // number.
        VsContactItem item = new VsContactItem();
        item.mContactName = "Two";
        item.phoneNumList.addAll(Arrays.asList("13500000001", "+86 13800000001"));
        item.localNameList.addAll(Arrays.asList("", ""));
        item.mContactUid.addAll(Arrays.asList("", ""));
        VsPhoneCallHistory.CONTACTLIST.add(item);
        // The answer key 13800000001 matches the second number, which is stored with +86 and a
        // space, so numbers are normalized before lookup.
        CoreBusiness.getInstance().changeContactsData(mApp,
                "{\"13800000001\":{\"user_id\":\"ixlafen-10001\",\"client_id\":\"c1\"}}");
        assertEquals(Arrays.asList("", "ixlafen-10001"), item.mContactUid);
        assertEquals(Arrays.asList("", "c1"), item.mContactCliendid);
        assertEquals(Arrays.asList(false, true), item.ISVsPhone);
        // One matched number is enough to make the contact an app user, and it is added once to
        // both VSCONTACTLIST and IMCONTACTLIST.
        assertTrue(item.isVsUser);
        assertEquals(Arrays.asList(item), VsPhoneCallHistory.VSCONTACTLIST);
        assertEquals(Arrays.asList(item), VsPhoneCallHistory.IMCONTACTLIST);

        // A later answer replaces the earlier match, number for number.
        CoreBusiness.getInstance().changeContactsData(mApp, "{\"13500000001\":{\"user_id\":\"ixlafen-10005\"}}");
        assertEquals(Arrays.asList("ixlafen-10005", ""), item.mContactUid);
        assertEquals(Arrays.asList(true, false), item.ISVsPhone);
        // The client id list keeps one entry per number even though this answer has no client_id.
        assertEquals(2, item.mContactCliendid.size());
        // An empty answer clears every match, so the contact drops out of VSCONTACTLIST.
        CoreBusiness.getInstance().changeContactsData(mApp, "{}");
        assertFalse(item.isVsUser);
        assertTrue(VsPhoneCallHistory.VSCONTACTLIST.isEmpty());
    }
}

/*
 * Calls CoreBusiness.httpAccess with an action name, a server path and an auth type, then checks
 * what each action leaves behind: VsUserConfig preferences, started activities and sent
 * broadcasts. Most tests register first, so the stored user exists before requests sent with the
 * uid auth type. setUp starts the API server and a plain activity that acts as the caller.
 * tearDown stops the server and resets the test environment.
 */
package com.renrivo.netphone.data.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.renrivo.TestEnv;
import com.renrivo.base.dataprovider.DfineAction;
import com.renrivo.base.dataprovider.GlobalVariables;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.renrivo.base.widgets.CustomDialogActivity;
import com.renrivo.softphone.UIDfineAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;
import java.util.List;

import standin.contacts.PhoneBook;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CoreBusinessActionsTest {

    private ApiServer mServer;
    private Application mApp;
    /**
     * The shared singleton instance, so any state it keeps carries across the calls within a test.
     */
    private final CoreBusiness mCore = CoreBusiness.getInstance();

    @Before
    public void setUp() throws Exception {
        mApp = TestEnv.app();
        mServer = TestEnv.startApi();
        // A set-up plain Activity serves as the calling screen for every request.
        mCaller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        TestEnv.reset();
    }

    /** The screen that asks, as a registration or bind screen would. */
    private Activity mCaller;

    /**
     * Pairs the varargs as key, value, key, value into the request table, so keyValues must have
     * an even length. For example, access(a, p, "uid", "flag", "old") sends {flag=old}. With no
     * pairs it passes null rather than an empty table.
     */
    private Object access(String action, String target, String authType, String... keyValues) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return mCore.httpAccess(mCaller, action, target, authType, keyValues.length == 0 ? null : params);
    }

    /**
     * Registers the test phone number with the key auth type and returns the server's result code.
     */
    private Object register() {
        return access("action_mo_reg", "/user/reg", "key", "phone", "13700000009");
    }

    private String pref(String key) {
        return VsUserConfig.getDataString(mApp, key);
    }

    private List<Intent> broadcasts() {
        return shadowOf(mApp).getBroadcastIntents();
    }

    @Test
    public void registrationStoresTheUserAndShowsTheDialog() {
        // Result 0 is success. The registration stores the id the server gave, the phone number
        // and a non-empty password, then opens CustomDialogActivity with the link 0000.
        assertEquals(0, register());
        assertEquals("10004", pref("PREFS_ID_OF_KC"));
        assertEquals("13700000009", pref("PREFS_PHONE_NUMBER"));
        assertTrue(pref("PREFS_PASSWORD_OF_KC").length() > 0);
        Intent dialog = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CustomDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("0000", dialog.getStringExtra("messagelink"));
    }

    @Test
    public void bindingWithAndWithoutAPhone() {
        register();
        // Drops the registration dialog from the started-activity queue.
        shadowOf(mApp).clearNextStartedActivities();
        // A phone parameter rebinds the account and replaces the stored number. A request with no
        // phone gives -16, and a path the server does not serve gives -99.
        assertEquals(0, access("action_mo_bind", "/user/bind", "uid", "phone", "13700000010"));
        assertEquals("13700000010", pref("PREFS_PHONE_NUMBER"));
        assertEquals(-16, access("action_mo_bind", "/user/bind", "uid", "none", "x"));
        assertEquals(-99, access("action_mo_bind", "/missing", "uid", "phone", "13700000011"));
    }

    @Test
    public void aRefusedSignStoresTheServersKeyAndTheNextRequestPasses() {
        // The server is set to hand out a new sign key and two numbers. The first register is
        // refused with 403 and stores all three, and a repeated register then succeeds with 0.
        mServer.setKey("k2", 3, 4);
        assertEquals(403, register());
        assertEquals("k2", pref("sign_tk"));
        // The default of 1 differs from both expected values, so a missing write would fail these
        // checks.
        assertEquals(3, VsUserConfig.getDataInt(mApp, "sign_an", 1));
        assertEquals(4, VsUserConfig.getDataInt(mApp, "sign_kn", 1));
        assertEquals(0, register());
    }

    @Test
    public void configurationAnswersAreStored() {
        register();
        access("action.getnumber", "/config/number", "key");
        assertEquals("10690000123", pref("JKEY_SENDNOTESERVICESPHONE"));

        // Both flags start true, so each request shows that it clears only its own flag: uid auth
        // clears recordinstall_with_uid, key auth clears recordinstall_no_uid.
        VsUserConfig.setData(mApp, "recordinstall_with_uid", true);
        VsUserConfig.setData(mApp, "recordinstall_no_uid", true);
        access("action.recordinstall", "/stat/install", "uid");
        // Reading with a default of true means the flag must be written as false, not merely
        // removed.
        assertFalse(mApp.getSharedPreferences("vs_user_config", 0).getBoolean("recordinstall_with_uid", true));
        access("action.recordinstall", "/stat/install", "key");
        assertFalse(mApp.getSharedPreferences("vs_user_config", 0).getBoolean("recordinstall_no_uid", true));

        access("action.tempconfig", "/config/template", "uid");
        assertEquals("来用Ixlafen打电话吧", pref("friend_invite"));
        assertEquals("/wap/vip", pref("vip_center_url"));

        access("action.goodsconfig", "/config/goods", "uid");
        // The goods answer sets a static flag, stores the goods info and broadcasts its own action
        // name last.
        assertTrue(DfineAction.IsStartGoodsConfig);
        assertTrue(pref("RechargeGoodsInfo").contains("g1"));
        assertEquals("action.goodsconfig", broadcasts().get(broadcasts().size() - 1).getAction());

        access("action_heart_beat", "/stat/heartbeat", "uid");
        // The heartbeat stores a value ten characters long for the active day.
        assertEquals(10, pref("report_on_active_day").length());

        // With flag old the ad config is written. After it is overwritten locally, flag ads-1
        // leaves the local value in place.
        access("action.actionAdsConfig", "/config/ads", "uid", "flag", "old");
        assertEquals("ad-d", pref("JKEY_AD_CONFIG_400501"));
        VsUserConfig.setData(mApp, "JKEY_AD_CONFIG_400501", "kept");
        access("action.actionAdsConfig", "/config/ads", "uid", "flag", "ads-1");
        assertEquals("kept", pref("JKEY_AD_CONFIG_400501"));

        access("action.signconfig", "/config/sign", "uid");
        assertEquals("每日签到", pref("sign_header"));

        access("action_gifpkgtime", "/config/gift", "uid");
        assertEquals("3600", pref("RegSurplus"));
        // JKey_start_time is compared in seconds and must lie after the current time.
        assertTrue(VsUserConfig.getDataLong(mApp, "JKey_start_time") > System.currentTimeMillis() / 1000);
    }

    @Test
    public void contactBackupUploadsTheVCardsAndStoresTheCount() throws Exception {
        register();
        PhoneBook.install().add("Alice", "13800000001", "13800000002");
        // The backup runs on its own thread, so the test polls until the renew time is stored
        // before checking the count. The server must hold one vCard for user 10004 with two TEL
        // lines and CRLF line ends.
        mCore.startThread(mApp, "/contacts/backup", "uid", null, "com.kc.logic.check_contacts");
        TestEnv.await(() -> pref("ContactRenewBakTime").length() > 0);
        assertEquals(1, VsUserConfig.getDataInt(mApp, "ContactServerNum", -1));
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Alice\r\nTEL:13800000001\r\nTEL:13800000002\r\nEND:VCARD\r\n",
                mServer.getBackup("10004"));
        assertTrue(pref("ContactBakTime").length() > 0);
    }

    @Test
    public void tokenAndFriendAnswers() {
        register();
        access("action_gettoken", "/voip/token", "uid");
        // The token must carry the user id from registration. The login broadcast is limited to
        // this package and carries the same token as sid_pwd.
        assertTrue(pref("kc_token").startsWith("voip.10004."));
        Intent login = broadcasts().get(broadcasts().size() - 1);
        assertEquals(UIDfineAction.ACTION_LOGIN, login.getAction());
        assertEquals(mApp.getPackageName(), login.getPackage());
        assertEquals(pref("kc_token"), login.getStringExtra("sid_pwd"));

        // Two numbers are sent comma-separated. Afterwards the stored friend info holds the IM id,
        // the ok broadcast is the latest one and the static load flag is set.
        access("action_getkcfriend", "/user/friends", "uid", "numbers", "13800000001,13500000000");
        assertTrue(pref("jkey_getkcuserinfo").contains("ixlafen-10001"));
        assertEquals("jkey_get_vsuser_ok", broadcasts().get(broadcasts().size() - 1).getAction());
        assertTrue(CoreBusiness.isLoadVsContactOver);
    }

    @Test
    public void otherActionsAreBroadcastAndNothingIsSentWithoutNetwork() {
        // An action not handled on its own is broadcast under its own name, with the raw JSON
        // answer in the json extra.
        access("action.unknown", "/config/number", "key");
        Intent other = broadcasts().get(broadcasts().size() - 1);
        assertEquals("action.unknown", other.getAction());
        assertTrue(other.getStringExtra("json").contains("10690000123"));

        // With netmode 0 the call returns the -99 connect-failure JSON string rather than a
        // number, and the server's request count does not grow.
        GlobalVariables.netmode = 0;
        int before = mServer.getRequests().size();
        assertEquals("{\"result\":-99,\"reason\":\"连接服务器失败!\"}", access("action.getnumber", "/config/number", "key"));
        assertEquals(before, mServer.getRequests().size());
        assertNull(mServer.getBackup("10004"));
    }
}

/*
 * Checks the CoreBusiness calls that fetch default configuration, upgrade info, report control,
 * access points and pulled notices. It also checks the notice receiver and CustomDialogActivity
 * that show what arrives. Work that runs in the background is waited on with TestEnv.await until
 * the preference, file change or notification it produces appears. setUp starts the API server and
 * tearDown stops it and resets the test environment.
 */
package com.renrivo.netphone.data.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.renrivo.TestEnv;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.ixlafen.R;
import com.renrivo.base.widgets.CustomDialogActivity;
import com.renrivo.netphone.ui.receiver.VsNoticeBroadcastReceiver;
import com.renrivo.weibo.WeiboShareWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CoreBusinessConfigTest {

    private ApiServer mServer;
    private Application mApp;
    private final CoreBusiness mCore = CoreBusiness.getInstance();

    @Before
    public void setUp() throws Exception {
        mApp = TestEnv.app();
        mServer = TestEnv.startApi();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        TestEnv.reset();
    }

    private String pref(String key) {
        return VsUserConfig.getDataString(mApp, key);
    }

    private String prefix() {
        // Full base address for the thread-starting calls, which take a complete URL rather than a
        // path.
        return mServer.getUri() + "/2.0/ixlafen";
    }

    @Test
    public void defaultConfigAndUpgradeInfoAreStored() throws Exception {
        mCore.defaultConfigAppMethod(mApp, "config/default", null, "key");
        assertEquals("voip.ixlafen.example", pref(VsUserConfig.JKEY_UCPASS_URL));
        assertEquals("8887", pref(VsUserConfig.JKEY_UCPASS_PORT));
        assertEquals("/wap/help", pref(VsUserConfig.JKEY_URL_HELP));
        assertEquals("/wap/charge", pref(VsUserConfig.JKEY_URL_CHARGE));
        assertEquals("每邀请一位好友送10分钟", pref("friend_detail"));
        assertTrue(pref("RechargePayTypesInfo").contains("alipay"));

        // A temp file takes the place of an earlier downloaded package. When upgrade info is
        // found, udateInfo returns true, stores the new version, and the file is deleted later on
        // another path, which await waits for.
        File apk = File.createTempFile("update", ".apk");
        VsUserConfig.setData(mApp, "JKey_update_apk_file_path", apk.getPath());
        assertTrue(mCore.udateInfo(mApp, "config/upgrade", null, "key"));
        assertEquals("1.0.1", pref("JKey_new_version"));
        TestEnv.await(() -> !apk.exists());

        // A path the server does not serve makes udateInfo return false.
        assertFalse(mCore.udateInfo(mApp, "config/missing", null, "key"));
    }

    @Test
    public void callbackReportAndAccessPointRequests() {
        // Builds the parameter string for the key auth type once and passes it to both threads.
        String params = mCore.returnParamStr(mApp, null, "key");
        mCore.startCallBackThread(mApp, prefix() + "/callback", params);
        mCore.startOtherHttpThread(mApp, prefix() + "/config/report_control", params, "action_report_control");
        // The wait keys on get_error_log because the background thread writes it. Report control
        // stores size 20, flag 1 and a ten-character error log value.
        TestEnv.await(() -> pref("get_error_log").length() > 0);
        assertEquals("20", pref(VsUserConfig.JKEY_REPORT_CONFIGSIZE));
        assertEquals("1", pref(VsUserConfig.JKEY_REPORT_CONFIGFLAG));
        assertEquals(10, pref("get_error_log").length());

        // The access-point check requests both /ping and /callback and then stores the server's
        // own URI as the URI prefix.
        mCore.startTestPointThread(mApp);
        TestEnv.await(() -> mServer.getRequests().contains("/ping") && mServer.getRequests().contains("/callback"));
        assertEquals(mServer.getUri(), pref(VsUserConfig.JKEY_URI_PREFIX));
    }

    private NotificationManager notifications() {
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Android parcels each broadcast when it is sent; Robolectric keeps the sender's Intent. */
    private Context parcelling() {
        return new ContextWrapper(mApp) {
            @Override
            public void sendBroadcast(Intent intent) {
                // Copying the intent before sending means receivers never hold the sender's
                // object, as on a device.
                super.sendBroadcast(new Intent(intent));
            }
        };
    }

    @Test
    public void pulledNoticesOpenTheFirstPopboxAndNotifyTheRest() {
        // The pull answer holds two notices. The first opens the dialog activity with id m1, the
        // other becomes the single notification, and m2 is stored as the pushed message id.
        mCore.httpAccess(parcelling(), "action_pull_msg", "/config/pull_msg", "key", null);
        TestEnv.await(() -> shadowOf(notifications()).size() == 1);
        Intent dialog = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CustomDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("m1", dialog.getStringExtra("messageid"));
        assertEquals("m2", pref(VsUserConfig.JKEY_PUSH_MSGID));
    }

    @Test
    public void aRepeatOfTheLastNoticeIsDropped() {
        // With m1 already stored, the m1 notice is dropped, so no dialog opens while the other
        // notice still posts a notification.
        VsUserConfig.setData(mApp, VsUserConfig.JKEY_PUSH_MSGID, "m1");
        mCore.httpAccess(mApp, "action_pull_msg", "/config/pull_msg", "key", null);
        TestEnv.await(() -> shadowOf(notifications()).size() == 1);
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void eachNotificationOpensItsOwnNotice() {
        // Sends two notices with different ids. Reading the id back from each notification's
        // content PendingIntent shows that each opens its own notice rather than both carrying the
        // later id.
        for (String id : new String[] {"n-a1", "n-b2"}) {
            new VsNoticeBroadcastReceiver().onReceive(mApp,
                    new Intent().putExtra("display_type", "sysbroadcast").putExtra("messageid", id));
        }
        Set<String> opened = new HashSet<String>();
        for (Notification notification : shadowOf(notifications()).getAllNotifications()) {
            opened.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("messageid"));
        }
        assertEquals(new HashSet<String>(Arrays.asList("n-a1", "n-b2")), opened);
    }

    /**
     * Starts the dialog with a title, a body, a link, a link type and whether the cancel button is
     * shown.
     */
    private CustomDialogActivity dialog(String link, String linkType, boolean cancel) {
        Intent intent = new Intent(mApp, CustomDialogActivity.class).putExtra("messagetitle", "T")
                .putExtra("messagebody", "B").putExtra("messagelink", link).putExtra("messagelinktype", linkType)
                .putExtra("cancelButton", cancel);
        return Robolectric.buildActivity(CustomDialogActivity.class, intent).setup().get();
    }

    @Test
    public void theNoticeDialogOpensItsLinkInsideOrOutside() {
        // With the link 0000, confirm only finishes the dialog and starts nothing. Passing cancel
        // as true shows the negative button.
        CustomDialogActivity none = dialog("0000", "in", true);
        assertEquals(android.view.View.VISIBLE, none.findViewById(R.id.negativeButton).getVisibility());
        none.findViewById(R.id.confirmButton).performClick();
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertTrue(none.isFinishing());

        // Link type in opens the link in WeiboShareWebViewActivity, whose AboutBusiness array
        // carries the URL at index 2.
        CustomDialogActivity inside = dialog("http://m.ixlafen.example/a", "in", false);
        assertEquals(android.view.View.GONE, inside.findViewById(R.id.negativeButton).getVisibility());
        inside.findViewById(R.id.confirmButton).performClick();
        Intent web = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WeiboShareWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.ixlafen.example/a", web.getStringArrayExtra("AboutBusiness")[2]);

        // Link type out hands the URL to a VIEW intent instead.
        dialog("http://m.ixlafen.example/b", "out", false).findViewById(R.id.confirmButton).performClick();
        Intent browser = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://m.ixlafen.example/b", browser.getDataString());
    }
}

/*
 * Tests ConnectionService through the UCS SDK calls and the broadcasts it sends and receives. It
 * covers starting after boot, logging in with a stored or fetched token, dialing by type, mapping
 * failure reasons to dial states, opening the call screen for an incoming call and releasing the
 * SDK on destroy. setUp registers a user against the API server, and login is detected through the
 * jkey_callserver_flag preference.
 */
package com.renrivo.softphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ixlafen.R;
import com.renrivo.TestEnv;
import com.renrivo.base.common.VsBizUtil;
import com.renrivo.base.dataprovider.GlobalVariables;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.renrivo.base.service.VsCoreService;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.UcsReason;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {

    private ApiServer mServer;
    private Application mApp;
    /**
     * Each test builds its own controller, kept in a field so that destroy can be driven.
     */
    private ServiceController<ConnectionService> mService;

    @Before
    public void setUp() throws Exception {
        mApp = TestEnv.app();
        mServer = TestEnv.startApi();
        TestEnv.register("13700000009");
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        TestEnv.reset();
    }

    private boolean loggedIn() {
        // Reads the raw preference with a default of false, so only a stored true counts as logged
        // in.
        return mApp.getSharedPreferences("vs_user_config", 0).getBoolean("jkey_callserver_flag", false);
    }

    /**
     * Scans the recorded broadcasts from the end and returns the newest one with that action, or
     * null if none was sent.
     */
    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    private void fetchToken() {
        // getToken works in the background; the wait ends once a non-empty kc_token is stored.
        VsBizUtil.getInstance().getToken(mApp);
        TestEnv.await(() -> VsUserConfig.getDataString(mApp, "kc_token").length() > 0);
    }

    @Test
    public void bootStartsTheCoreServiceAndTheSoftphoneLogsIn() {
        // Cleared so that the next started service found is the one the boot broadcast caused.
        shadowOf(mApp).clearStartedServices();
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestEnv.await(() -> shadowOf(mApp).peekNextStartedService() != null);
        Intent core = shadowOf(mApp).getNextStartedService();
        assertEquals(VsCoreService.class.getName(), core.getComponent().getClassName());
        // Robolectric only records started services, so the core service is run by hand. Its start
        // command must start ConnectionService, which is then created and has to log in.
        Robolectric.buildService(VsCoreService.class, core).create().startCommand(0, 1);
        Intent softphone = shadowOf(mApp).getNextStartedService();
        assertEquals(ConnectionService.class.getName(), softphone.getComponent().getClassName());
        mService = Robolectric.buildService(ConnectionService.class, softphone).create();
        TestEnv.await(this::loggedIn);
    }

    @Test
    public void aStoredTokenLogsInOnCreate() {
        fetchToken();
        mService = Robolectric.buildService(ConnectionService.class).create();
        TestEnv.await(this::loggedIn);
    }

    @Test
    public void withoutATokenNothingConnectsUntilOneIsFetched() {
        // With no token, creation sends no login broadcast and the SDK stays disconnected.
        // Fetching a token afterwards is enough to log in without recreating the service.
        mService = Robolectric.buildService(ConnectionService.class).create();
        TestEnv.await(() -> true);
        assertNull(lastBroadcast(UIDfineAction.ACTION_LOGIN));
        assertFalse(UCSService.isConnected());
        fetchToken();
        TestEnv.await(this::loggedIn);
    }

    @Test
    public void aRefusedTokenIsRenewedOnce() {
        // A token the server refuses leads to a renewal: the reconnect flag is set and a new token
        // for user 10004 replaces the forged one.
        VsUserConfig.setData(mApp, "kc_token", "voip.10004.forged");
        mService = Robolectric.buildService(ConnectionService.class).create();
        TestEnv.await(this::loggedIn);
        assertTrue(GlobalVariables.RE_CONNECT_FLAG);
        assertTrue(VsUserConfig.getDataString(mApp, "kc_token").startsWith("voip.10004."));
        assertFalse(VsUserConfig.getDataString(mApp, "kc_token").equals("voip.10004.forged"));
    }

    private void dial(int type) {
        // The type extra picks the route and result carries the number.
        mApp.sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL).putExtra("type", type).putExtra("result", "13800000001"));
        TestEnv.await(() -> true);
    }

    @Test
    public void dialsByTypeRingsAnswersAndTimesTheCall() {
        fetchToken();
        mService = Robolectric.buildService(ConnectionService.class).create();
        TestEnv.await(this::loggedIn);
        // Type 1 gives a voip- call id and type 0 a direct- id. Any other type, such as 7, also
        // ends up with a direct- id.
        dial(1);
        assertTrue(UCSCall.getCurrentCallId().startsWith("voip-"));
        dial(0);
        assertTrue(UCSCall.getCurrentCallId().startsWith("direct-"));
        dial(7);
        assertTrue(UCSCall.getCurrentCallId().startsWith("direct-"));
        // After the last dial, the state broadcast carries 300247, an answer broadcast has gone
        // out, and the timer reaches 00:02 with a callduration of 2.
        assertEquals(300247, lastBroadcast(UIDfineAction.ACTION_DIAL_STATE).getIntExtra("state", 0));
        assertTrue(lastBroadcast(UIDfineAction.ACTION_ANSWER) != null);
        TestEnv.await(() -> lastBroadcast(UIDfineAction.ACTION_CALL_TIME) != null
                && "00:02".equals(lastBroadcast(UIDfineAction.ACTION_CALL_TIME).getStringExtra("timer")));
        assertEquals(2L, lastBroadcast(UIDfineAction.ACTION_CALL_TIME).getLongExtra("callduration", 0));

        // Hanging up sends state 300225 and clears the call id. The count check allows at most one
        // broadcast after that, so the timer has stopped ticking.
        UCSCall.hangUp("");
        assertEquals(300225, lastBroadcast(UIDfineAction.ACTION_DIAL_STATE).getIntExtra("state", 0));
        int ticks = shadowOf(mApp).getBroadcastIntents().size();
        TestEnv.await(() -> true);
        assertNull(UCSCall.getCurrentCallId());
        assertTrue(ticks >= shadowOf(mApp).getBroadcastIntents().size() - 1);
    }

    @Test
    public void failureReasonsAreMappedToStates() {
        mService = Robolectric.buildService(ConnectionService.class).create();
        // Each pair is a reason code and the state expected in the broadcast. 300224 becomes
        // 300220 and 300248 becomes 300221, while every other code in the table, 499999 among
        // them, comes out unchanged.
        int[][] mapped = {{300224, 300220}, {300220, 300220}, {300248, 300221}, {300221, 300221}, {10003, 10003},
                {300215, 300215}, {300226, 300226}, {499999, 499999}};
        for (int[] pair : mapped) {
            mService.get().onDialFailed("c", new UcsReason(pair[0]));
            assertEquals(pair[1], lastBroadcast(UIDfineAction.ACTION_DIAL_STATE).getIntExtra("state", 0));
        }
        // Dialing while not logged in ends in state 300220.
        dial(1);
        assertEquals(300220, lastBroadcast(UIDfineAction.ACTION_DIAL_STATE).getIntExtra("state", 0));
    }

    @Test
    public void anIncomingCallOpensTheCallScreenWhoseButtonHangsUp() {
        fetchToken();
        mService = Robolectric.buildService(ConnectionService.class).create();
        TestEnv.await(this::loggedIn);
        // The incoming call must start SoftCallActivity. That screen shows the caller's number,
        // and its hands-off button ends the call and finishes the screen.
        UCSCall.incomingCall("13800000001", "13700000009");
        Intent screen = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SoftCallActivity.class.getName(), screen.getComponent().getClassName());
        SoftCallActivity activity = Robolectric.buildActivity(SoftCallActivity.class, screen).setup().get();
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.call_number_tv)).getText().toString());
        activity.findViewById(R.id.hands_off_id).performClick();
        assertNull(UCSCall.getCurrentCallId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyingTheServiceReleasesTheSdk() {
        fetchToken();
        mService = Robolectric.buildService(ConnectionService.class).create();
        TestEnv.await(this::loggedIn);
        // After destroy the SDK is disconnected and a dial no longer creates a call.
        mService.destroy();
        assertFalse(UCSService.isConnected());
        dial(1);
        assertNull(UCSCall.getCurrentCallId());
    }
}

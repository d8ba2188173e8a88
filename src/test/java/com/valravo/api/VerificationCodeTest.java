/*
 * Tests VerificationCode's two static calls, getVerificationCode to send a code and
 * doVerificationCode to check one, against an SmsVerifyServer that is created fresh for each test
 * and stopped after it. Each call reports once to a VerificationCodeListener, and Answer records
 * that report and blocks until it arrives. The tests pin the expected outcomes: a send gives
 * status 2 with 300250, and a check gives 1 with 300350 or -1 with 300351. Refused input gives
 * 300251, a server refusal 300252, an unreadable reply 300003 and an absent server 300001.
 */
package com.valravo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.renrivo.TestEnv;
import com.valravo.listener.UcsReason;
import com.valravo.listener.VerificationCodeListener;
import com.valravo.net.JsonRequester;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.sms.SmsVerifyServer;

@RunWith(RobolectricTestRunner.class)
public class VerificationCodeTest {

    /**
     * The server accepts this app id, while send("other-app", ...) is refused with 300252 and
     * message "10001".
     */
    private static final String APP = "ixlafen-app";
    /**
     * The phone has 11 digits and starts with 1, and the bad-input test shows that "23800000001"
     * and the 10-digit "1380000000" are refused.
     */
    private static final String PHONE = "13800000001";
    private SmsVerifyServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = TestEnv.app();
        // The permission is granted here for every test, and only the permission test revokes it,
        // through the telephony shadow.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A new server per test keeps sent codes and replies queued by answerNext from carrying
        // into another test.
        mServer = new SmsVerifyServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Collects the one callback that a call makes. */
    private static class Answer implements VerificationCodeListener {
        /**
         * The latch has a count of one, so await returns after the first callback, and any later
         * callback would only overwrite the fields.
         */
        final CountDownLatch done = new CountDownLatch(1);
        int status;
        UcsReason reason;
        Thread thread;

        @Override
        public void onVerificationCode(int status, UcsReason reason) {
            this.status = status;
            this.reason = reason;
            // The thread is recorded so the bad-input test can tell a refusal made synchronously
            // on the caller's thread from one delivered later.
            this.thread = Thread.currentThread();
            done.countDown();
        }

        Answer await() throws InterruptedException {
            // This fails the test after 15 seconds instead of hanging, and when the callback
            // already ran synchronously the latch is at zero and await returns at once.
            assertTrue(done.await(15, TimeUnit.SECONDS));
            return this;
        }
    }

    private Answer send(String appId, String phone) throws InterruptedException {
        Answer answer = new Answer();
        // send always uses session "s1", which is why mServer.sentCode(PHONE, "s1") finds the code
        // it sent.
        VerificationCode.getVerificationCode(mApp, "s1", appId, "register", 2, 60, 1, phone, answer);
        return answer.await();
    }

    private Answer check(String code) throws InterruptedException {
        Answer answer = new Answer();
        // check uses the same phone, app and session "s1" as send, so it is matched against the
        // code from the last send.
        VerificationCode.doVerificationCode(mApp, PHONE, code, APP, "s1", answer);
        return answer.await();
    }

    @Test
    public void aSentCodeChecksAndAWrongOneDoesNot() throws Exception {
        Answer sent = send(APP, PHONE);
        assertEquals(2, sent.status);
        assertEquals(300250, sent.reason.getReason());
        // The code is read back from the server by phone and session, since the test receives no
        // SMS.
        String code = mServer.sentCode(PHONE, "s1");
        assertNotNull(code);
        // The wrong code is checked twice and refused both times, yet the right code still passes
        // afterwards.
        assertEquals(-1, check("x" + code).status);
        assertEquals(300351, check("x" + code).reason.getReason());
        Answer ok = check(code);
        assertEquals(1, ok.status);
        assertEquals(300350, ok.reason.getReason());
    }

    @Test
    public void aTemplateNameAndSessionWithSpacesAndSymbolsAreSentIntact() throws Exception {
        Answer sent = new Answer();
        // The session and the template contain a space, "&" and non-ASCII text, and finding the
        // code under "s 2&x" shows the session reached the server unchanged.
        VerificationCode.getVerificationCode(mApp, "s 2&x", APP, "注册 & 登录", 2, 60, 1, PHONE, sent);
        assertEquals(300250, sent.await().reason.getReason());
        assertNotNull(mServer.sentCode(PHONE, "s 2&x"));
    }

    @Test
    public void withoutThePhoneStatePermissionTheCodeIsStillSent() throws Exception {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setReadPhoneStatePermission(false);
        try {
            assertEquals(300250, send(APP, PHONE).reason.getReason());
        } finally {
            // The permission is restored in finally, so it comes back even when the assertion
            // fails.
            phone.setReadPhoneStatePermission(true);
        }
    }

    @Test
    public void anUnknownAppIsRefusedByTheServer() throws Exception {
        Answer answer = send("other-app", PHONE);
        assertEquals(-1, answer.status);
        assertEquals(300252, answer.reason.getReason());
        assertEquals("10001", answer.reason.getMsg());
    }

    @Test
    public void badInputIsRefusedAtOnceOnTheCallersThread() throws Exception {
        // Each case carries one fault: a phone starting with 2, an empty session, an empty app, an
        // empty template, or a 10-digit phone.
        String[][] cases = {{"s1", APP, "register", "23800000001"}, {"", APP, "注册", PHONE}, {"s1", "", "注册", PHONE},
                {"s1", APP, "", PHONE}, {"s1", APP, "register", "1380000000"}};
        for (String[] c : cases) {
            Answer answer = new Answer();
            VerificationCode.getVerificationCode(mApp, c[0], c[1], c[2], 2, 60, 1, c[3], answer);
            // A callback on the calling thread shows the input was refused before any request was
            // made.
            assertEquals(Thread.currentThread(), answer.thread);
            assertEquals(-1, answer.status);
            assertEquals(300251, answer.reason.getReason());
        }
        Answer noContext = new Answer();
        VerificationCode.getVerificationCode(null, "s1", APP, "register", 2, 60, 1, PHONE, noContext);
        assertEquals(300251, noContext.reason.getReason());
        String[][] checks = {{"", APP, "s1"}, {PHONE, "", "s1"}, {PHONE, APP, ""}};
        for (String[] c : checks) {
            Answer answer = new Answer();
            // These checks leave the phone, app or session empty in turn, and each is refused with
            // 300251.
            VerificationCode.doVerificationCode(mApp, c[0], "1", c[1], c[2], answer);
            assertEquals(300251, answer.reason.getReason());
        }
    }

    @Test
    public void failedAnswersMapToTheirReasons() throws Exception {
        // answerNext sets the reply for the next request, so each call below queues its own: HTTP
        // 500 gives 300252 with "response json is null".
        mServer.answerNext(500, "{}");
        Answer notOk = send(APP, PHONE);
        assertEquals(300252, notOk.reason.getReason());
        assertEquals("response json is null", notOk.reason.getMsg());
        // A 200 reply that is not JSON gives 300003 on a send.
        mServer.answerNext(200, "not json");
        assertEquals(300003, send(APP, PHONE).reason.getReason());
        // A JSON reply without the expected fields gives 300003 on a check as well.
        mServer.answerNext(200, "{\"other\":1}");
        assertEquals(300003, check("1").reason.getReason());
        mServer.answerNext(404, "");
        assertEquals(300252, check("1").reason.getReason());
        // Once the server is stopped, both send and check report 300001.
        mServer.stop();
        assertEquals(300001, send(APP, PHONE).reason.getReason());
        assertEquals(300001, check("1").reason.getReason());
    }

    @Test
    public void requestsCarryTheSecurityFlagAndKeepTheCookie() throws Exception {
        // JsonRequester is called directly for session s9, for which no code was sent, to see the
        // server's recorded security flag (3 to 7 lowercase letters) and the reply's SESSION
        // cookie and result 10003.
        JSONObject answer = JsonRequester.requestJson(new StringBuffer(
                "https://api.sms-verify.example/vfs/verify/checkcode.do?phone=" + PHONE + "&appid=" + APP + "&sid=s9"));
        assertTrue(mServer.lastSecurityFlag().matches("[a-z]{3,7}"));
        assertTrue(answer.getString("cookie").startsWith("SESSION="));
        assertEquals(10003, answer.getInt("result"));
    }
}

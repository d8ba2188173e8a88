/*
 * Runs one full app start in a Robolectric test and reports each stage on standard output instead
 * of asserting. It starts the local API and SMS servers, seeds a phone book and registers a
 * number. It then replays a boot broadcast and runs the services that broadcast asked for. It
 * waits until the IM connection, the contact match and the softphone login have all happened, then
 * opens the home screen and prints what it shows. A stage that never completes surfaces as a
 * timeout from TestEnv.await.
 */
package com.renrivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlafen.R;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.renrivo.base.db.provider.VsPhoneCallHistory;
import com.renrivo.base.im.ConnectionIm;
import com.renrivo.base.im.RcConnectStateTV;
import com.renrivo.base.im.TdRongActivity;
import com.renrivo.netphone.data.process.CoreBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

import standin.contacts.PhoneBook;
import standin.server.ApiServer;
import standin.sms.SmsVerifyServer;

/**
 * Starts the app in Robolectric the way a phone does, with the stand-ins of stubs/, and prints
 * what each step gave. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = TestEnv.app();
        System.out.println("application: " + app.getClass().getName());
        ApiServer api = TestEnv.startApi();
        SmsVerifyServer sms = new SmsVerifyServer();
        PhoneBook.install().add("Alice", "13800000001").add("Bob", "13900000009");
        System.out.println("API server stand-in: " + api.getUri() + ", SMS server stand-in: https://api.sms-verify.example");
        try {
            TestEnv.register("13700000009");
            System.out.println("registered uid: " + VsUserConfig.getDataString(app, "PREFS_ID_OF_KC")
                    + " (phone " + VsUserConfig.getDataString(app, "PREFS_PHONE_NUMBER") + ")");

            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            // The condition is already true, so await only runs the main looper once; that
            // delivers the boot broadcast so its receivers can ask for services.
            TestEnv.await(() -> true);
            runStartedServices(app);
            // All three signals must hold together within 10 s or await throws: a known IM user,
            // the finished contact match, and the login flag in the vs_user_config preferences.
            TestEnv.await(() -> ConnectionIm.getInstance().getCurUserInfo() != null && CoreBusiness.isLoadVsContactOver
                    && app.getSharedPreferences("vs_user_config", 0).getBoolean("jkey_callserver_flag", false));
            System.out.println("IM: connected as " + ConnectionIm.getInstance().getCurUserId());
            System.out.println("softphone: logged in");
            System.out.println("contacts: " + VsPhoneCallHistory.CONTACTLIST.size() + ", app users among them: "
                    + VsPhoneCallHistory.VSCONTACTLIST.size());

            // The extra carries RcConnectStateTV's class name, which the print below checks by
            // reading the fragment placed in rc_content.
            Intent home = new Intent(app, TdRongActivity.class).putExtra("extra_fragment_content",
                    RcConnectStateTV.class.getName());
            TdRongActivity screen = Robolectric.buildActivity(TdRongActivity.class, home).setup().get();
            TestEnv.await(() -> true);
            TextView status = (TextView) screen.findViewById(R.id.connect_state);
            // A hidden status line is printed as connected; a visible one prints its current text.
            System.out.println("home screen: " + screen.getClass().getSimpleName() + " showing "
                    + screen.getSupportFragmentManager().findFragmentById(screen.getResources()
                    .getIdentifier("rc_content", "id", app.getPackageName())).getClass().getSimpleName()
                    + ", title \"" + ((TextView) screen.findViewById(R.id.title_name_tv)).getText() + "\", status line "
                    + (status.getVisibility() == View.VISIBLE ? "\"" + status.getText() + "\"" : "hidden (connected)"));
        } finally {
            // Both servers are stopped even when a step throws or times out, so the next test can
            // start its own.
            sms.stop();
            api.stop();
        }
    }

    /** Creates each service that was asked for once, and starts it each time, as Android does. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices(Application app) throws Exception {
        // Keyed by class name so a repeated start reuses the controller already created, matching
        // Android's one instance per service.
        Map<String, ServiceController<? extends Service>> running = new HashMap<>();
        Intent intent;
        // Each call takes the oldest recorded start request and returns null when none are left,
        // so services started from inside another service's startCommand are also run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!running.containsKey(name)) {
                // create() runs onCreate only for the first request of each class.
                running.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
                System.out.println("service created: " + name);
            }
            // Every request, including the first, gets its own onStartCommand with its intent
            // attached.
            running.get(name).withIntent(intent).startCommand(0, 1);
        }
    }
}

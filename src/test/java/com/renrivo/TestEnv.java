package com.renrivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renrivo.base.dataprovider.GlobalVariables;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.renrivo.base.im.ConnectionIm;
import com.renrivo.netphone.data.process.CoreBusiness;

import io.rong.imkit.RongIM;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.server.ApiServer;

/** Test helper: the API server stand-in, waiting on background work, and clearing static state. */
public final class TestEnv {

    /**
     * Classes whose static fields reset() clears. A class that keeps state in statics across tests
     * must be listed here.
     */
    private static final String[] STATEFUL = {
            "com.renrivo.base.http.VsHttpTools", "com.renrivo.base.im.ConnectionIm",
            "com.renrivo.base.util.contact.HeadUtil", "com.renrivo.base.db.provider.VsPhoneCallHistory",
            "com.renrivo.netphone.data.process.CoreBusiness", "com.renrivo.base.dataprovider.GlobalVariables",
            "com.telteza.functions.im.IMGetTokenInfo", "io.rong.imkit.RongIM", "io.rong.imkit.RCloudContext",
            "io.rong.imlib.RongIMClient", "io.rong.imkit.data.DBHelper", "com.yzx.api.UCSService",
            "com.yzx.api.UCSCall", "com.yzx.api.UCSMessage", "com.renrivo.base.common.VsUtil"};

    private TestEnv() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the API server stand-in and points the app's access point at it. */
    public static ApiServer startApi() throws Exception {
        // Work left over from the last test may have bound the HTTP helper to that test's application.
        Field tools = Class.forName("com.renrivo.base.http.VsHttpTools").getDeclaredField("mInstance");
        tools.setAccessible(true);
        // With the field null, the next getInstance builds a new helper for this test's
        // application.
        tools.set(null, null);
        ApiServer server = new ApiServer();
        // From here on, the app's requests go to this server's URI.
        VsUserConfig.setData(app(), VsUserConfig.JKEY_URI_PREFIX, server.getUri());
        return server;
    }

    /** Registers the phone with the API stand-in as the registration screen does; the user is then logged in. */
    public static void register(String phone) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("phone", phone);
        CoreBusiness.getInstance().httpAccess(Robolectric.buildActivity(Activity.class).setup().get(),
                "action_mo_reg", "/user/reg", "key", params);
        // Drops the activities that registration started, so a test sees only the ones it starts
        // itself.
        shadowOf(app()).clearNextStartedActivities();
    }

    /** Registers the phone and logs in to the IM stand-in as the app's start does. */
    public static void loginIm(String phone) {
        register(phone);
        ConnectionIm.getInstance().rongcloudConnection(app());
        // The first login also renews the token once and connects again with it: two CONNECTED broadcasts.
        await(() -> connected() >= 2);
    }

    /**
     * Counts every CONNECTED result broadcast since the application started, not just those of the
     * latest login.
     */
    private static int connected() {
        int count = 0;
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if ("action_connect_rc_result".equals(intent.getAction()) && intent.getIntExtra("status", -1)
                    == RongIM.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue()) {
                count++;
            }
        }
        return count;
    }

    /** Waits until the app's worker threads have no task running or queued. */
    public static void idle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) GlobalVariables.fixedThreadPool;
        long end = System.currentTimeMillis() + 15000;
        // Returns after 15 s even if work is left. Unlike await, it does not fail.
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs tasks that worker threads posted to the main thread, so the condition can
            // become true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last pass runs work that was posted together with the change the condition saw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clears the singletons and shared lists of the app and the stand-ins, which outlive a test. */
    public static void reset() throws Exception {
        // Workers finish first, so a task still running cannot refill a field after it is cleared.
        idle();
        for (String name : STATEFUL) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    clear(field, field.get(null), Modifier.isFinal(mod));
                }
            }
        }
    }

    private static void clear(Field field, Object value, boolean isFinal) throws Exception {
        // Collections and maps are emptied in place, final or not, so every holder keeps the same
        // object.
        if (value instanceof Collection) {
            ((Collection<?>) value).clear();
        } else if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else if (isFinal && value != null && value.getClass() == field.getDeclaringClass()) {
            for (Field inner : value.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(inner.getModifiers())) {
                    inner.setAccessible(true);
                    clear(inner, inner.get(value), true);
                }
            }
        } else if (isFinal) {
            // Other final statics keep their values.
            return;
        } else if (field.getType() == boolean.class) {
            // Non-final statics go back to false, 0 or null. Float, double and the other
            // primitives are left as they are.
            field.setBoolean(null, false);
        } else if (field.getType() == int.class) {
            field.setInt(null, 0);
        } else if (field.getType() == long.class) {
            field.setLong(null, 0);
        } else if (!field.getType().isPrimitive()) {
            field.set(null, null);
        }
    }
}

/*
 * Static typed get and set helpers over the private SharedPreferences file "vs_user_config". The
 * JKEY constants are the key names. Each setter commits at once, so a value is readable as soon as
 * the call returns.
 */
package com.renrivo.base.dataprovider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, in one SharedPreferences file.
 */
public class VsUserConfig {

    /**
     * Renaming this file name would leave every stored setting behind.
     */
    private static final String PREFS_NAME = "vs_user_config";

    public static final String JKEY_DEFAULT_CALLBACK_TYPE = "JKEY_DEFAULT_CALLBACK_TYPE";
    public static final String JKEY_CALLBACK_TYPE = "JKEY_CALLBACK_TYPE";
    public static final String JKEY_UCPASS_URL = "JKEY_UCPASS_URL";
    public static final String JKEY_UCPASS_PORT = "JKEY_UCPASS_PORT";
    public static final String JKEY_REPORT_CONFIGSIZE = "JKEY_REPORT_CONFIGSIZE";
    public static final String JKEY_REPORT_CONFIGFLAG = "JKEY_REPORT_CONFIGFLAG";
    public static final String JKEY_URL_HELP = "JKEY_URL_HELP";
    public static final String JKEY_URL_CALLBACK = "JKEY_URL_CALLBACK";
    public static final String JKEY_URL_TARIFF = "JKEY_URL_TARIFF";
    public static final String JKEY_URL_CHARGE = "JKEY_URL_CHARGE";
    public static final String JKEY_PUSH_MSGID = "JKEY_PUSH_MSGID";
    /** The API access point that answered last. */
    public static final String JKEY_URI_PREFIX = "JKEY_URI_PREFIX";

    /**
     * Each call looks the file up by name, so all helpers share one store.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getDataString(Context context, String key) {
        // An absent key reads as "", which callers such as getUri_prefix test with length().
        return getDataString(context, key, "");
    }

    public static String getDataString(Context context, String key, String defValue) {
        // Reading a key that was stored with another type makes SharedPreferences throw
        // ClassCastException.
        return prefs(context).getString(key, defValue);
    }

    public static int getDataInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    /**
     * An absent key reads as 0.
     */
    public static long getDataLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    /** A null value removes the key. */
    public static void setData(Context context, String key, String value) {
        if (value == null) {
            // Removing the key lets later reads fall back to their default value.
            prefs(context).edit().remove(key).commit();
        } else {
            // commit writes synchronously and blocks the calling thread until the file is saved.
            prefs(context).edit().putString(key, value).commit();
        }
    }

    public static void setData(Context context, String key, boolean value) {
        // The boolean, int and long setters commit the same way; the key's type is fixed by
        // whichever setter wrote it last.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void setData(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void setData(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }
}

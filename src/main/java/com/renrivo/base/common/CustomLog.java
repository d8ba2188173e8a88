/*
 * Static wrappers that send the app's log lines to android.util.Log.
 */
package com.renrivo.base.common;

import android.util.Log;

/**
 * The app's log, written to android.util.Log.
 */
public class CustomLog {

    public static void i(String tag, String msg) {
        // String.valueOf passes a null message on as the text "null".
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

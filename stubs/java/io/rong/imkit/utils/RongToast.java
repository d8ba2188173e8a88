package io.rong.imkit.utils;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the IM SDK's toast helper (the SDK can't be had). */
public class RongToast {
    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}

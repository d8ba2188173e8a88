/*
 * Static helpers for logging a named value and for broadcasting a server answer.
 */
package com.renrivo.base.dataprovider;

import android.content.Context;
import android.content.Intent;

import com.renrivo.base.common.CustomLog;

public class GlobalFuntion {

    public static void PrintValue(String name, Object value) {
        // There is no separator, so ("uid", 5) logs "uid5".
        CustomLog.i("GlobalFuntion", name + value);
    }

    /** Broadcasts the action with the server's json under "json". */
    public static void SendBroadcastMsg(Context context, String action, String json) {
        Intent intent = new Intent(action);
        // Receivers read the answer from the "json" extra.
        intent.putExtra("json", json);
        context.sendBroadcast(intent);
    }
}

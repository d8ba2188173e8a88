/*
 * Conversation screen that closes itself when another part of the same process asks it to. A local
 * receiver is registered in onCreate and removed in onDestroy, so it listens only while the
 * activity exists. It calls finish() when a broadcast with INTENT_ACTION_FINISH carries a true
 * "finish" extra.
 */
package com.renrivo.base.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.renrivo.base.common.CustomLog;

public class PriConversationFragmentActivity extends ConversationFragmentActivity {
    /**
     * Action that other components send through LocalBroadcastManager to close this screen. The
     * action alone does nothing; the sender must also set the boolean extra "finish" to true.
     */
    public static final String INTENT_ACTION_FINISH = "clear_to_create_new_discussion";
    private BroadcastReceiver mTDReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            CustomLog.i(TAG, "action = " + action);
            if (INTENT_ACTION_FINISH.equals(intent.getAction())) {
                // A missing extra counts as false, so the screen stays open.
                final boolean re = intent.getBooleanExtra("finish", false);
                if (re) {
                    finish();
                }
            }
        }

    };
    private static final String TAG = PriConversationFragmentActivity.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerTDBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterTDBroadcast();
    }

    private void registerTDBroadcast() {
        CustomLog.i(TAG, "registerTDBroadcast(),...");
        final IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_ACTION_FINISH);
        LocalBroadcastManager.getInstance(this).registerReceiver(mTDReceiver, filter);
    }

    private void unregisterTDBroadcast() {
        CustomLog.i(TAG, "unregisterTDBroadcast(),...");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mTDReceiver);
    }
}

/*
 * Shows the dialed number from called_num and follows the call through broadcasts that are
 * registered for the activity's lifetime: call time, answer and dial state. The hang-up button
 * ends the call and closes the screen. The receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.renrivo.softphone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlafen.R;
import com.yzx.api.UCSCall;

/**
 * The call screen: the number, the call's state and time, and the hang-up button.
 */
public class SoftCallActivity extends Activity {

    private TextView mStateTv;
    private TextView mTimeTv;

    private final BroadcastReceiver mCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The call-time action updates the timer and the answer action clears the state line.
            // Any other action reaching here, which the filter limits to dial state, sets the
            // state text.
            if (UIDfineAction.ACTION_CALL_TIME.equals(intent.getAction())) {
                mTimeTv.setText(intent.getStringExtra("timer"));
            } else if (UIDfineAction.ACTION_ANSWER.equals(intent.getAction())) {
                mStateTv.setText("");
            } else {
                // A state of 300247 shows the calling text. Any other state, including a missing
                // extra read as 0, shows the call-ended text.
                mStateTv.setText(intent.getIntExtra("state", 0) == 300247 ? R.string.callphone_callstate_do
                        : R.string.callphone_callend);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vs_callphone_layout);
        ((TextView) findViewById(R.id.call_number_tv)).setText(getIntent().getStringExtra("called_num"));
        mStateTv = (TextView) findViewById(R.id.calling_state);
        mTimeTv = (TextView) findViewById(R.id.calllog_time_tv);
        // The screen starts in the calling state before any broadcast arrives.
        mStateTv.setText(R.string.callphone_callstate_do);
        findViewById(R.id.hands_off_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCSCall.hangUp("");
                finish();
            }
        });
        IntentFilter filter = new IntentFilter(UIDfineAction.ACTION_DIAL_STATE);
        filter.addAction(UIDfineAction.ACTION_ANSWER);
        filter.addAction(UIDfineAction.ACTION_CALL_TIME);
        // RECEIVER_NOT_EXPORTED exists from Android 13 and keeps other apps' broadcasts out. Older
        // versions register without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mCallReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mCallReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(mCallReceiver);
        super.onDestroy();
    }
}

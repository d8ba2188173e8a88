/*
 * Conversation list fragment that also reacts to connection results and to contact data
 * broadcasts. When its view is created, it registers two receivers on the host activity, and
 * onDestroy removes both. A connection result updates the shown status through setNetStatus, and a
 * loaded user list triggers resetData. Both receivers are bound to the host activity, so
 * registering and unregistering need getActivity() to return it.
 */
package com.renrivo.base.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrivo.base.common.CustomLog;

import io.rong.imkit.RongIM;

public class RcConnectStateTV extends ConversationListFragment {

    /**
     * Guards registerNetStatus so the connection receiver is registered at most once per fragment
     * instance, even if onCreateView runs again.
     */
    private boolean isRegisted = false;

    private BroadcastReceiver mUpdateNetStatus = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            Log.i("ConversationListFragment", "onReceive(), action is " + action);
            if (action.equals("action_connect_rc_result")) {
                // A missing status extra falls back to the UNKNOWN connection status value.
                final int status = intent.getIntExtra("status",
                        RongIM.ConnectionStatusListener.ConnectionStatus.UNKNOWN.getValue());

                // Only broadcasts addressed to this app's own package are applied; an intent with
                // no package set is ignored.
                final String packageName = intent.getPackage();
                if (!TextUtils.isEmpty(packageName)
                        && getActivity() != null
                        && packageName.equals(getActivity().getPackageName())) {
                    setNetStatus(status);
                }
            }
        }
    };

    private BroadcastReceiver mContactUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // The filter also admits action_contact_detail_change, but only jkey_get_vsuser_ok
            // reloads the list.
            if ("jkey_get_vsuser_ok".equals(action)) {
                resetData();
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        CustomLog.i("ConversationListFragment", "MainFragment------onCreateView(),...");
        registerNetStatus();

        registerContactReceiver();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CustomLog.i("ConversationListFragment", "MainFragment------onActivityCreated(),...");
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomLog.i("ConversationListFragment", "MainFragment------onResume(),...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are removed from the activity they were registered on. This runs right
        // after super.onDestroy(), while the fragment is still attached and getActivity() still
        // returns the host.
        getActivity().unregisterReceiver(mContactUpdateReceiver);
        getActivity().unregisterReceiver(mUpdateNetStatus);
    }

    private void registerNetStatus() {
        if (!isRegisted) {
            // The flag is set before registering, so a failed registerReceiver call or a null
            // activity is not retried on later calls.
            isRegisted = true;

            final IntentFilter filter2 = new IntentFilter();
            filter2.addAction("action_connect_rc_result");
            if (getActivity() != null) {
                try {
                    getActivity().registerReceiver(mUpdateNetStatus, filter2);
                } catch (final Exception e) {
                    CustomLog.i("ConversationListFragment", "registerNetStatus(), error is " + e.getLocalizedMessage());
                }
            }
        }
    }

    private void registerContactReceiver() {
        final IntentFilter filter = new IntentFilter("action_contact_detail_change");
        filter.addAction("jkey_get_vsuser_ok");
        getActivity().registerReceiver(mContactUpdateReceiver, filter);
    }

}

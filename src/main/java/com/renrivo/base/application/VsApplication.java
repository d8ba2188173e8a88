/*
 * Process-wide start-up. It stores the application context and the resources, and records the
 * screen width. It sets the network mode from the active connection, then initializes the IM and
 * starts the core service.
 */
package com.renrivo.base.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrivo.base.dataprovider.DfineAction;
import com.renrivo.base.dataprovider.GlobalVariables;
import com.renrivo.base.im.ConnectionIm;
import com.renrivo.base.service.VsCoreService;

/**
 * The application: sets up the shared state, the IM and the core service.
 */
public class VsApplication extends Application {

    /**
     * The application context, which outlives any activity; null until onCreate runs.
     */
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        DfineAction.RES = getResources();
        GlobalVariables.width = getResources().getDisplayMetrics().widthPixels;
        // No active network, or one that is not connected, gives netmode 0. A connected Wi-Fi
        // network gives 1, and any other connected type gives 2.
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            GlobalVariables.netmode = 0;
        } else {
            GlobalVariables.netmode = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        }
        // Runs after the shared globals above are set.
        ConnectionIm.getInstance().init(this);
        startService(new Intent(this, VsCoreService.class));
    }
}

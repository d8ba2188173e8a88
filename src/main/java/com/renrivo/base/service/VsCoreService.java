package com.renrivo.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renrivo.base.im.ConnectionIm;
import com.renrivo.softphone.ConnectionService;

/**
 * The app's core service: starts the softphone service and the IM login.
 */
public class VsCoreService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, ConnectionService.class));
        ConnectionIm.getInstance().rongcloudConnection(this);
        return START_STICKY;
    }
}

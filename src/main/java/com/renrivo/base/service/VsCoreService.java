package com.renrivo.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.renrivo.base.common.VsBizUtil;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.renrivo.base.db.provider.VsPhoneCallHistory;
import com.renrivo.base.im.ConnectionIm;
import com.renrivo.softphone.ConnectionService;

/**
 * The app's core service: starts the softphone service and its token, the contact match and the
 * IM login.
 */
public class VsCoreService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, ConnectionService.class));
        // The token and contact loading need a saved PREFS_ID_OF_KC. The softphone service and the
        // IM connection start regardless.
        if (!TextUtils.isEmpty(VsUserConfig.getDataString(this, "PREFS_ID_OF_KC"))) {
            // The softphone logs in when the action_gettoken answer arrives.
            if (TextUtils.isEmpty(VsUserConfig.getDataString(this, "kc_token"))) {
                VsBizUtil.getInstance().getToken(this);
            }
            // The flag stops the contacts from loading again on each later start command.
            if (!VsPhoneCallHistory.isloadContact) {
                VsPhoneCallHistory.loadContactData(this, 0);
            }
        }
        ConnectionIm.getInstance().rongcloudConnection(this);
        // After a kill the system restarts the service with a null intent, which is fine because
        // the intent is never read.
        return START_STICKY;
    }
}

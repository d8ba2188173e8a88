/*
 * Starts VsCoreService each time this receiver gets a broadcast, whatever the intent's action or
 * extras.
 */
package com.renrivo.netphone.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrivo.base.service.VsCoreService;

public class VsTurnOnDeviceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, VsCoreService.class));
	}
}

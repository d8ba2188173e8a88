/*
 * Picks the display from the display_type extra. Both branches share one dialog intent that copies
 * every incoming extra, so CustomDialogActivity reads the same message fields. A popbox opens the
 * dialog at once, and a sysbroadcast posts a notification whose tap opens it. Any other type does
 * nothing.
 */
package com.renrivo.netphone.ui.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renrivo.base.widgets.CustomDialogActivity;

/**
 * Shows a pulled message: a popbox as CustomDialogActivity, a sysbroadcast as a notification.
 */
public class VsNoticeBroadcastReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "notice";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent dialog = new Intent(context, CustomDialogActivity.class);
        dialog.putExtras(intent);
        // NEW_TASK is needed because a receiver's context has no activity task to start into.
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = intent.getStringExtra("display_type");
        if ("popbox".equals(type)) {
            context.startActivity(dialog);
        } else if ("sysbroadcast".equals(type)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O a notification needs a channel. Creating one that already exists
                // with the same id does not add a second.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            String id = intent.getStringExtra("messageid");
            // One request code per notice, so that each notification keeps its own extras.
            int code = id == null ? 0 : id.hashCode();
            builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(intent.getStringExtra("messagetitle"))
                    .setContentText(intent.getStringExtra("messagebody"))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, code, dialog,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // The code also serves as the notification id, so a notice with the same messageid
            // replaces the earlier one. All notices without a messageid share code 0.
            manager.notify(code, builder.build());
        }
    }
}

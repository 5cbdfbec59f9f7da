/*
 * Turns a local broker-message broadcast into a system notification, and tapping it opens
 * PopUpActivity with the broker title and the message text.
 */
package com.telvevan.trading.service.ls_service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.view.activity.message.PopUpActivity;

import java.util.Random;

class BrokerMessageReceiver extends BroadcastReceiver {
    final BackgroundLsServices service;

    private Random random = new Random();

    BrokerMessageReceiver(BackgroundLsServices service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A random request code makes each PendingIntent distinct, so an earlier pending intent
        // carrying other extras is not reused.
        int requestID = random.nextInt();

        String messageText = null;
        // The message extra is read only when the action is non-null; String.valueOf turns a null
        // action into "null".
        if (!("null".equalsIgnoreCase(String.valueOf(intent.getAction()))))
            messageText = intent.getStringExtra("message");

        String brokerName = AppState.getBroker().getName();
        // The title is the notify_message_from_broker string formatted with the current broker's
        // name.
        String messageTitleText = String.format(service.getString(R.string.notify_message_from_broker), brokerName);


        Intent messageIntent = new Intent(context, PopUpActivity.class);
        if (messageTitleText != null) messageIntent.putExtra("title", messageTitleText + "");
        if (messageText != null) messageIntent.putExtra("message", messageText);

        PendingIntent pIntent = PendingIntent.getActivity(context, requestID, messageIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification noti = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(messageTitleText)
                .setContentText(messageText)
                .setContentIntent(pIntent)
                .setStyle(new NotificationCompat.InboxStyle()
                        .addLine(messageText)
                        .setBigContentTitle(messageTitleText))
                .setAutoCancel(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each new broker message replace the previous notification instead
        // of stacking.
        notificationManager.notify(1, noti);


    }
}

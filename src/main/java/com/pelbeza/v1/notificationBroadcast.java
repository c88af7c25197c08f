/*
 * Cancels the notification with id 1, the id notificationIntentService posts under, whenever this
 * receiver gets a broadcast.
 */
package com.pelbeza.v1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

public class notificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManagerCompat mManager = NotificationManagerCompat.from(context);
        mManager.cancel(1);
    }
}

/*
 * Reports a push-dismissed event when the dismissal broadcast of a notification is delivered.
 * getPendingIntent packs the notification's guid and type into an explicit broadcast aimed at this
 * receiver. onReceive unpacks both values and passes them, with the data manager taken from the
 * Dagger component in Pulsate, to the event call.
 */
package com.obvora.internal.messaging.fcm.receiver;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.support.v4.media.a_2;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.events.PulsateNotificationEventConstants;

/**
 * This class listens for notification dismissal events and reports a push-dismissed event for the dismissed notification.
 */
public class PulsateNotificationDismissReceiver extends BroadcastReceiver {
    public PulsateNotificationDismissReceiver() {
        super();
    }

    public static PendingIntent getPendingIntent(Application application, String guid, String type) {
        Intent notifyIntent = new Intent(application, PulsateNotificationDismissReceiver.class);
        notifyIntent.putExtra("PULSATE_GUID", guid);
        notifyIntent.putExtra("PULSATE_TYPE", type);
        // The request code is guid.hashCode(), so notifications with different guids get separate
        // PendingIntents, while FLAG_UPDATE_CURRENT refreshes the extras of an existing one with
        // the same guid; guid must be non-null or hashCode() throws.
        PendingIntent notifyPendingIntent = PendingIntent.getBroadcast(application,guid.hashCode(),notifyIntent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        return notifyPendingIntent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        BaseBundle extras = intent.getExtras();
        // A broadcast without extras carries no guid, so nothing is reported.
        if (extras == null) {
            return;
        }

        // Missing keys fall back to empty strings, and these are reported as they are.
        String guid = extras.getString("PULSATE_GUID", "");
        String destination = extras.getString("PULSATE_TYPE", "");
        PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();
        // Hands the push-dismissed event for this notification to the data manager
        a_2.c(1000L, new StringBuilder(""),
                dataManager, guid,PulsateNotificationEventConstants.PUSH_DISMISSED,destination);

        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationDismissReceiver - onReceive - guid: " + guid + " type: " + destination);
    }
}

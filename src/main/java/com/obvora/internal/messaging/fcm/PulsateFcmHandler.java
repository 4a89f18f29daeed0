/*
 * Checks Firebase Cloud Messaging messages for ones whose sender is Pulsate and routes them.
 * Test-mode messages go to the debug manager. Every other Pulsate message becomes a
 * PulsateNotification that is shown and passed to a_2.c, and then the unread count is refreshed.
 * The boolean result tells the caller whether the message was taken here.
 */
package com.obvora.internal.messaging.fcm;

import android.support.v4.media.a_2;
import android.support.v4.media.h_2;

import com.google.firebase.messaging.RemoteMessage;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateDebugManager;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.events.PulsateNotificationEventConstants;
import com.obvora.internal.messaging.fcm.notification.PulsateNotification;
import com.obvora.internal.pulsate.PulsateManager;
import com.obvora.internal.util.PulsateUtils;

import java.util.Map;

public class PulsateFcmHandler {

    public static void onNewToken(String token) {

    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    public static boolean onMessageReceived(RemoteMessage remoteMessage) {
        // True is returned for every Pulsate-sent message, test mode included, even when no debug
        // manager exists. A null message, an empty payload or another sender gives false.
        if (remoteMessage == null) {
            return false;
        }

        Map<String, String> message = remoteMessage.getData();

        // Check if message contains a data payload.
        if (message.size() > 0) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_FCM, "FCM Message data payload: " + remoteMessage.getData());

            //Pulsate Data Payload
            //This FCM message has been sent from Pulsate
            if (message.containsKey("sender") && message.get("sender").equals("Pulsate")) {
                //Pulsate test notification
                if (message.containsKey("message") && message.get("message").contains("pulsate_test_mode")) {
                    // Test mode is a substring match on the message value, and such messages never
                    // reach handlePulsateNotification, so no regular notification is shown for
                    // them.
                    PulsateDebugManager pulsateDebugManager = Pulsate.mPulsateDaggerComponent.pulsateDebugManager();
                    if (pulsateDebugManager != null) pulsateDebugManager.handlePulsateNotification(message);
                } else
                    //Regular Pulsate Messaging Notification
                    handlePulsateNotification(message);

                return true;
            }
        }

        return false;
    }

    /**
     * The map becomes a PulsateNotification in two steps through PulsateUtils.getGson(): first a
     * String, then the typed object. The notification is shown before a_2.c receives its GUID,
     * PUSH_DELIVERED and the notification type. The unread count is updated last.
     */
    private static void handlePulsateNotification(Map<String, String> message) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateFcmHandler - handlePulsateNotification - " + message.toString());

        String messageString = PulsateUtils.getGson().i(message);
        PulsateNotification pulsateNotification = PulsateUtils.getGson().c(PulsateNotification.class, messageString);

        pulsateNotification.createAndShow();

        PulsateDataManager pulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();

        a_2.c(1000L, h_2.d(""), pulsateDataManager, pulsateNotification.getNotificationGUID(), PulsateNotificationEventConstants.PUSH_DELIVERED, pulsateNotification.getNotificationType());

        PulsateManager pulsateManager = Pulsate.mPulsateDaggerComponent.pulsateManager();
        // The unread count update is skipped without a log when the component has no
        // PulsateManager.
        if(pulsateManager!=null){
            pulsateManager.updateUnreadCount();
        }
    }
}

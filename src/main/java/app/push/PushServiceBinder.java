/*
 * Sets the push messaging service's notificationRouter field to the given navigator; each call
 * replaces any router set before.
 */
package app.push;

import com.banking.bankinglibrary.notifications.PushNotificationMessagingService;
import app.navigation2.AppNavigator;

/**
 * Stores the navigator in PushNotificationMessagingService.notificationRouter.
 */
public final class PushServiceBinder {
    public static void bindHandler(PushNotificationMessagingService instance, AppNavigator navigator) {
        instance.notificationRouter = navigator;
    }
}

package app.push;

import com.banking.bankinglibrary.notifications.PushNotificationMessagingService;

/**
 * Injects the members of the push messaging service (the service component implements it).
 */
public interface ServiceInjector {
    void inject(PushNotificationMessagingService service);
}

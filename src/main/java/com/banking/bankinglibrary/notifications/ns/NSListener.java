package com.banking.bankinglibrary.notifications.ns;

/**
 * Told by NSCoordinator when a push-destination operation fails, or succeeds (clearing its error).
 */
public interface NSListener {

    void onNotificationSuccess(NSCoordinator.NSEnum nse);

    void onNotificationError(NSCoordinator.NSEnum nse);
}

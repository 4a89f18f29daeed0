/*
 * Single-method contract. PushNotificationLandingActivityBase casts its component to this type and
 * calls inject.
 */
package com.banking.bankinglibrary.activities;

public interface PushNotificationLandingInjector {
    void inject(PushNotificationLandingActivity pushNotificationLanding);
}

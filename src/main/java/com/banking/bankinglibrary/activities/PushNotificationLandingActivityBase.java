/*
 * Abstract activity base that injects PushNotificationLandingActivity once, when androidx reports
 * the activity's context as available. The constructor registers the listener, which calls
 * injectActivity. On its first call, injectActivity sets injected14, gets the component through
 * GeneratedComponentManager, casts it to PushNotificationLandingInjector and passes the activity,
 * cast to PushNotificationLandingActivity, to inject.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.bankinglibrary.controller.IFSActivityController;

public abstract class PushNotificationLandingActivityBase extends IFSActivityController {
    /**
     * Guard for injectActivity: once it is true, repeat calls return before the component is
     * touched, so the fields are never assigned twice.
     */
    public boolean injected14 = false;

    public PushNotificationLandingActivityBase() {
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    @Override
    public void injectActivity() {
        if (injected14) {
            return;
        }
        injected14 = true;

        PushNotificationLandingInjector injector = (PushNotificationLandingInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent();
        PushNotificationLandingActivity self = (PushNotificationLandingActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
        injector.inject(self);
    }
}

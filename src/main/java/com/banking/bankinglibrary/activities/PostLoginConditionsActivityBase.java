/*
 * Abstract activity base that injects PostLoginConditionsActivity once, when androidx reports the
 * activity's context as available. The constructor registers the listener, which calls
 * injectActivity. On its first call, injectActivity sets injected13, gets the component through
 * GeneratedComponentManager, casts it to PostLoginConditionsInjector and passes the activity, cast
 * to PostLoginConditionsActivity, to inject.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.bankinglibrary.controller.IFSActivityController;

public abstract class PostLoginConditionsActivityBase extends IFSActivityController {
    /**
     * Set on the first injectActivity call. Every later call then returns at once, so the
     * activity's fields are assigned only one time.
     */
    public boolean injected13 = false;

    public PostLoginConditionsActivityBase() {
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
        if (injected13) {
            return;
        }
        injected13 = true;

        PostLoginConditionsInjector injector = (PostLoginConditionsInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent();
        PostLoginConditionsActivity self = (PostLoginConditionsActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
        injector.inject(self);
    }
}

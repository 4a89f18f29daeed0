/*
 * Abstract activity base that injects AppLinkActivity once, when androidx reports the activity's
 * context as available. The constructor registers the listener, which calls injectActivity. On its
 * first call, injectActivity sets injected29, gets the component through
 * GeneratedComponentManager, casts it to AppLinkInjector and calls injectAppLink with the
 * activity.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.bankinglibrary.controller.IFSActivityController;

public abstract class AppLinkActivityBase extends IFSActivityController {
    /**
     * Stays true after the first injectActivity call, so any later call returns straight away.
     */
    public boolean injected29 = false;

    public AppLinkActivityBase() {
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
        if (injected29) {
            return;
        }
        injected29 = true;

        AppLinkInjector injector = (AppLinkInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent();
        AppLinkActivity self = (AppLinkActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
        injector.injectAppLink(self);
    }
}

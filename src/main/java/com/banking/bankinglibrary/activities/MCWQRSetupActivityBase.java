/*
 * Abstract activity base that injects MCWQRSetupActivity once, when androidx reports the
 * activity's context as available. The constructor registers the listener, which calls
 * injectActivity. On its first call, injectActivity sets injected8, gets the component through
 * GeneratedComponentManager, casts it to MCWQRSetupInjector and passes the activity, cast to
 * MCWQRSetupActivity, to inject.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.bankinglibrary.controller.IFSActivityController;

public abstract class MCWQRSetupActivityBase extends IFSActivityController {
    /**
     * Guard for injectActivity: once it is true, repeat calls return before the component is
     * looked up.
     */
    public boolean injected8 = false;

    public MCWQRSetupActivityBase() {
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
        if (injected8) {
            return;
        }
        injected8 = true;

        MCWQRSetupInjector injector = (MCWQRSetupInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent();
        MCWQRSetupActivity self = (MCWQRSetupActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
        injector.inject(self);
    }
}

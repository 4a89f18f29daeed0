/*
 * Abstract activity base that injects MCWServiceActivity once, when androidx reports the
 * activity's context as available. The constructor registers the listener, which calls
 * injectActivity. On its first call, injectActivity sets injected9, gets the component through
 * GeneratedComponentManager, casts it to MCWServiceInjector and passes the activity, cast to
 * MCWServiceActivity, to inject.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.bankinglibrary.controller.IFSActivityController;

public abstract class MCWServiceActivityBase extends IFSActivityController {
    /**
     * Set on the first injectActivity call. After that, every further call returns without
     * injecting again.
     */
    public boolean injected9 = false;

    public MCWServiceActivityBase() {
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
        if (injected9) {
            return;
        }
        injected9 = true;

        MCWServiceInjector injector = (MCWServiceInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent();
        MCWServiceActivity self = (MCWServiceActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
        injector.inject(self);
    }
}

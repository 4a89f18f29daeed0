/*
 * Abstract activity base that injects MFAAddChannelActivity once, when androidx reports the
 * activity's context as available. The constructor registers the listener, which calls
 * injectActivity. On its first call, injectActivity sets injected10, gets the component through
 * GeneratedComponentManager, casts it to MFAAddChannelInjector and passes the activity, cast to
 * MFAAddChannelActivity, to inject.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.bankinglibrary.controller.IFSActivityController;

public abstract class MFAAddChannelActivityBase extends IFSActivityController {
    /**
     * Guard for injectActivity: once it is true, later calls return before the component or the
     * casts are reached.
     */
    public boolean injected10 = false;

    public MFAAddChannelActivityBase() {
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
        if (injected10) {
            return;
        }
        injected10 = true;

        MFAAddChannelInjector injector = (MFAAddChannelInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent();
        MFAAddChannelActivity self = (MFAAddChannelActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
        injector.inject(self);
    }
}

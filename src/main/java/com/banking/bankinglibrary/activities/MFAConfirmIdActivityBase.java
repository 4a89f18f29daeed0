/*
 * Abstract activity base that injects MFAConfirmIdActivity once, when androidx reports the
 * activity's context as available. The constructor registers the listener, which calls
 * injectActivity. On its first call, injectActivity sets injected11, gets the component through
 * GeneratedComponentManager, casts it to MFAConfirmIdInjector and passes the activity, cast to
 * MFAConfirmIdActivity, to inject.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.bankinglibrary.controller.IFSActivityController;

public abstract class MFAConfirmIdActivityBase extends IFSActivityController {
    /**
     * Stays true after the first injectActivity call, so injection is never repeated for this
     * instance.
     */
    public boolean injected11 = false;

    public MFAConfirmIdActivityBase() {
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
        if (injected11) {
            return;
        }
        injected11 = true;

        MFAConfirmIdInjector injector = (MFAConfirmIdInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent();
        MFAConfirmIdActivity self = (MFAConfirmIdActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
        injector.inject(self);
    }
}

/*
 * Abstract activity base that injects MFAPollStatusActivity once, when androidx reports the
 * activity's context as available. The constructor registers the listener, which calls
 * injectActivity. On its first call, injectActivity sets injected12, gets the component through
 * GeneratedComponentManager, casts it to MFAPollStatusInjector and passes the activity, cast to
 * MFAPollStatusActivity, to inject.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.bankinglibrary.controller.IFSActivityController;

public abstract class MFAPollStatusActivityBase extends IFSActivityController {
    /**
     * Guard for injectActivity: once it is true, repeat calls return before the component is
     * looked up.
     */
    public boolean injected12 = false;

    public MFAPollStatusActivityBase() {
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
        if (injected12) {
            return;
        }
        injected12 = true;

        MFAPollStatusInjector injector = (MFAPollStatusInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent();
        MFAPollStatusActivity self = (MFAPollStatusActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
        injector.inject(self);
    }
}

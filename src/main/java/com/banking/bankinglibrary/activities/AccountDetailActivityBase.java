/*
 * Abstract activity base that injects the dependencies of AccountDetailActivity once, when
 * androidx reports the activity's context as available. The constructor registers the listener,
 * and the listener calls injectActivity. On its first call, injectActivity sets injected28, gets
 * the component through GeneratedComponentManager, casts it to AccountDetailInjector and passes
 * the activity to injectAccountDetail.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.bankinglibrary.controller.IFSActivityController;

public abstract class AccountDetailActivityBase extends IFSActivityController {
    /**
     * Guard for injectActivity: once it is true, later calls return before the component is
     * touched, so the fields are set only once.
     */
    public boolean injected28 = false;

    public AccountDetailActivityBase() {
        registerInjectionListener();
    }

    public final void registerInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    @Override
    public void injectActivity() {
        if (injected28) {
            return;
        }
        injected28 = true;

        // Both casts hold only when the concrete activity implements GeneratedComponentManager and
        // its component implements AccountDetailInjector; otherwise a ClassCastException is
        // thrown.
        AccountDetailInjector injector = (AccountDetailInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent();
        AccountDetailActivity self = (AccountDetailActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
        injector.injectAccountDetail(self);
    }
}

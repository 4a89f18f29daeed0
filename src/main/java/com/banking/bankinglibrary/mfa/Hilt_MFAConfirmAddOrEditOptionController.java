/*
 * Injects MFAConfirmAddOrEditOptionController's members through the activity component, cast to
 * MfaVerificationInjector, as soon as the activity's context becomes available. The injected flag
 * makes later calls to injectActivity do nothing, so members are set exactly once per instance.
 */
package com.banking.bankinglibrary.mfa;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.bankinglibrary.controller.IFSActivityController;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that injects dependencies into MFAConfirmAddOrEditOptionController once its context is available.
 */
public abstract class Hilt_MFAConfirmAddOrEditOptionController extends IFSActivityController {

    public boolean injected = false;

    public Hilt_MFAConfirmAddOrEditOptionController() {
        super();
        // Registered in the constructor, so the listener is in place before the context becomes
        // available.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    // Runs the generated injector only once
    @Override
    public void injectActivity() {
        // The flag is set before inject runs, so a call to injectActivity made during injection
        // returns at once; a component that does not implement MfaVerificationInjector fails the
        // cast with ClassCastException.
        if (!injected) {
            injected = true;
            ((MfaVerificationInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((MFAConfirmAddOrEditOptionController) UnsafeCasts.unsafeCast(this));
        }
    }
}

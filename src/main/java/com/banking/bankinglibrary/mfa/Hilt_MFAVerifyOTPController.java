/*
 * Injects MFAVerifyOTPController's members through the activity component, cast to
 * MfaChallengeInjector, as soon as the activity's context becomes available. The injected flag
 * makes later calls to injectActivity do nothing, so members are set exactly once per instance.
 */
package com.banking.bankinglibrary.mfa;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.bankinglibrary.controller.IFSActivityController;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that injects dependencies into MFAVerifyOTPController once its context is available.
 */
public abstract class Hilt_MFAVerifyOTPController extends IFSActivityController {

    public boolean injected = false;

    public Hilt_MFAVerifyOTPController() {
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
        // returns at once; a component that does not implement MfaChallengeInjector fails the cast
        // with ClassCastException.
        if (!injected) {
            injected = true;
            ((MfaChallengeInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((MFAVerifyOTPController) UnsafeCasts.unsafeCast(this));
        }
    }
}

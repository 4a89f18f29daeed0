/*
 * Lets CryptoRegistrationController receive its dependencies. The constructor registers a listener
 * that calls injectActivity as soon as a context is available, and injectActivity takes the
 * component manager's component, cast to FlowInjector, to inject this object.
 */
package com.banking.nydig.flow.registration.controller;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.flow.FlowInjector;
import com.banking.nydig.flow.base.controller.BaseController;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that injects dependencies into CryptoRegistrationController once its context is available.
 */
public abstract class Hilt_CryptoRegistrationController extends BaseController {

    /**
     * Public, and set on the first injection; later calls to injectActivity see it and do nothing.
     */
    public boolean injected = false;

    public Hilt_CryptoRegistrationController() {
        super();
        // Registered in the constructor, so it is in place before any context becomes available.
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
        if (!injected) {
            injected = true;
            ((FlowInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((CryptoRegistrationController) UnsafeCasts.unsafeCast(this));
        }
    }
}

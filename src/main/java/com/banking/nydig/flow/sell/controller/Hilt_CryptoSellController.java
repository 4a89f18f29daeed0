/*
 * Injection waits for a context: the constructor registers a listener that calls injectActivity.
 * injectActivity reads the component from this instance as a GeneratedComponentManager, uses it as
 * a BackNavInjector and injects this instance as a CryptoSellController.
 */
package com.banking.nydig.flow.sell.controller;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.backnav.BackNavInjector;
import com.banking.nydig.flow.base.controller.BaseController;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that injects dependencies into CryptoSellController once its context is available.
 */
public abstract class Hilt_CryptoSellController extends BaseController {

    /**
     * Stays true once set, even if inject throws, so no later call retries the injection.
     */
    public boolean injected = false;

    public Hilt_CryptoSellController() {
        super();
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
            ((BackNavInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((CryptoSellController) UnsafeCasts.unsafeCast(this));
        }
    }
}

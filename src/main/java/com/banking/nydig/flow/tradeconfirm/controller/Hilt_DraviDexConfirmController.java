/*
 * A listener added in the constructor calls injectActivity once a context is available. That
 * method takes the component held by this instance, uses it as a DialogInjector and injects this
 * instance as a DraviDexConfirmController.
 */
package com.banking.nydig.flow.tradeconfirm.controller;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.dialog.DialogInjector;
import com.banking.nydig.flow.base.controller.BaseController;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that injects dependencies into DraviDexConfirmController once its context is available.
 */
public abstract class Hilt_DraviDexConfirmController extends BaseController {

    public boolean injected = false;

    public Hilt_DraviDexConfirmController() {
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
            // The flag is set before inject runs, so a repeat call, from the listener or
            // elsewhere, does nothing, even if inject threw.
            injected = true;
            ((DialogInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((DraviDexConfirmController) UnsafeCasts.unsafeCast(this));
        }
    }
}

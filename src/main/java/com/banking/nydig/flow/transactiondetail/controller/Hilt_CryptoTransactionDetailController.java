/*
 * When a context becomes available, the listener registered in the constructor calls
 * injectActivity. That method fetches this instance's component, uses it as a ResultInjector and
 * injects this instance as a CryptoTransactionDetailController.
 */
package com.banking.nydig.flow.transactiondetail.controller;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.result.ResultInjector;
import com.banking.nydig.flow.base.controller.BaseController;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that injects dependencies into CryptoTransactionDetailController once its context is available.
 */
public abstract class Hilt_CryptoTransactionDetailController extends BaseController {

    public boolean injected = false;

    public Hilt_CryptoTransactionDetailController() {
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
        // Requires this instance to implement GeneratedComponentManager and to be a
        // CryptoTransactionDetailController; otherwise the explicit casts below throw
        // ClassCastException.
        if (!injected) {
            injected = true;
            ((ResultInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((CryptoTransactionDetailController) UnsafeCasts.unsafeCast(this));
        }
    }
}

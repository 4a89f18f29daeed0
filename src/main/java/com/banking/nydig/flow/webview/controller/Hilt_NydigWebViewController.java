/*
 * The constructor adds a context-available listener whose only job is to call injectActivity. That
 * method casts this instance to GeneratedComponentManager, uses its component as an
 * EmbeddedActivityHolder and injects this instance as a NydigWebViewController.
 */
package com.banking.nydig.flow.webview.controller;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.embedded.EmbeddedActivityHolder;
import com.banking.nydig.flow.base.controller.BaseController;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that injects dependencies into NydigWebViewController once its context is available.
 */
public abstract class Hilt_NydigWebViewController extends BaseController {

    /**
     * False until the first injectActivity call.
     */
    public boolean injected = false;

    public Hilt_NydigWebViewController() {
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
            // Set before injecting, so even a failed inject is not retried by a later call.
            injected = true;
            ((EmbeddedActivityHolder) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((NydigWebViewController) UnsafeCasts.unsafeCast(this));
        }
    }
}

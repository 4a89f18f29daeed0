/*
 * The constructor registers a listener that calls injectActivity once a context is available.
 * injectActivity uses this instance's component as a RequestWriter and injects this instance as an
 * RnFirstTimeSplashPageController.
 */
package com.banking.rnsplashpage.controllers;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.requests.RequestWriter;
import com.banking.bankinglibrary.controller.IFSActivityController;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that injects dependencies into RnFirstTimeSplashPageController once its context is available.
 */
public abstract class Hilt_RnFirstTimeSplashPageController extends IFSActivityController {

    public boolean injected = false;

    public Hilt_RnFirstTimeSplashPageController() {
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
            // Setting the flag first makes later calls, from the listener or elsewhere, skip
            // injection, including after an inject that threw.
            injected = true;
            ((RequestWriter) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((RnFirstTimeSplashPageController) UnsafeCasts.unsafeCast(this));
        }
    }
}

/*
 * The constructor adds a listener that calls injectActivity. That method takes this instance's
 * component as a LoginNavigator and injects this instance cast to AccountPreferencesController.
 */
package com.banking.settings.accountpreferences.controllers;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.preferences.LoginNavigator;
import com.banking.bankinglibrary.controller.IFSActivityController;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that injects dependencies into AccountPreferencesController once its context is available.
 */
public abstract class Hilt_AccountPreferencesController extends IFSActivityController {

    public boolean injected = false;

    public Hilt_AccountPreferencesController() {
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
        // The casts need this instance to implement GeneratedComponentManager and to be an
        // AccountPreferencesController, or they throw ClassCastException. The flag limits
        // injection to the first call.
        if (!injected) {
            injected = true;
            ((LoginNavigator) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((AccountPreferencesController) UnsafeCasts.unsafeCast(this));
        }
    }
}

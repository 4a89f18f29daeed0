/*
 * Ties member injection to the activity's context lifecycle. The constructor registers a listener,
 * and once a Context is available that listener calls injectActivity. injectActivity takes this
 * object's component through GeneratedComponentManager, treats it as a LinkPersonalProfileInjector
 * and fills the fields of this activity, cast to LinkPersonalProfileActivity.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.bankinglibrary.controller.IFSActivityController;

public abstract class Hilt_LinkPersonalProfileActivity extends IFSActivityController {

    public boolean injected = false;

    public Hilt_LinkPersonalProfileActivity() {
        super();
        registerContextListener();
    }

    private void registerContextListener() {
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
            // The flag is set before inject runs, so any later call does nothing, including a call
            // after an inject that threw.
            injected = true;
            ((LinkPersonalProfileInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((LinkPersonalProfileActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}

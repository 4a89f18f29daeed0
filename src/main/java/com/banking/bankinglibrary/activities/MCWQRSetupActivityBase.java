package com.banking.bankinglibrary.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.bankinglibrary.controller.IFSActivityController;

/**
 * Injects dependencies into MCWQRSetupActivity when its context becomes available.
 */
public abstract class MCWQRSetupActivityBase extends IFSActivityController {
    public boolean injected8 = false;

    public MCWQRSetupActivityBase() {
        // Registered in the constructor, ahead of context availability.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    @Override
    public void injectActivity() {
        // The flag limits injection to one pass per instance.
        if (injected8) {
            return;
        }
        injected8 = true;

        MCWQRSetupInjector injector = (MCWQRSetupInjector) ((kp.c_2) kp.e_2.a(this)).e1();
        MCWQRSetupActivity self = (MCWQRSetupActivity) kp.e_2.a(this);
        injector.injectMCWQRSetup(self);
    }
}

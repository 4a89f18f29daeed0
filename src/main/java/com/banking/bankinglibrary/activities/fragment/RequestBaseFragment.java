package com.banking.bankinglibrary.activities.fragment;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import app.ui2.BankingFragment;

/**
 * Base for SRTViewFragment: the request and dialog handling of BankingFragment, with its members
 * injected once through SRTViewInjector.
 */
public abstract class RequestBaseFragment extends BankingFragment {
    public boolean srtViewInjected = false;

    @Override
    public void injectFragment() {
        if (!srtViewInjected) {
            // The flag is set first, so the second onAttach overload does not inject again.
            srtViewInjected = true;
            ((SRTViewInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((SRTViewFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}

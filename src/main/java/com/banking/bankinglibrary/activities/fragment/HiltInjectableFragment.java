/*
 * Adds Hilt dependency injection to a fragment by wrapping its context and injecting members when
 * the fragment attaches. Both onAttach overloads build the context wrapper lazily and then call
 * injectFragment, which the injected flag limits to one run. getContext and onGetLayoutInflater
 * hand out wrapped contexts, so callers and inflated views reach the Hilt component.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.internal.GeneratedComponentManager;

import app.ui2.BankingFragment;

public abstract class HiltInjectableFragment extends BaseFragment {
    /**
     * Built from super.getContext() on first need and then reused; onAttach(Activity) compares its
     * activity to reject attaching to a different activity.
     */
    public ContextWrapper hiltContext;

    /**
     * Read from the FragmentGetContextFix flag; when true, getContext keeps returning the wrapper
     * even after the base context is gone.
     */
    public boolean contextFromFactory;
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Preconditions.checkState(
                hiltContext == null || FragmentComponentManager.findActivity(hiltContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    private void ensureContextWrapper() {
        if (hiltContext == null) {
            hiltContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFromFactory = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns null only when the base context is null and the flag is false; otherwise it creates
     * the wrapper if needed.
     */
    @Override public Context getContext() {
        if (super.getContext() == null && !contextFromFactory) {
            return null;
        }
        ensureContextWrapper();
        return hiltContext;
    }

    @Override public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /** Injects the fragment */
    @Override
    public void injectFragment() {
        // Both onAttach overloads may run for one attach, so this flag keeps member injection to a
        // single run.
        if (!injected) {
            injected = true;
            ((LoginFlowFragmentInjector)
                    ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((LoginFlowFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}

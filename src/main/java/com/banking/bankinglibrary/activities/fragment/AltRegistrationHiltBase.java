/*
 * Gives a fragment Hilt field injection. On attach it wraps the host context in a fragment
 * component wrapper once, then has the generated component inject this instance once. getContext
 * and the layout inflater hand out that wrapper in place of the plain host context, so lookups
 * through them reach the fragment component. Here the component is cast to
 * P2PErrorFragmentListener and the instance to P2PErrorFragment.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.ui2.P2PBaseActivity;

public abstract class AltRegistrationHiltBase extends P2PBaseActivity {
    /**
     * Set to true before the component is asked to inject, so a later onAttach skips injection.
     */
    public boolean injected = false;

    /**
     * Copied from FragmentGetContextFix when the wrapper is built. When true, getContext keeps
     * returning the wrapper after the host context is gone.
     */
    public boolean fallbackContextEnabled;

    public ContextWrapper componentContext;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Runs after super.onAttach so that super.getContext() is the new host when the wrapper is
        // built.
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public void onAttach(final Activity context) {
        super.onAttach(context);
        ContextWrapper contextWrapper = this.componentContext;
        // This holds when no wrapper exists yet or when findActivity of the wrapper is this same
        // Activity. Reattaching to a different Activity fails.
        Preconditions.checkState(
            contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == context,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    /**
     * The wrapper and the flag are built only once. Later calls, such as one from each onAttach
     * overload, change nothing.
     */
    private void ensureContextWrapper() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.fallbackContextEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !this.fallbackContextEnabled) {
            return null;
        }
        this.ensureContextWrapper();
        return this.componentContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public void injectFragment() {
        if (!this.injected) {
            this.injected = true;
            ((P2PErrorFragmentListener) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectP2PErrorFragment((P2PErrorFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}

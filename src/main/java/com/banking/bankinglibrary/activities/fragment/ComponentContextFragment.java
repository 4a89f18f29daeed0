/*
 * Abstract fragment base that gives the fragment a Hilt component context and injects its members
 * once on attach. Both onAttach overloads first build the context wrapper if it is missing, then
 * call injectFragment. getContext and onGetLayoutInflater hand out wrapped contexts, so code using
 * either one sees the component. The fragment's state is a single stored wrapper, the fallback
 * flag recorded alongside it, and the injected flag.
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

import app.ui2.BankingFragment;

public abstract class ComponentContextFragment extends BankingFragment {
    public ContextWrapper componentContext;
    public boolean usesFallbackContext;
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ensureContextWrapper();
        this.injectFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // The wrapper survives the first attach, so a repeat attach passes this check only when it
        // comes from the activity the stored wrapper belongs to.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContextWrapper();
        this.injectFragment();
    }

    @Override
    public Context getContext() {
        // While detached this returns null, unless the fallback flag recorded when the wrapper was
        // built says to keep returning the wrapper.
        if (super.getContext() == null && !this.usesFallbackContext) {
            return null;
        }
        this.ensureContextWrapper();
        return this.componentContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated for this fragment get a context wrapped around the inflater's own, not
        // the fragment's stored wrapper.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final void ensureContextWrapper() {
        // Only the first call creates the wrapper and reads the flag; later calls change neither
        // field.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.usesFallbackContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void injectFragment() {
        if (!this.injected) {
            // The flag is set before injecting, so injection runs once even when both onAttach
            // overloads run for the same attach.
            this.injected = true;
            ((ResultListener) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).onResult((AccountSummaryFragment) UnsafeCasts.unsafeCast(this));
        }

    }
}

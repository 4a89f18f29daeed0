/*
 * Gives a fragment a Hilt component context and injects its dependencies once, on attach. Both
 * onAttach overloads create the context wrapper if it is missing and then call injectFragment. The
 * injected24 flag turns every later call into a no-op. getContext and onGetLayoutInflater hand out
 * wrappers bound to this fragment instead of the plain host context. injectFragment casts this
 * object to GeneratedComponentManager and to NavigatorFragment, so a concrete subclass that is not
 * both fails with ClassCastException on attach.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.ui2.BankingFragment;

public abstract class InjectedFragmentBase extends BankingFragment {
    public ContextWrapper contextWrapper5;
    public boolean hasHostContext;
    public boolean injected24;

    public InjectedFragmentBase() {
        injected24 = false;
    }

    @Override
    @CallSuper
    public void onAttach(Context context)
    {
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    @CallSuper
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Rejects reattaching to a different activity: once a wrapper exists, the activity it
        // resolves to must be the one passed in.
        Preconditions.checkState(contextWrapper5 == null || FragmentComponentManager.findActivity(contextWrapper5) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        ensureContextWrapper();
        injectFragment();
    }

    private void ensureContextWrapper()
    {
        if (contextWrapper5 == null)
        {
            contextWrapper5 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read only when the wrapper is first built; getContext uses it to decide what a
            // detached fragment returns.
            hasHostContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    @Nullable
    public Context getContext()
    {
        // When detached (the host context is null), this returns null unless hasHostContext is
        // true; in that case it returns the existing wrapper, or builds one.
        if (super.getContext() == null && !hasHostContext) {
            return null;
        }

        ensureContextWrapper();
        return contextWrapper5;
    }

    @Override
    @NonNull
    @CallSuper
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
    {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone keeps the parent's inflation settings, but views inflated through it see a
        // context wrapper tied to this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void injectFragment() {
        // Dependencies are injected only once
        if (!injected24)
        {
            injected24 = true;
            ((NavigatorFragmentInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .onResult((NavigatorFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}

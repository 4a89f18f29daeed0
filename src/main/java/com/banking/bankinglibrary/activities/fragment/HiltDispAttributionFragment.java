/*
 * Base for a fragment wired through Hilt's fragment component manager, where injection is
 * delivered as a callback. On attach it builds a component-bound context wrapper once. It then
 * fetches the generated component as a DispAttributionCallback and passes itself, cast to
 * DispAttributionFragment, to onAttributionReady. getContext and onGetLayoutInflater return
 * contexts wrapped around this fragment.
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

public abstract class HiltDispAttributionFragment extends BankingFragment {
  public ContextWrapper componentContext;

  public boolean fallbackEnabled;

  public boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectFragment();
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Preconditions.checkState(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    ensureContextWrapper();
    injectFragment();
  }

  private void ensureContextWrapper() {
    // getContext can also reach this, so the wrapper may be created before attach finishes.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      fallbackEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !fallbackEnabled) {
      return null;
    }
    ensureContextWrapper();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned over a wrapper of itself, so layouts inflated with it see this
    // fragment's wrapped context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void injectFragment() {
    // onAttributionReady runs at most once per instance, even when both attach overloads fire or
    // the fragment is attached again.
    if (injected) {
      return;
    }
    injected = true;
    ((DispAttributionCallback) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
        .onAttributionReady((DispAttributionFragment) UnsafeCasts.unsafeCast(this));
  }
}

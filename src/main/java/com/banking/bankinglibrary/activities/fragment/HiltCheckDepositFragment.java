package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import contextfix.ContextCheck;

import managers.FragmentContextHelper;

import components.ComponentSource;
import components.StateCheck;
import components.Unsafe;

import app.ui2.RdcCaptureActivity;

public abstract class HiltCheckDepositFragment extends RdcCaptureActivity {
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
    StateCheck.checkState(
        componentContext == null
            || FragmentContextHelper.getContextActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    ensureContextWrapper();
    injectFragment();
  }

  /**
   * Creates the wrapper at most once. The fallback flag is read from the base context at that same
   * moment.
   */
  private void ensureContextWrapper() {
    if (componentContext == null) {
      componentContext = FragmentContextHelper.createContextWrapper(super.getContext(), this);
      fallbackEnabled = ContextCheck.isFallbackContext(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // With no base context and no fallback, this returns null like a detached fragment. Otherwise
    // it returns the wrapper, creating it if needed.
    if (super.getContext() == null && !fallbackEnabled) {
      return null;
    }
    ensureContextWrapper();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentContextHelper.createInflaterContext(inflater, this));
  }

  @Override
  public void injectFragment() {
    // Both onAttach overloads call this, and the flag makes the injection run only once.
    if (injected) {
      return;
    }
    injected = true;
    ((CheckDepositConfirmationInjector) ((ComponentSource) Unsafe.cast(this)).generatedComponent())
        .inject((CheckDepositConfirmationFragment) Unsafe.cast(this));
  }
}

package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dp.a_2;

import hp.f_2;

import kp.c_2;
import kp.d_2;
import kp.e_2;

import app.ui2.BankingFragment;

/**
 * Base for ProfileLinkingDisclosureFragment. It builds a component context on the first attach and
 * injects members once.
 */
public abstract class ProfileLinkingDisclosureHiltBase extends BankingFragment {
    public boolean injected = false;

    public boolean fallbackContextEnabled;

    public ContextWrapper componentContext;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public void onAttach(final Activity context) {
        super.onAttach(context);
        ContextWrapper contextWrapper = this.componentContext;
        // This holds when no wrapper exists yet or when f_2.d of the wrapper is this same
        // Activity. Reattaching to a different Activity fails.
        d_2.c(
            contextWrapper == null || f_2.d(contextWrapper) == context,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    private void ensureContextWrapper() {
        if (this.componentContext == null) {
            this.componentContext = f_2.b(super.getContext(), this);
            this.fallbackContextEnabled = a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // With no host context, null is returned unless an earlier attach set
        // fallbackContextEnabled.
        if (super.getContext() == null && !this.fallbackContextEnabled) {
            return null;
        }
        this.ensureContextWrapper();
        return this.componentContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        return layoutInflater.cloneInContext(f_2.c(layoutInflater, this));
    }

    @Override
    public void injectFragment() {
        if (!this.injected) {
            // The flag is set first, so repeated onAttach calls inject only once.
            this.injected = true;
            ((ProfileLinkingDisclosureInjector) ((c_2) e_2.a(this)).e1()).injectDisclosureFragment((ProfileLinkingDisclosureFragment) e_2.a(this));
        }
    }
}

package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dp.a_2;

import hp.f_2;

import kp.c_2;
import kp.d_2;
import kp.e_2;

import app.ui2.BankingFragment;

/**
 * Wraps the host context for this fragment and runs injectFragment at most once, whichever
 * onAttach overload fires first.
 */
public abstract class TransferAmountInjectingFragment extends BankingFragment {
	public ContextWrapper contextWrapper2;
	public boolean hasHostContext;
	public boolean injected21;

	public TransferAmountInjectingFragment() {
		injected21 = false;
	}

	@Override
	@CallSuper
	public void onAttach(Context context) {
		super.onAttach(context);
		ensureContextWrapper();
		injectFragment();
	}

	@Override
	@CallSuper
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A second attach must reach the same activity that the stored wrapper was built on, or
		// this check fails.
		d_2.c(contextWrapper2 == null || f_2.d(contextWrapper2) == activity,
		"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

		ensureContextWrapper();
		injectFragment();
	}

	/**
	 * Builds the wrapper and reads hasHostContext only on the first call. Later calls keep the
	 * first values.
	 */
	private void ensureContextWrapper() {
		if (contextWrapper2 == null) {
			contextWrapper2 = f_2.b(super.getContext(), this);
			hasHostContext = a_2.a(super.getContext());
		}
	}

	@Override
	@Nullable
	public Context getContext() {
		// When there is no base context and none was recorded at creation, this returns null
		// rather than building a wrapper.
		if (super.getContext() == null && !hasHostContext) {
			return null;
		}

		ensureContextWrapper();
		return contextWrapper2;
	}

	@Override
	@NonNull
	@CallSuper
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		return inflater.cloneInContext(f_2.c(inflater, this));
	}

	@Override
	public void injectFragment() {
		// Dependencies are injected only once
		if (!injected21) {
			// The flag is set before the callback runs, so injection that leads back into onAttach
			// does not repeat it.
			injected21 = true;
			((TransferAmountListener) ((c_2) e_2.a(this)).e1())
			.onDataReady((TransferAmountFragment) e_2.a(this));
		}
	}
}

package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.bankinglibrary.R;

import app.ui2.BankingFragment;

/**
 * Shows a static error layout; the inflated view is also assigned to the inherited rootView
 * field.
 */
public class ErrorStateFragment extends BankingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = createInflater(inflater).inflate(R.layout.error_state_fragment_layout, container, false);
    }
}

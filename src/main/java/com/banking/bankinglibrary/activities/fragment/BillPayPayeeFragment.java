package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import app.ui2.BankingFragment;

public class BillPayPayeeFragment extends BankingFragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout is chosen only when the view is created. A change to the shut-off setting shows
    // up only after the view is recreated.
    if (Utils.isAddPayeeShutOff()) {
      rootView = createInflater(inflater).inflate(R.layout.bill_pay_payee_no_add_layout, container, false);
    } else {
      rootView = createInflater(inflater).inflate(R.layout.bill_pay_payee_layout, container, false);
    }
    return rootView;
  }
}

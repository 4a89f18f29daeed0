/*
 * Shows the bill-pay payee list and lets the user pick a payee. onCreateView inflates one of two
 * layouts depending on whether adding payees is shut off. Each time the screen resumes, onResume
 * binds the session's payee container to the list and sends a tapped payee to the payee options
 * screen.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayPayeeOptionsActivity;
import com.banking.bankinglibrary.model.datacontainer.PayeeDataContainer;
import com.banking.bankinglibrary.utils.Utils;

import adapters.PayeeListAdapter;
import app.session.SessionState;
import app.ui2.BankingFragment;

public class BillPayPayeeFragment extends BankingFragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (Utils.isAddPayeeShutOff()) {
      rootView = createInflater(inflater).inflate(R.layout.bill_pay_payee_no_add_layout, container, false);
    } else {
      rootView = createInflater(inflater).inflate(R.layout.bill_pay_payee_layout, container, false);
    }
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The payees bill pay's start-up loaded, each with its last payment.
    PayeeDataContainer payees = (PayeeDataContainer) SessionState.getInstance().getDataContainer(PayeeDataContainer.class.getName());
    // With no payee container in the session, the list gets neither an adapter nor a click
    // listener, so it stays empty.
    if (payees != null) {
      ((ListView) rootView.findViewById(R.id.bill_pay_payee_list)).setAdapter(
          new PayeeListAdapter(getActivity(), R.layout.bill_pay_existing_payee_list_cell, payees.getPayeeList()));
      // A tapped payee opens its options; bill pay handles their answer (request 104).
      ((ListView) rootView.findViewById(R.id.bill_pay_payee_list)).setOnItemClickListener((list, row, position, id) ->
          requireActivity().startActivityForResult(new Intent(getActivity(), BillPayPayeeOptionsActivity.class)
              .putExtra("selected_payee", payees.getPayeeList().get(position)), 104));
    }
  }
}

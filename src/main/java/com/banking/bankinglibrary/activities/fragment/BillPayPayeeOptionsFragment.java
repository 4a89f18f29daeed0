package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayEditPayeeDetailsActivity;
import com.banking.bankinglibrary.activities.BillPayPayeeHistoryActivity;
import com.banking.bankinglibrary.activities.ScheduledAutomaticPaymentActivity;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.utils.Utils;

import app.ui2.BankingFragment;

/**
 * A payee tapped on bill pay's payees tab (the "selected_payee" extra): its name and account, and
 * what can be done with it. Make a payment answers 112 with the payee id (bill pay opens its pay
 * tab for it); payment history, automatic payments and edit open their screens.
 */
public class BillPayPayeeOptionsFragment extends BankingFragment {

    public Payee payee;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.bill_pay_payee_options_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        payee = getActivityIntent().getParcelableExtra("selected_payee");
        ((TextView) findView(R.id.bill_pay_payee_options_name)).setText(
                TextUtils.isEmpty(payee.getPayeeNickName()) ? payee.getPayeeName() : payee.getPayeeNickName());
        ((TextView) findView(R.id.bill_pay_payee_options_account)).setText(Utils.maskAccountNumber(payee.getPayeeAccNumber()));
        findView(R.id.bill_pay_payee_options_pay).setOnClickListener(v -> {
            requireActivity().setResult(112, new Intent().putExtra("payeeId", payee.getPayeeId()));
            finishActivity();
        });
        findView(R.id.bill_pay_payee_options_history).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), BillPayPayeeHistoryActivity.class).putExtra("selected_payee", payee)));
        findView(R.id.bill_pay_payee_options_automatic).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), ScheduledAutomaticPaymentActivity.class).putExtra("selected_payee", payee)));
        findView(R.id.bill_pay_payee_options_edit).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), BillPayEditPayeeDetailsActivity.class).putExtra("editing_payee", payee)));
    }
}

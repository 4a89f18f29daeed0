package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentActivity;
import com.banking.bankinglibrary.activities.BillPayEBillEnrollmentActivity;
import com.banking.bankinglibrary.activities.BillPayEditPayeeDetailsActivity;
import com.banking.bankinglibrary.activities.BillPayPayeeHistoryActivity;
import com.banking.bankinglibrary.activities.ScheduledAutomaticPaymentActivity;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.model.request.beans.BillPayPaymentRulesInfoObj;
import com.banking.bankinglibrary.model.request.beans.PayeeInfoObj;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.Utils;

import accounts.details.PayeeViewModel;
import app.ui2.BankingFragment;

/**
 * A payee tapped on bill pay's payees tab (the "selected_payee" extra): its name, account and
 * e-bill and automatic payment status (PayeeViewModel), and what can be done with it. Make a
 * payment answers 112 with the payee id (bill pay opens its pay tab for it); payment history
 * opens its screen; the payee's rules are loaded when the options open (request 1082), and
 * automatic payments open them, or a new rule when it has none, after which they are loaded
 * again; edit, and the e-bill enrollment that a
 * payee whose e-bill can be changed offers, are followed by loading the payees again (request 1008).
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
        findView(R.id.bill_pay_payee_options_pay).setOnClickListener(v -> {
            requireActivity().setResult(112, new Intent().putExtra("payeeId", payee.getPayeeId()));
            finishActivity();
        });
        findView(R.id.bill_pay_payee_options_history).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), BillPayPayeeHistoryActivity.class).putExtra("selected_payee", payee)));
        findView(R.id.bill_pay_payee_options_automatic).setOnClickListener(v ->
                startActivityForResult(new Intent(getActivity(), AppConfig.hasPaymentRule(payee)
                        ? ScheduledAutomaticPaymentActivity.class : BillPayAutomaticPaymentActivity.class).putExtra("selected_payee", payee), 2));
        findView(R.id.bill_pay_payee_options_edit).setOnClickListener(v ->
                startActivityForResult(new Intent(getActivity(), BillPayEditPayeeDetailsActivity.class).putExtra("editing_payee", payee), 3));
        findView(R.id.bill_pay_payee_options_ebill).setOnClickListener(v ->
                startActivityForResult(new Intent(getActivity(), BillPayEBillEnrollmentActivity.class)
                        .putExtra("PAYEE_ID", payee.getPayeeId()).putExtra("PAYEE_DISPLAY_NAME", payee.getPayeeName()), 1));
        showPayee();
        startLoadingRequest(new BillPayPaymentRulesInfoObj(payee.getPayeeId()));
    }

    public final void showPayee() {
        PayeeViewModel model = new PayeeViewModel(payee);
        ((TextView) findView(R.id.bill_pay_payee_options_name)).setText(model.getName());
        ((TextView) findView(R.id.bill_pay_payee_options_account)).setText(model.getNumber());
        ((TextView) findView(R.id.bill_pay_payee_options_ebill_status)).setText(Utils.getFormattedString(
                R.string.bill_pay_payee_options_ebill_status, model.getEbillStatusText(), model.getEbillPendingMessage()).trim());
        ((TextView) findView(R.id.bill_pay_payee_options_automatic_status)).setText(Utils.getFormattedString(
                R.string.bill_pay_payee_options_automatic_status, model.getPaymentStatusText()));
        findView(R.id.bill_pay_payee_options_ebill).setVisibility(
                model.isEbillEditable() && !model.isActiveEbillStatus() && !model.isEnrollmentPending() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // Back from its automatic payments: the payee's rules are loaded again.
            startLoadingRequest(new BillPayPaymentRulesInfoObj(payee.getPayeeId()));
        } else if (resultCode == Activity.RESULT_OK) {
            // Edited or enrolled: the payees (with their details and e-bill status) are loaded again,
            // and after an enrollment bill pay asks for the unpaid bills again (the first one is new).
            if (requestCode == 1) {
                AppConfig.invalidateBillPayData();
            }
            startLoadingRequest(new PayeeInfoObj());
        }
    }

    @Override
    public void onNetworkEvent(Message msg) {
        if (msg.arg1 == 2002 && msg.arg2 == 1008) {
            onBack();
            Payee loaded = AppConfig.findPayee(payee.getPayeeId());
            if (loaded != null) {
                payee = loaded;
                showPayee();
            }
        } else if (msg.arg1 == 2002 && msg.arg2 == 1082) {
            onBack();
            showPayee();
        } else {
            super.onNetworkEvent(msg);
        }
    }
}

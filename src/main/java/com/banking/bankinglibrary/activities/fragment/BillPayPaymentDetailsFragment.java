/*
 * Shows one bill payment, read from the activity intent's "PAYMENT" extra, and lets a scheduled
 * one be edited or cancelled. onActivityCreated reads the payment, wires the two buttons and calls
 * showPayment. showPayment fills each row through setValue and shows the buttons only while the
 * payment is scheduled. Edit opens BillPayEditPaymentActivity; a result code of 205 that carries a
 * payment replaces the field and redraws the screen. Cancel sends a CancelPaymentInfoObj; the
 * network answer 2002 with code 1011 resets the session's payment state and closes the screen, and
 * any other event goes to BankingFragment.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayEditPaymentActivity;
import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;
import com.banking.bankinglibrary.model.request.beans.CancelPaymentInfoObj;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import app.ui2.BankingFragment;

/**
 * One bill payment (the "PAYMENT" extra, from the scheduled payments list or an edit): payee,
 * amount, date, status, type, funding account, confirmation number and memo. A scheduled payment
 * can be edited (BillPayEditPaymentActivity answers 205 with the changed payment) or cancelled
 * (request 1011; the scheduled list is then reloaded).
 */
public class BillPayPaymentDetailsFragment extends BankingFragment {

    /**
     * Set from the intent in onActivityCreated and replaced by an edit's result; while null,
     * showPayment returns early and the rows stay as inflated.
     */
    public Payment payment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.bill_pay_payment_details_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        payment = getActivityIntent().getParcelableExtra("PAYMENT");
        findView(R.id.bill_pay_payment_details_edit).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), BillPayEditPaymentActivity.class);
            intent.putExtra("PAYMENT", payment);
            // The edit screen's answer is recognised in onActivityResult by its result code 205,
            // not by this request code.
            startActivityForResult(intent, 205);
        });
        findView(R.id.bill_pay_payment_details_cancel).setOnClickListener(v -> {
            CancelPaymentInfoObj cancel = new CancelPaymentInfoObj();
            // Only the payment id goes into the cancel request; its answer arrives in
            // onNetworkEvent as code 1011.
            cancel.setPayment(payment.getPaymentId());
            startLoadingRequest(cancel);
        });
        showPayment();
    }

    public final void showPayment() {
        if (payment == null) {
            return;
        }
        BillPaymentViewModel model = new BillPaymentViewModel(payment);
        setValue(R.id.bill_pay_payment_details_payee, model.getPayeeName());
        setValue(R.id.bill_pay_payment_details_account, model.getMaskedAccountNumber());
        setValue(R.id.bill_pay_payment_details_amount, model.getFormattedAmount());
        setValue(R.id.bill_pay_payment_details_date, model.getDateDisplayText());
        setValue(R.id.bill_pay_payment_details_status, model.getStatusText());
        setValue(R.id.bill_pay_payment_details_type, model.getTypeText());
        setValue(R.id.bill_pay_payment_details_from, model.getAccountNickName());
        setValue(R.id.bill_pay_payment_details_confirmation, model.getConfirmationNumber());
        setValue(R.id.bill_pay_payment_details_memo, model.getMemo());
        // Only a payment still scheduled can be changed or cancelled.
        int actions = model.isScheduled() ? View.VISIBLE : View.GONE;
        findView(R.id.bill_pay_payment_details_edit).setVisibility(actions);
        findView(R.id.bill_pay_payment_details_cancel).setVisibility(actions);
    }

    /**
     * Hides the row when the value is null or empty, so a payment without a memo or confirmation
     * number shows no blank line; a later payment that has the value makes the row visible again.
     */
    private void setValue(int id, String value) {
        TextView view = findView(id);
        view.setText(value);
        view.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not requestCode: the edit screen answers 205 and puts the changed
        // payment under the same "PAYMENT" key. Any other result, such as a back press, keeps the
        // payment already shown.
        if (resultCode == 205 && data != null) {
            payment = data.getParcelableExtra("PAYMENT");
            showPayment();
        }
    }

    @Override
    public void onNetworkEvent(Message msg) {
        if (msg.arg1 == 2002 && msg.arg2 == 1011) {
            // The scheduled payments, and a payee's history, are loaded again when shown.
            AppConfig.resetPaymentState();
            finishActivity();
        } else {
            super.onNetworkEvent(msg);
        }
    }
}

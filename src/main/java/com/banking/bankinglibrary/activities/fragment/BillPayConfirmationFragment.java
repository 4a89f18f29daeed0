package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.SchedulePaymentConfirmationDataContainer;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import app.ui2.BankingFragment;

/**
 * The confirmation BillPayConfirmationActivity shows after a payment is scheduled: the payee and
 * the funding account, amount and fee BillPayFragment2 passes in its extras, and the scheduled
 * payment's date, confirmation number and the bill-pay success message from the answer.
 */
public class BillPayConfirmationFragment extends BankingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.bill_pay_confirmation_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle extras = getActivityIntent().getExtras() != null ? getActivityIntent().getExtras() : new Bundle();
        showRow(R.id.bill_pay_confirmation_to, extras.getString("to Account"), extras.getString("displayToAccNumber"));
        showRow(R.id.bill_pay_confirmation_from, extras.getString("from Account"), extras.getString("displayFromAccNumber"));
        showRow(R.id.bill_pay_confirmation_amount, Utils.formatCurrency(extras.getString("bill amount")), null);
        showRow(R.id.bill_pay_confirmation_fee, extras.getString("bill fee amount"), null);
        SchedulePaymentConfirmationDataContainer data = AppConfig.getPaymentConfirmation();
        if (data != null && data.getPayment() != null) {
            BillPaymentViewModel payment = new BillPaymentViewModel(data.getPayment());
            showRow(R.id.bill_pay_confirmation_date, payment.getDateDisplayText(), null);
            showRow(R.id.bill_pay_confirmation_number, payment.getConfirmationNumber(), null);
            showRow(R.id.bill_pay_confirmation_message, payment.getSuccessMessage2(), null);
        }
        // Done takes the user back to bill pay's scheduled payments (result 103).
        findView(R.id.bill_pay_confirmation_done).setOnClickListener(v -> {
            requireActivity().setResult(103);
            finishActivity();
        });
    }

    /** A row shows its value (and the account number under it); a row without a value is hidden. */
    private void showRow(int rowId, String value, String number) {
        View row = findView(rowId);
        row.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        ((TextView) row.findViewById(R.id.bill_pay_confirmation_value)).setText(
                TextUtils.isEmpty(number) ? value : value + "\n" + number);
    }
}

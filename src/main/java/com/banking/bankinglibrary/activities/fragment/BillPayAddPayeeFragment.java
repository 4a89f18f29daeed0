/*
 * onCreateView fills the biller header and the account-number helper text from the host's intent
 * extras and wires the submit button to addPayee. addPayee checks that both account entries match
 * before calling the add-payee SDK. The SDK callback then either starts the payees reload or shows
 * the failure on the account field. onNetworkEvent catches the reload's completion and returns to
 * bill pay.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayActivity;
import com.banking.bankinglibrary.model.request.beans.PayeeInfoObj;
import com.banking.bankinglibrary.utils.Utils;
import com.di.mobilesdk.bp.addpayee.AddPayeeClient;
import com.google.android.material.textfield.TextInputLayout;

import app.ui2.BankingFragment;

/**
 * The add-payee form BillPayAddPayeeActivity holds: the biller tapped among the common payees
 * (BillPayCommonPayeesFragment's extras), the account number she has with it, twice, and a
 * nickname. Add sends the payee through the add-payee SDK; once added, the payees are loaded
 * again (request 1008) and bill pay comes back with them (from_add_payee).
 */
public class BillPayAddPayeeFragment extends BankingFragment implements AddPayeeClient.AddPayeeCallback {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.bill_pay_add_payee_fragment, container, false);
        Intent intent = getActivityIntent();
        ((TextView) rootView.findViewById(R.id.bill_pay_payee_header_text)).setText(intent.getStringExtra("add_merchant_name_key"));
        ((TextInputLayout) rootView.findViewById(R.id.edit_payee_account_number_layout))
                .setHelperText(intent.getStringExtra("add_merchant_accountnumber_help_text_key"));
        rootView.findViewById(R.id.bill_pay_add_payee_submit).setOnClickListener(v -> addPayee());
        return rootView;
    }

    /**
     * Values are trimmed, so "1234 " and "1234" count as the same account number.
     */
    private String text(int id) {
        return ((EditText) rootView.findViewById(id)).getText().toString().trim();
    }

    public final void addPayee() {
        String accountNumber = text(R.id.edit_payee_account_number_editText);
        TextInputLayout confirm = rootView.findViewById(R.id.edit_payee_confirm_account_number_layout);
        // The comparison is exact after trimming, and two empty fields pass. A mismatch puts the
        // error on the confirm field and stops before any SDK call.
        if (!accountNumber.equals(text(R.id.edit_payee_confirm_account_number_editText))) {
            confirm.setError(Utils.getResourceString(R.string.bill_pay_edit_payee_account_number_match));
            return;
        }
        // Clears an earlier mismatch error once the entries agree.
        confirm.setError(null);
        AddPayeeClient.addPayee(getActivityIntent().getStringExtra("add_merchant_id_value_key"), accountNumber,
                text(R.id.edit_payee_nickname_editText), this);
    }

    @Override
    public void onPayeeAdded(String payeeId) {
        // The SDK can answer after the fragment is gone, so both callbacks touch nothing unless it
        // is still added.
        if (isAdded()) {
            // Reloads the payees. Its completion comes back through onNetworkEvent as request type
            // 1008.
            startLoadingRequest(new PayeeInfoObj());
        }
    }

    @Override
    public void onAddPayeeFailed(String message) {
        if (isAdded()) {
            ((TextInputLayout) rootView.findViewById(R.id.edit_payee_account_number_layout)).setError(message);
        }
    }

    @Override
    public void onNetworkEvent(Message msg) {
        // Only the pair 2002 with request type 1008 leaves the form; every other message falls
        // through to the base handling.
        if (msg.arg1 == 2002 && msg.arg2 == 1008) {
            onBack();
            // CLEAR_TOP with SINGLE_TOP reuses the bill pay screen already in the stack and clears
            // the screens above it, and from_add_payee tells it where it came from.
            startActivity(new Intent(getActivity(), BillPayActivity.class).putExtra("from_add_payee", true)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finishActivity();
        } else {
            super.onNetworkEvent(msg);
        }
    }
}

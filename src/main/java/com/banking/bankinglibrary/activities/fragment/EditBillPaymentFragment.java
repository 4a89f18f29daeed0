/*
 * Edits an existing scheduled bill payment. On a fresh start the payment arrives as the "PAYMENT"
 * intent extra and its details are requested; the reply is loaded into the form, and
 * billPaymentViewModel becomes the baseline the form is compared against. Each edit to amount,
 * memo, date or funding account re-checks that baseline, so the update button is enabled only when
 * something differs. Submitting writes the form values back into the held payment and sends it. A
 * successful reply returns the payment to the caller with result code 205. The payment is kept
 * across recreation under the "edit_bill_payment" key.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import app.analytics.AnalyticsTracker;
import app.session.SessionState;
import app.branding.theme.ThemeColors;
import accounts.details.FundingAccountViewModel;
import accounts.details.PayeeViewModel;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayPaymentDetailsActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.model.datacontainer.SchedulePaymentConfirmationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;
import com.banking.bankinglibrary.model.request.beans.GetPaymentInfoObj;
import com.banking.bankinglibrary.model.request.beans.PaymentInfoObj;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import java.util.Date;

public class EditBillPaymentFragment extends BillPayFragment {

    /**
     * Copied from the payment by loadPayment and restoreFormState.
     */
    public String paymentId;
    /**
     * Set only when the loaded payment has a non-empty bill id, so an empty id never replaces an
     * earlier one; schedulePayment sends null when it is empty.
     */
    public String billId;
    /**
     * Comes from the intent extra, the saved state or the confirmation reply; schedulePayment
     * changes this object in place before sending it.
     */
    public Payment payment;
    public View updatePaymentButton;
    /**
     * An invalid form does nothing here. A valid one opens the funding account dialog rather than
     * sending the update straight away.
     */
    public android.view.View.OnClickListener updatePaymentClickListener = new android.view.View.OnClickListener() {

        public void onClick(View v) {
            if (validateForm()) {
                showDialog(FUNDING_ACCOUNT_DIALOG);
            }
        }

    };
    /**
     * Snapshot of the payment as loaded, used as the baseline in isPaymentChanged; it is rebuilt
     * whenever a payment is loaded or restored.
     */
    public BillPaymentViewModel billPaymentViewModel;

    /**
     * Watcher attached to the amount and memo fields; each change re-runs the button check.
     */
    public final TextWatcher createAmountWatcher() {
        return new TextWatcher() {
            CharSequence previousText;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                previousText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        };
    }

    /**
     * Uses the id of the payment already held, so payment must be set before this is called.
     */
    public final void requestPaymentInfo() {
        startLoadingRequest(new GetPaymentInfoObj(payment.getPaymentId()));
    }

    /**
     * The update button is enabled only when payee, funding account, date, amount or memo differs
     * from the loaded payment. This needs billPaymentViewModel to be set by loadPayment or
     * restoreFormState first.
     */
    public final boolean isPaymentChanged() {
        // The current payee and funding account are wrapped so that their ids can be read the same
        // way as the baseline's.
        FundingAccountViewModel fundingAccountViewModel = new FundingAccountViewModel(fundingAccount);
        PayeeViewModel payeeViewModel = new PayeeViewModel(payee);
        // The typed amount is formatted before it is compared, so text that formats to the stored
        // amount does not count as a change.
        final String newAmount = Utils.formatCurrency(amountControl.getText().toString());
        final String newMemo = memoEntry.getText().toString();
        // This parses the stored payment date, not a new one. It is compared with
        // businessDateMillis, which loadPayment seeds with the same value, so right after loading
        // the dates match.
        long newDate = DateTimeUtils.parseIsoDate(billPaymentViewModel.getPaymentDate()).getTime();
        // All five fields must match for the result to be false; a memo change alone makes it true
        // and enables the button.
        return !(billPaymentViewModel.getPayeeId().equals(payeeViewModel.getPayeeId())
                && billPaymentViewModel.getFundingAccountId().equals(fundingAccountViewModel.getFundingAccountId())
                && newDate == businessDateMillis
                && billPaymentViewModel.getAmount().equals(newAmount)
                && billPaymentViewModel.getMemo().equals(newMemo));
    }

    @Override
    public DatePicker.OnDateChangedListener createDateChangedListener() {
        return new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int chosenYear, int chosenMonth, int chosenDay) {
                // The base listener runs first, so the button check sees the state it leaves.
                EditBillPaymentFragment.super.createDateChangedListener().onDateChanged(view, chosenYear, chosenMonth, chosenDay);
                updateButtonState();
            }
        };
    }

    public final void restoreAmount(String amount) {
        // The text is set before the change watcher is attached, so restoring the saved memo is
        // not counted as an edit.
        memoEntry.setText(amount);
        memoEntry.addTextChangedListener(createAmountWatcher());
    }

    public final void loadPayment() {
        if (payment != null) {
            paymentId = payment.getPaymentId();
            billPaymentViewModel = new BillPaymentViewModel(payment);
            // The payee is looked up in AppConfig by the stored id. If it is not found, nothing is
            // selected and no business date is requested.
            payee = AppConfig.findPayee(billPaymentViewModel.getPayeeId());
            if (payee != null) {
                selectPayee(payee);
                dateSelected = true;
                // Asks for business dates for this payee using the current session.
                startLoadingRequest(buildBusinessDateRequest(payee.getPayeeId(), SessionState.getInstance()));
            }
            // The payee row is disabled and dimmed, so the payee cannot be changed when editing.
            resetActionButtons();
            TextView textView = (TextView) findView(R.id.bill_pay_to_label);
            textView.setText(Utils.getStringResource(R.string.bill_pay_to));
            dimTextView(textView);
            fundingAccount = findFundingAccountById(billPaymentViewModel.getFundingAccountId());
            if (fundingAccount != null) {
                selectFundingAccount(fundingAccount);
            } else {
                // Falls back to the default account when the stored funding account is no longer
                // found.
                selectFundingAccount(getDefaultFundingAccount());
            }
            setAmount(billPaymentViewModel.getAmount());
            // The watcher is added after setAmount, so loading the stored amount does not trigger
            // it.
            amountControl.addTextChangedListener(createAmountWatcher());
            //date
            dateRow.setVisibility(View.VISIBLE);
            dateInfoView.setVisibility(View.GONE);
            String newDate = billPaymentViewModel.getPaymentDateShort();
            dateValueView.setText(newDate);
            // Seeds the current date with the stored one so the date comparison starts out equal.
            businessDateMillis = DateTimeUtils.parseIsoDate(billPaymentViewModel.getPaymentDate()).getTime();
            // memo
            if (billPaymentViewModel.hasMemo()) {
                restoreAmount(billPaymentViewModel.getMemo());
            }
            if (!TextUtils.isEmpty(billPaymentViewModel.getBillId())) {
                billId = billPaymentViewModel.getBillId();
            }
            // Runs last, once every field holds its loaded value; on an unchanged form this leaves
            // the button disabled.
            updateButtonState();
        }
    }

    public final void resetActionButtons() {
        payeeRow.setEnabled(false);
        dimTextView(payeeNameView);
        dimTextView(payeeAccountNumberView);
    }

    public final void returnPaymentResult() {
        // Nothing happens unless the confirmation holds a payment; the activity then stays open.
        SchedulePaymentConfirmationDataContainer data = AppConfig.getPaymentConfirmation();
        if (data != null && data.getPayment() != null) {
            Payment returnedPayment = data.getPayment();
            Intent returnIntent = new Intent(getActivity(), BillPayPaymentDetailsActivity.class);
            returnIntent.putExtra("PAYMENT", returnedPayment);
            // The caller receives the returned payment under "PAYMENT" together with result code
            // 205.
            getActivity().setResult(205, returnIntent);
            finishActivity();
        }
    }

    public final void updateButtonState() {
        // Needs billPaymentViewModel, so this must only run after a payment has been loaded or
        // restored.
        updatePaymentButton.setEnabled(isPaymentChanged());
    }

    @Override
    public AdapterView.OnItemClickListener createItemClickListener(final int listType) {
        return new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fresh base listener for the same list type does the selection first.
                EditBillPaymentFragment.super.createItemClickListener(listType).onItemClick(parent, view, position, id);
                // Only the funding account list re-checks the button. Other lists get the base
                // behaviour alone.
                if (listType == FUNDING_ACCOUNT_DIALOG) {
                    updateButtonState();
                }

            }
        };
    }

    @Override
    public TextWatcher createAmountTextWatcher() {
        return new TextWatcher() {
            CharSequence previousText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                previousText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The memo is free text: any change only re-checks the button.
                updateButtonState();
            }
        };
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Reads the key from the event rather than the keyCode argument. Back and Home close the
        // activity and skip the base handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) ||
                (event.getKeyCode() == KeyEvent.KEYCODE_HOME)) {
            finishActivity();
            return false;
        }
        return super.onKeyEvent(keyCode, event);
    }

    @Override
    public void bindViews(View v) {
        super.bindViews(v);
        // The button starts disabled until isPaymentChanged reports a difference, and it is tinted
        // with the theme's primary colour.
        updatePaymentButton = v.findViewById(R.id.update_payment_btn);
        updatePaymentButton.setBackgroundTintList(ColorConfig.createButtonColorStates(ThemeColors.getPrimaryColor()));
        updatePaymentButton.setEnabled(false);
        updatePaymentButton.setVisibility(View.VISIBLE);
        updatePaymentButton.setOnClickListener(updatePaymentClickListener);
    }

    @Override
    public void schedulePayment(String fundingAccountId, String payeeId,
                                String amount, Date date, String memo, String reminderOption) {
        // The held payment is changed in place and then sent whole.
        payment.setFundingAccountId(fundingAccountId);
        payment.setPayeeId(payeeId);
        payment.setAmount(amount);
        payment.setPaymentDate(DateTimeUtils.formatIsoDate(date));
        // A null or empty memo is sent as an empty string.
        payment.setMemo(TextUtils.isEmpty(memo) ? "" : memo);
        // An empty bill id is sent as null.
        payment.setBillId(!TextUtils.isEmpty(billId) ? billId : null);
        startLoadingRequest(new PaymentInfoObj(payment));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound before any restore, since restoreFormState uses amountControl and the
        // update button.
        bindViews(rootView);
        if (savedInstanceState != null) {
            // When a payment was saved, it is reloaded from the state. No details request is made
            // on this path.
            restoreFormState(savedInstanceState);
        } else {
            payment = getActivityIntent().getParcelableExtra("PAYMENT");
            requestPaymentInfo();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        if (payment != null) {
            // This key must match the one read in restoreFormState.
            state.putParcelable("edit_bill_payment", payment);
        }
    }

    @Override
    public void restoreFormState(Bundle savedInstanceState) {
        // Base fields are restored first and the date shown is refreshed before the payment is
        // read.
        super.restoreFormState(savedInstanceState);
        refreshDate();
        // The value may be null when no payment had been saved; the form is then left as the base
        // class restored it.
        payment = savedInstanceState.getParcelable("edit_bill_payment");
        if (payment != null) {
            paymentId = payment.getPaymentId();
            billPaymentViewModel = new BillPaymentViewModel(payment);
            // The payee is looked up with findPayeeById here, unlike loadPayment, and is not
            // reselected in the form.
            payee = findPayeeById(billPaymentViewModel.getPayeeId());
            resetActionButtons();
            updateButtonState();
            if (!TextUtils.isEmpty(billPaymentViewModel.getBillId())) {
                billId = billPaymentViewModel.getBillId();
            }
            amountControl.addTextChangedListener(createAmountWatcher());
        }
    }

    @Override
    public void onNetworkEvent(Message msg) {
        // Runs for every message, before either branch below.
        onBack();
        // Messages whose arg1 is not 2002 go to the base class. For 2002, arg2 picks the branch,
        // and any arg2 not listed is ignored.
        if (msg.arg1 != 2002) {
            super.onNetworkEvent(msg);
        } else {
            switch (msg.arg2) {
                case 1093:
                    // Logs the edit, clears the payment state in AppConfig, then returns the
                    // result.
                    AnalyticsTracker.logAppEvent(IfsAppEvent.EDIT_BILL_PAYMENT);
                    AppConfig.resetPaymentState();
                    returnPaymentResult();
                    break;
                case 1091:
                    SchedulePaymentConfirmationDataContainer data = AppConfig.getPaymentConfirmation();
                    if (data != null && data.getPayment() != null) {
                        // The payment from the confirmation replaces the held one and is loaded
                        // into the form.
                        payment = data.getPayment();
                        loadPayment();
                    }
                    break;
                case 1007:
                    // Loads the funding accounts and selects the default, but only when there are
                    // any.
                    if (hasFundingAccounts()) {
                        loadFundingAccounts();
                        selectDefaultFundingAccount();
                    }
                    break;
            }
        }
    }

}

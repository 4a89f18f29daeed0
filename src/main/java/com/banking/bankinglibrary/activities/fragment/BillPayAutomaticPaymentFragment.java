/*
 * Builds or edits one automatic payment rule for a payee and saves it to the server. The rule
 * lives in ruleViewModel. Each row sends the current rule to its own screen under a request code,
 * and onActivityResult replaces the view model with the rule that comes back and redraws the
 * summary through showRule. The rule is kept across recreation in the saved state, which takes
 * precedence over the intent extra. Save builds a submit bean marking whether the rule is new, and
 * the 1086 network answer closes the screen with RESULT_OK.
 */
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
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentAmountConfigurationActivity;
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentDateActivity;
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentEmailActivity;
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentEndConfigurationsActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.datacontainer.FundingAccountDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.AutomaticRule;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.RecurringRule;
import com.banking.bankinglibrary.model.datacontainer.fundingaccount.FundingAccount;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.model.datacontainer.payee.PaymentAction;
import com.banking.bankinglibrary.model.request.beans.BillPaySubmitPaymentRuleInfoObj;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPayAutomaticRuleViewModel;
import com.banking.bankinglibrary.viewmodel.BillPayPaymentRuleViewModel;
import com.banking.bankinglibrary.viewmodel.BillPayRecurringRuleViewModel;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsTracker;
import app.session.SessionState;
import app.ui2.BankingFragment;

/**
 * The automatic payment rule of a payee ("selected_payee"): the one the rules list hands on
 * ("KEY_PAYMENT_RULE") or a new one that pays each e-bill when it arrives, from the default
 * funding account. The amount, date, e-mail and (where the FI lets rules end) end rows open their
 * screens, which answer the changed rule; Save sends the rule (request 1086) and, once the
 * server holds it, the screen answers RESULT_OK.
 */
public class BillPayAutomaticPaymentFragment extends BankingFragment {

    /**
     * These codes are never told apart: onActivityResult treats every answer alike, so a new row
     * needs a code but no new branch.
     */
    private static final int AMOUNT_REQUEST_CODE = 1;
    private static final int DATE_REQUEST_CODE = 2;
    private static final int EMAIL_REQUEST_CODE = 3;
    private static final int END_REQUEST_CODE = 4;

    public Payee selectedPayee;
    public BillPayPaymentRuleViewModel ruleViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.bill_pay_automatic_payment_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_AUTOMATIC_PAYMENT_ENROLLMENT_LAUNCH);
        // The payee must be read before the rule, since newRule reads its id.
        selectedPayee = getActivityIntent().getParcelableExtra("selected_payee");
        // After recreation the saved rule wins over the extra, so edits made on the sub-screens
        // survive a rotation.
        PaymentRule rule = savedInstanceState != null ? savedInstanceState.getParcelable("KEY_PAYMENT_RULE")
                : getActivityIntent().getParcelableExtra("KEY_PAYMENT_RULE");
        // When neither source has a rule, a fresh one is built, which is how a new enrollment
        // starts.
        ruleViewModel = new BillPayPaymentRuleViewModel(rule != null ? rule : newRule());
        // Each row passes the rule as it stands at the moment of the tap, because the lambda reads
        // ruleViewModel anew on every click.
        findView(R.id.bill_pay_automatic_payment_amount_row).setOnClickListener(v -> startActivityForResult(
                new Intent(getActivity(), BillPayAutomaticPaymentAmountConfigurationActivity.class)
                        .putExtra("KEY_PAYMENT_RULE", ruleViewModel.getPaymentRule()), AMOUNT_REQUEST_CODE));
        findView(R.id.bill_pay_automatic_payment_date_row).setOnClickListener(v -> startActivityForResult(
                new Intent(getActivity(), BillPayAutomaticPaymentDateActivity.class)
                        .putExtra("KEY_PAYMENT_RULE", ruleViewModel.getPaymentRule()), DATE_REQUEST_CODE));
        findView(R.id.bill_pay_automatic_payment_email_row).setOnClickListener(v -> startActivityForResult(
                new Intent(getActivity(), BillPayAutomaticPaymentEmailActivity.class)
                        .putExtra("KEY_PAYMENT_RULE", ruleViewModel.getPaymentRule()), EMAIL_REQUEST_CODE));
        // The end row shows only if the configuration allows an end date or a payment count; a
        // gone view gets no taps, so its listener is then idle.
        findView(R.id.bill_pay_automatic_payment_end_row).setVisibility(
                AppConfig.isEndDateEnabled() || AppConfig.isNumberOfPaymentsEnabled() ? View.VISIBLE : View.GONE);
        findView(R.id.bill_pay_automatic_payment_end_row).setOnClickListener(v -> startActivityForResult(
                new Intent(getActivity(), BillPayAutomaticPaymentEndConfigurationsActivity.class)
                        .putExtra("KEY_PAYMENT_RULE", ruleViewModel.getPaymentRule()), END_REQUEST_CODE));
        findView(R.id.bill_pay_automatic_payment_save).setOnClickListener(v -> {
            BillPaySubmitPaymentRuleInfoObj info = new BillPaySubmitPaymentRuleInfoObj();
            info.setPayeeId(selectedPayee.getPayeeId());
            info.setRule(ruleViewModel.getPaymentRule());
            // A rule without an id is flagged as a creation; a rule that came with an id is sent
            // as not new.
            info.setCreatingNewRule(ruleViewModel.getPaymentRuleId() == null);
            startLoadingRequest(info);
        });
        // The summary is drawn once here; later redraws come from onActivityResult.
        showRule();
    }

    /** A new automatic rule: pays the first amount the configuration offers when each bill arrives. */
    public final PaymentRule newRule() {
        PaymentRule rule = new PaymentRule();
        rule.setPayeeId(selectedPayee.getPayeeId());
        rule.setRuleType(PaymentRule.RuleType.AUTOMATIC);
        AutomaticRule automaticRule = new AutomaticRule();
        automaticRule.setPayWhenBillArrives(true);
        PaymentAction action = new PaymentAction();
        // The first option the bill-pay configuration offers becomes the default amount; with no
        // options the action is left unset.
        List<com.banking.bankinglibrary.components.StringPair> options =
                new BillPayAutomaticRuleViewModel.PaymentActionModel(action, AppConfig.getBillPayConfiguration()).getOptions();
        if (!options.isEmpty()) {
            action.setAction(options.get(0).getKey());
        }
        automaticRule.setPaymentAction(action);
        rule.setAutomaticRule(automaticRule);
        FundingAccountDataContainer accounts = (FundingAccountDataContainer) SessionState.getInstance()
                .getDataContainer(FundingAccountDataContainer.class.getName());
        if (accounts != null) {
            // The default account is taken, or the only account when there is just one; if several
            // are marked default, each is set in turn and the last one stays.
            for (FundingAccount account : accounts.getList()) {
                if (account.isDefault() || accounts.getList().size() == 1) {
                    // The temporary view model only serves to write the account into rule.
                    new BillPayPaymentRuleViewModel(rule).setFundingAccount(account);
                }
            }
        }
        return rule;
    }

    public final void showRule() {
        BillPayAutomaticRuleViewModel automatic = ruleViewModel.getAutomaticRuleViewModel();
        ((TextView) findView(R.id.bill_pay_automatic_payment_payee)).setText(selectedPayee.getPayeeName());
        ((TextView) findView(R.id.bill_pay_automatic_payment_amount)).setText(automatic.getActionDescription());
        ((TextView) findView(R.id.bill_pay_automatic_payment_date)).setText(automatic.getPaymentDateText());
        ((TextView) findView(R.id.bill_pay_automatic_payment_account)).setText(ruleViewModel.getPaymentRule().getAccountName());
        // A rule without a recurring part is shown through an empty one, so the end text still
        // gets a value.
        RecurringRule end = ruleViewModel.getPaymentRule().getRecurringRule();
        ((TextView) findView(R.id.bill_pay_automatic_payment_end)).setText(
                new BillPayRecurringRuleViewModel(end != null ? end : new RecurringRule()).getEndText());
        // Enabled alerts are joined with ", " (two enabled options give "A, B"); when none is
        // enabled the dedicated none string is shown.
        List<String> emails = new ArrayList<>();
        for (BillPayPaymentRuleViewModel.SendEmailOption option : ruleViewModel.getEmailOptions()) {
            if (ruleViewModel.isEmailOptionEnabled(option)) {
                emails.add(Utils.getResourceString(option.getResourceId()));
            }
        }
        ((TextView) findView(R.id.bill_pay_automatic_payment_email)).setText(emails.isEmpty()
                ? Utils.getResourceString(R.string.bill_pay_automatic_payment_email_none) : android.text.TextUtils.join(", ", emails));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled sub-screen, or an answer without the rule, leaves the current rule as it is.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("KEY_PAYMENT_RULE")) {
            // The view model is rebuilt on the returned rule rather than updated in place.
            ruleViewModel = new BillPayPaymentRuleViewModel(data.getParcelableExtra("KEY_PAYMENT_RULE"));
            showRule();
        }
    }

    @Override
    public void onNetworkEvent(Message msg) {
        // Only 2002 together with request 1086 closes the screen; every other message goes to the
        // base class.
        if (msg.arg1 == 2002 && msg.arg2 == 1086) {
            onBack();
            AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_AUTOMATIC_PAYMENT_ENROLL);
            // This result carries no rule; the caller learns only that the save went through.
            requireActivity().setResult(Activity.RESULT_OK);
            finishActivity();
        } else {
            super.onNetworkEvent(msg);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This pairs with the saved-state read in onActivityCreated, which lets edits survive
        // recreation.
        outState.putParcelable("KEY_PAYMENT_RULE", ruleViewModel.getPaymentRule());
    }
}

/*
 * Shows the rule's e-mail alert options as a multiple-choice list and writes the checked states
 * back on Done. The option list and the display texts are built in the same order, so a row
 * position indexes both. Done walks that list, sets each alert through the rule's view model and
 * answers with the paymentRule object it read, which the caller swaps in.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPayPaymentRuleViewModel;
import com.banking.bankinglibrary.viewmodel.BillPayPaymentRuleViewModel.SendEmailOption;

import java.util.ArrayList;
import java.util.List;

import app.ui2.BankingFragment;

/**
 * When an automatic payment rule ("KEY_PAYMENT_RULE") e-mails her: the options its view model
 * offers, checked as the rule has them; Done answers the rule with her choices (RESULT_OK).
 */
public class BillPayAutomaticPaymentEmailFragment extends BankingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.bill_pay_automatic_payment_email_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PaymentRule paymentRule = getActivityIntent().getParcelableExtra("KEY_PAYMENT_RULE");
        BillPayPaymentRuleViewModel rule = new BillPayPaymentRuleViewModel(paymentRule);
        List<SendEmailOption> options = rule.getEmailOptions();
        List<String> texts = new ArrayList<>();
        for (SendEmailOption option : options) {
            // Texts follow the options one for one, so the index of a row is also the index into
            // options.
            texts.add(Utils.getResourceString(option.getResourceId()));
        }
        ListView list = (ListView) findView(R.id.bill_pay_automatic_payment_email_options);
        // Multiple choice must be set before setItemChecked, which does nothing in the default
        // no-choice mode.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_multiple_choice, texts));
        for (int i = 0; i < options.size(); i++) {
            // Checks start from the rule's current alerts, so a Done without taps writes the same
            // alerts back.
            list.setItemChecked(i, rule.isEmailOptionEnabled(options.get(i)));
        }
        findView(R.id.bill_pay_automatic_payment_email_done).setOnClickListener(v -> {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i) == SendEmailOption.WHEN_PAYMENT_SCHEDULED) {
                    rule.setPaymentScheduledAlert(list.isItemChecked(i));
                } else if (options.get(i) == SendEmailOption.WHEN_PAYMENT_SENT) {
                    rule.setPaymentSentAlert(list.isItemChecked(i));
                } else {
                    rule.getRecurringRuleViewModel().setExpirationAlert(list.isItemChecked(i));
                }
            }
            // Every option is written whether checked or not, so unchecking a row clears its
            // alert.
            requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_PAYMENT_RULE", paymentRule));
            finishActivity();
        });
    }
}

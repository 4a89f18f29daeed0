/*
 * Turns the payment-date choice of an automatic rule into changes on that rule. The options come
 * from a view model over the rule's automatic part, and the list preselects the current option. A
 * tap either settles the rule at once or opens a row for a day count. Every way out goes through
 * finishWithRule, which hands back the same paymentRule object read from the intent, so the
 * choices reach the caller through the automatic rule the view model was built on.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.StringPair;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.bankinglibrary.viewmodel.BillPayAutomaticRuleViewModel;

import java.util.ArrayList;
import java.util.List;

import adapters.CheckableOptionAdapter;
import app.ui2.BankingFragment;

/**
 * When an automatic payment rule ("KEY_PAYMENT_RULE") pays: on the due date, when the bill
 * arrives, or a number of days before the due date, as the FI offers them. The rule is answered
 * with RESULT_OK once one is chosen (the days first, for days before the due date).
 */
public class BillPayAutomaticPaymentDateFragment extends BankingFragment {

    public PaymentRule paymentRule;
    public BillPayAutomaticRuleViewModel automaticRule;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.bill_pay_automatic_payment_date_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // paymentRule must be present here, because the next line reads its automatic rule.
        paymentRule = getActivityIntent().getParcelableExtra("KEY_PAYMENT_RULE");
        automaticRule = new BillPayAutomaticRuleViewModel(paymentRule.getAutomaticRule());
        List<StringPair> options = new ArrayList<>();
        for (String option : automaticRule.getPaymentDateOptions()) {
            // Each option is its own key and value, so the click handler can compare getValue()
            // with the view model's texts.
            options.add(new StringPair(option, option));
        }
        CheckableOptionAdapter adapter = new CheckableOptionAdapter(getActivity(), options);
        // A negative index means the rule matches no option, and the list then starts with nothing
        // checked.
        int selected = automaticRule.indexOfPaymentDateOption(options);
        if (selected >= 0) {
            adapter.setSelected(options.get(selected));
        }
        ListView list = (ListView) findView(R.id.bill_pay_automatic_payment_date_options);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String option = options.get(position).getValue();
            adapter.setSelected(options.get(position));
            // Options are told apart by their text: the bill-arrival text and the due-date text
            // settle the rule at once, and any other option is taken as days before the due date.
            if (option.equals(automaticRule.getBillArrivalText())) {
                automaticRule.setPayWhenBillArrives(true);
                finishWithRule();
            } else if (option.equals(automaticRule.getDueDateOptionText())) {
                automaticRule.setPayWhenBillArrives(false);
                // Paying on the due date is stored as zero days before it, with pay-when-arrives
                // turned off.
                automaticRule.setDaysBeforeDueDate(0);
                finishWithRule();
            } else {
                // Nothing is saved here; the rule waits for the days row's Done button.
                findView(R.id.bill_pay_automatic_payment_date_days_row).setVisibility(View.VISIBLE);
            }
        });
        findView(R.id.bill_pay_automatic_payment_date_days_done).setOnClickListener(v -> {
            String days = ((EditText) findView(R.id.bill_pay_automatic_payment_date_days)).getText().toString().trim();
            // isDigitsOnly is true for an empty string, so the emptiness check is needed; a sign
            // fails it and zero is refused. For example, " 7 " trims to 7 and pays seven days
            // early, while "0" or "-3" leaves the screen open.
            if (TextUtils.isDigitsOnly(days) && !days.isEmpty() && Integer.parseInt(days) > 0) {
                automaticRule.setPayWhenBillArrives(false);
                automaticRule.setDaysBeforeDueDate(Integer.parseInt(days));
                finishWithRule();
            }
        });
    }

    public final void finishWithRule() {
        // The answer carries the whole rule under the key it came in with, which the
        // automatic-payment screen reads in onActivityResult.
        requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_PAYMENT_RULE", paymentRule));
        finishActivity();
    }
}

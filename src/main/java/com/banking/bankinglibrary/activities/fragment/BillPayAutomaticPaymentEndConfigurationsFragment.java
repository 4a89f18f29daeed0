/*
 * Sets how an automatic rule ends, working on the rule's recurring part through a view model. The
 * option list and its default come from that view model. A tap shows the input row that matches
 * the option, or clears the end at once for the cancel option. The number row and the date row
 * each have their own Done, which checks the input, clears any earlier end, sets the new one and
 * hands back the same paymentRule object.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.StringPair;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.RecurringRule;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.viewmodel.BillPayRecurringRuleViewModel;
import com.banking.bankinglibrary.viewmodel.BillPayRecurringRuleViewModel.RecurringRuleUntilEnum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import adapters.CheckableOptionAdapter;
import app.ui2.BankingFragment;

/**
 * When an automatic payment rule ("KEY_PAYMENT_RULE") ends: when she cancels it, after a number
 * of payments or on an end date, as the FI offers them (its recurring rule holds the end). The
 * rule is answered with RESULT_OK once one is chosen (the number or the date first; none, or a
 * past date, is refused).
 */
public class BillPayAutomaticPaymentEndConfigurationsFragment extends BankingFragment {

    public PaymentRule paymentRule;
    public BillPayRecurringRuleViewModel end;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.bill_pay_automatic_payment_end_configurations_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        paymentRule = getActivityIntent().getParcelableExtra("KEY_PAYMENT_RULE");
        // A rule without a recurring part gets an empty one, so the view model and its setters
        // have something to write to and the answer carries it.
        if (paymentRule.getRecurringRule() == null) {
            paymentRule.setRecurringRule(new RecurringRule());
        }
        end = new BillPayRecurringRuleViewModel(paymentRule.getRecurringRule());
        ArrayList<StringPair> options = end.buildUntilOptions();
        CheckableOptionAdapter adapter = new CheckableOptionAdapter(getActivity(), options);
        adapter.setSelected(end.findDefaultUntilOption(options));
        ListView list = (ListView) findView(R.id.bill_pay_automatic_payment_end_options);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Options are matched by key against the enum names, not by the displayed text.
            String option = options.get(position).getKey();
            adapter.setSelected(options.get(position));
            // At most one of the two input rows shows at a time; picking the cancel option hides
            // both.
            findView(R.id.bill_pay_automatic_payment_end_number_row).setVisibility(
                    RecurringRuleUntilEnum.AUTO_PAY_NUMBER_OF_PAYMENT.name().equals(option) ? View.VISIBLE : View.GONE);
            findView(R.id.bill_pay_automatic_payment_end_date_row).setVisibility(
                    RecurringRuleUntilEnum.AUTO_PAY_END_DATE.name().equals(option) ? View.VISIBLE : View.GONE);
            if (RecurringRuleUntilEnum.AUTO_PAY_I_CANCEL.name().equals(option)) {
                // Clearing drops any count or date the rule had, so the rule is answered with no
                // end.
                end.clearEndConditions();
                finishWithRule();
            }
        });
        ((EditText) findView(R.id.bill_pay_automatic_payment_end_number)).setText(end.getNumberOfPaymentsText());
        findView(R.id.bill_pay_automatic_payment_end_number_done).setOnClickListener(v -> {
            String number = ((EditText) findView(R.id.bill_pay_automatic_payment_end_number)).getText().toString().trim();
            // This is the same check as the days field: the empty test is needed because
            // isDigitsOnly accepts "", and 0 is refused. For example, "12" ends the rule after
            // twelve payments.
            if (TextUtils.isDigitsOnly(number) && !number.isEmpty() && Integer.parseInt(number) > 0) {
                // Earlier end conditions are cleared first so the rule does not keep both a count
                // and a date.
                end.clearEndConditions();
                end.setNumberOfPayments(Integer.parseInt(number));
                finishWithRule();
            }
        });
        findView(R.id.bill_pay_automatic_payment_end_date_done).setOnClickListener(v -> {
            DatePicker picker = (DatePicker) findView(R.id.bill_pay_automatic_payment_end_date);
            // DatePicker months and GregorianCalendar months are both zero-based, so the month
            // passes straight through; the resulting date is at midnight.
            Calendar date = new GregorianCalendar(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            // Compared with the start of today, a date of today is accepted and yesterday is
            // refused, which leaves the screen open.
            if (!date.getTime().before(DateTimeUtils.getTodayStart())) {
                end.clearEndConditions();
                end.setEndDate(date.getTime());
                finishWithRule();
            }
        });
    }

    public final void finishWithRule() {
        requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_PAYMENT_RULE", paymentRule));
        finishActivity();
    }
}

/*
 * Wraps a PaymentRule together with one child view model chosen by rule type: AUTOMATIC rules get
 * a BillPayAutomaticRuleViewModel, and any other type gets a BillPayRecurringRuleViewModel. Memo,
 * date summary, item title and threshold text are delegated to whichever child matches
 * getRuleType. Account, payee and alert flags are read and written on the PaymentRule directly.
 * Because the unused child is null and getRuleType is re-read on each call, the rule type must
 * stay the same as when the constructor ran.
 */
package com.banking.bankinglibrary.viewmodel;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.bankinglibrary.model.datacontainer.fundingaccount.FundingAccount;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;

public class BillPayPaymentRuleViewModel {

    public final PaymentRule paymentRule;
    public final BillPayAutomaticRuleViewModel automaticRuleViewModel;
    public final BillPayRecurringRuleViewModel recurringRuleViewModel;

    /**
     * Any type other than AUTOMATIC, including null, takes the recurring branch.
     */
    public BillPayPaymentRuleViewModel(PaymentRule paymentRule) {
        this.paymentRule = paymentRule;
        if (PaymentRule.RuleType.AUTOMATIC == paymentRule.getRuleType()) {
            this.automaticRuleViewModel = new BillPayAutomaticRuleViewModel(paymentRule.getAutomaticRule());
            this.recurringRuleViewModel = null;
        } else {
            this.recurringRuleViewModel = new BillPayRecurringRuleViewModel(paymentRule.getRecurringRule());
            this.automaticRuleViewModel = null;
        }
    }

    public String getAccountId() {
        return paymentRule.getAccountId();
    }

    public BillPayAutomaticRuleViewModel getAutomaticRuleViewModel() {
        return automaticRuleViewModel;
    }

    /**
     * Automatic rules give the payment date summary, such as the arrival text or a days-before-due
     * phrase; recurring rules give their frequency text.
     */
    public String getDateSummary() {
        return (PaymentRule.RuleType.AUTOMATIC == getRuleType())
                ? automaticRuleViewModel.getPaymentDateSummary()
                : recurringRuleViewModel.getFrequencyText();
    }

    public String getDefaultAccountLabel() {
        return AppConfig.getDefaultAccountLabel();
    }

    public String getMemo() {
        return (PaymentRule.RuleType.AUTOMATIC == getRuleType())
                ? automaticRuleViewModel.getMemo()
                : recurringRuleViewModel.getMemo();
    }

    /**
     * The index only gates negative values, which return ""; it is not used in the text. Both rule
     * types fill the same format resource, with either the action label or the payment amount
     * text.
     */
    public String getItemTitle(int index) {
        String title = "";
        if (index >= 0) {
            title = (PaymentRule.RuleType.AUTOMATIC == getRuleType())
                    ? Utils.getFormattedString(R.string.automatic_payment_item_title, automaticRuleViewModel.getActionLabel())
                    : Utils.getFormattedString(R.string.automatic_payment_item_title, recurringRuleViewModel.getPaymentAmountText());
        }
        return title;
    }

    public String getPayeeId() {
        return paymentRule.getPayeeId();
    }

    public PaymentRule getPaymentRule() {
        return paymentRule;
    }

    public String getPaymentRuleId() {
        return paymentRule.getPaymentRuleId();
    }

    public BillPayRecurringRuleViewModel getRecurringRuleViewModel() {
        return recurringRuleViewModel;
    }

    public PaymentRule.RuleType getRuleType() {
        return paymentRule.getRuleType();
    }

    /**
     * The two payment alerts are always listed, in that order. BEFORE_LAST_PAYMENT is added only
     * for an explicit RECURRING type, while the constructor treats every non-AUTOMATIC type as
     * recurring.
     */
    public ArrayList<SendEmailOption> getEmailOptions() {
        ArrayList<SendEmailOption> emailOptions = new ArrayList<SendEmailOption>();
        emailOptions.add(SendEmailOption.WHEN_PAYMENT_SCHEDULED);
        emailOptions.add(SendEmailOption.WHEN_PAYMENT_SENT);
        if (paymentRule.getRuleType() == PaymentRule.RuleType.RECURRING) {
            emailOptions.add(SendEmailOption.BEFORE_LAST_PAYMENT);
        }
        return emailOptions;
    }

    /**
     * For automatic rules, a threshold is formatted as currency and placed into the threshold
     * template. Both null and empty threshold values give "". Recurring rules return their
     * end-of-series summary text instead.
     */
    public String getThresholdText() {
        String text = "";
        if (PaymentRule.RuleType.AUTOMATIC == getRuleType()) {
            String amount = automaticRuleViewModel.getThresholdText();
            if (!TextUtils.isEmpty(amount)) {
                text = Utils.getFormattedString(R.string.bill_pay_automatic_payment_threshold_text,
                        Utils.formatCurrency(amount));
            }
        } else {
            text = recurringRuleViewModel.getSummaryEndText();
        }
        return text;
    }

    public boolean hasAccount() {
        return !TextUtils.isEmpty(paymentRule.getAccountId());
    }

    /**
     * Checks the status of email option alerts.
     *
     * For BEFORE_LAST_PAYMENT it returns false unless the rule type is RECURRING
     *
     * {@link #getRuleType()}
     *
     * @param option the email alert type to be checked
     * @return true if the email option indicated by {@link SendEmailOption} is enabled.
     */

    public boolean isEmailOptionEnabled(SendEmailOption option) {
        boolean isEnabled = false;
        switch (option) {
            case WHEN_PAYMENT_SCHEDULED:
                isEnabled = paymentRule.isPaymentScheduledAlert();
                break;
            case WHEN_PAYMENT_SENT:
                isEnabled = paymentRule.isPaymentSentAlert();
                break;
            case BEFORE_LAST_PAYMENT:
                // The type check comes first, so the recurring child, which is null for automatic
                // rules, is dereferenced only for RECURRING rules.
                isEnabled = (PaymentRule.RuleType.RECURRING == getRuleType())
                        && getRecurringRuleViewModel().isExpirationAlert();
                break;
        }
        return isEnabled;
    }

    /**
     * A null account is ignored. Otherwise the account's id, nickname and name are all copied onto
     * the rule.
     */
    public void setFundingAccount(FundingAccount fundingAccount) {
        if (fundingAccount != null) {
            paymentRule.setAccountId(fundingAccount.getFundingAccId());
            paymentRule.setAccountNickname(fundingAccount.getNickName());
            paymentRule.setAccountName(fundingAccount.getName());
        }
    }

    public void setPaymentScheduledAlert(boolean isPaymentScheduled) {
        paymentRule.setIsPaymentScheduledAlert(isPaymentScheduled);
    }

    public void setPaymentSentAlert(boolean isPaymentSent) {
        paymentRule.setIsPaymentSentAlert(isPaymentSent);
    }

    /**
     * The memo is stored on the child rule for the current type, not on the PaymentRule itself.
     */
    public void setMemo(String memo) {
        if (PaymentRule.RuleType.AUTOMATIC == getRuleType())
            automaticRuleViewModel.setMemo(memo);
        else
            recurringRuleViewModel.setMemo(memo);
    }

    /**
     * Alert choices shown for a payment rule, each carrying the string resource used as its label.
     */
    public static enum SendEmailOption {
        WHEN_PAYMENT_SCHEDULED(R.string.bill_pay_automatic_payment_email_when_scheduled),
        WHEN_PAYMENT_SENT(R.string.bill_pay_automatic_payment_email_when_sent),
        BEFORE_LAST_PAYMENT(R.string.bill_pay_automatic_payment_email_before_last_payment);

        private final int mResourceId;

        private SendEmailOption(int resourceId) {
            mResourceId = resourceId;
        }

        /**
         * Returns a new array in declaration order on every call; getEmailOptions builds its own
         * list instead of using this array.
         */
        public static SendEmailOption[] getAllOptions() {
            return new SendEmailOption[]{WHEN_PAYMENT_SCHEDULED, WHEN_PAYMENT_SENT, BEFORE_LAST_PAYMENT};
        }

        public int getResourceId() {
            return mResourceId;
        }
    }
}

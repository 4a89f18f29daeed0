package com.banking.bankinglibrary.viewmodel;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.StringPair;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.RecurringRule;
import com.banking.bankinglibrary.model.datacontainer.common.Money;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class BillPayRecurringRuleViewModel {
    /**
     * The rule is mutated in place by every setter here, so changes are visible to anyone else
     * holding the same RecurringRule.
     */
    public final RecurringRule rule;

    /**
     * Parsed mirror of the rule's ISO start date; null means not yet resolved, and
     * resolveStartDate fills it on demand.
     */
    public Date startDate;
    /**
     * Parsed mirror of the rule's ISO end date; filled by resolveEndDate only when the end-date
     * feature is enabled, or set directly by setEndDate.
     */
    public Date endDate;
    /**
     * A null or empty value makes getPaymentAmountText rebuild it from the rule's Money.
     */
    public String paymentAmountText; // cached formatted payment amount
    /**
     * A null or empty value makes getFinalPaymentAmountText rebuild it from the rule's Money.
     */
    public String finalPaymentAmountText; // cached formatted final payment amount

    /**
     * Null until setFrequency picks a value or getFrequencyText parses it from the rule's
     * frequency string.
     */
    public RecurringRuleFrequencyEnum selectedFrequency;

    public BillPayRecurringRuleViewModel(RecurringRule rule) {
        this.rule = rule;
    }

    /**
     * Converts the rule's frequency string to a frequency enum.
     *
     * @param rule Recurring rule containing values to parse.
     * @return converted value, or null if the frequency is missing or unknown.
     */
    public static RecurringRuleFrequencyEnum parseFrequency(RecurringRule rule) {
        RecurringRuleFrequencyEnum value = null;
        // Enum.valueOf needs an exact, case-sensitive constant name, so "monthly" fails with
        // IllegalArgumentException; a null frequency string, or a null rule, raises
        // NullPointerException; both leave value null.
        try {
            value = RecurringRuleFrequencyEnum.valueOf(rule.getFrequency());
        } catch (IllegalArgumentException | NullPointerException e) {
            // invalid frequency value
        }
        return value;
    }

    public void setExpirationAlert(boolean isAlert) {
        rule.setIsModelExpirationAlert(isAlert);
    }

    public void setMemo(String memo) {
        rule.setMemo(memo);
    }

    /**
     * Zero or negative counts are ignored, so this cannot clear the count; clearEndConditions is
     * what resets it to 0.
     */
    public void setNumberOfPayments(int numberOfPayments) {
        if (numberOfPayments > 0) {
            rule.setNumberOfPayments(numberOfPayments);
        }
    }

    /**
     * Creates the Money on first use, stores the text unvalidated (isPaymentAmountValid checks it
     * later), fixes the currency to USD and refreshes the cached display text at once.
     */
    public void setPaymentAmount(String amount) {
        Money money = rule.getPaymentAmount();

        if (money == null) {
            money = new Money();
            rule.setPaymentAmount(money);
        }

        money.setAmount(amount);
        money.setCurrenyCode("USD");

        // update cached text
        paymentAmountText = Utils.formatCurrency(amount);
    }

    /**
     * The index is a position in getSelectableFrequencies, e.g. 0 is WEEKLY and 4 is MONTHLY;
     * out-of-range indices are ignored. The rule stores name(), so parseFrequency can read it
     * back.
     */
    public void setFrequency(int frequencyIndex) {
        List<RecurringRuleFrequencyEnum> selectableFrequencies = RecurringRuleFrequencyEnum.getSelectableFrequencies();
        if (frequencyIndex >= 0 && selectableFrequencies.size() > frequencyIndex) {
            RecurringRuleFrequencyEnum frequency = selectableFrequencies.get(frequencyIndex);
            selectedFrequency = frequency;
            rule.setFrequency(frequency.name());
        }
    }

    /**
     * Null is ignored; the rule keeps an ISO string while startDate keeps the Date, so both stay
     * in sync.
     */
    public void setStartDate(Date date) {
        if (date != null) {
            startDate = date;
            rule.setStartDate(DateTimeUtils.formatIsoDate(date));
        }
    }

    public void clearEndConditions() {
        rule.setNumberOfPayments(0);

        rule.setEndDate(null);
        endDate = null;

        rule.setFinalPaymentAmount(null);
        finalPaymentAmountText = null;
    }

    public String getEndText() {
        resolveEndDate();
        String endValue = endDate != null
                ? DateTimeUtils.formatDateWithPattern(endDate, DateTimeUtils.getLocalizedDatePattern(Utils.getAppContext(), "EEE, MMM d"))
                : null;

        if (TextUtils.isEmpty(endValue)) {
            int numberOfPayments = rule.getNumberOfPayments();
            if (numberOfPayments > 0) {
                // E.g. a count of 3 selects the plural form for quantity 3 and formats 3 into it.
                endValue = Utils.getPluralString(
                        R.plurals.bill_pay_automatic_payment_end_configuration_no_of_payments_value,
                        numberOfPayments,
                        numberOfPayments);
            } else {
                // Reached when there is no end date and the count is 0, the state
                // clearEndConditions leaves behind.
                int preselectedUntil = RecurringRuleUntilEnum.AUTO_PAY_I_CANCEL.getStringResId();
                endValue = Utils.getResourceString(preselectedUntil);
            }
        }

        return endValue;
    }

    public String getFinalPaymentAmountText() {
        // When the rule has no final amount the cache stays null, so every call checks the rule
        // again.
        if (TextUtils.isEmpty(finalPaymentAmountText)) {
            // update cached text
            Money money = rule.getFinalPaymentAmount();
            finalPaymentAmountText = null != money ? Utils.formatCurrency(money.getAmount()) : null;
        }

        return finalPaymentAmountText;
    }

    public String getPaymentAmountText() {
        if (TextUtils.isEmpty(paymentAmountText)) {
            // update cached text
            Money money = rule.getPaymentAmount();
            paymentAmountText = null != money ? Utils.formatCurrency(money.getAmount()) : null;
        }

        return paymentAmountText;
    }

    public String getStartDateText() {
        // resolve start date
        this.resolveStartDate();

        // get localized date format
        String pattern = DateTimeUtils.getLocalizedDatePattern(Utils.getAppContext(), "EEE, MMM d");

        // format date
        return DateTimeUtils.formatDateWithPattern(startDate, pattern);
    }

    public String getEndDateText() {
        // resolve end date
        this.resolveEndDate();

        // Returns null, not "", when there is no end date; getUntilText treats both as empty.
        String text = null;
        if (endDate != null) {
            String pattern = DateTimeUtils.getLocalizedDatePattern(Utils.getAppContext(), "EEE, MMM d");
            text = Utils.getFormattedString(R.string.bill_pay_payment_rule_until_end_date, DateTimeUtils.formatDateWithPattern(endDate, pattern));
        }
        return text;
    }

    public final String getSummaryEndDateText() {
        // resolve end date
        this.resolveEndDate();
        // Starts as "" so getSummaryEndText's isEmpty check falls through to the payment count.
        String text = "";
        if (endDate != null) {
            String pattern = DateTimeUtils.getLocalizedDatePattern(Utils.getAppContext(), "EEE, MMM d");
            text = Utils.getFormattedString(R.string.bill_pay_summary_payment_rule_until_end_date, DateTimeUtils.formatDateWithPattern(endDate, pattern));
        }
        return text;
    }

    public String getNumberOfPaymentsText() {
        int numberOfPayments = rule.getNumberOfPayments();

        // A count of 0 becomes "" so formatNumberOfPayments shows the plain label instead of "0".
        return numberOfPayments > 0 ? String.valueOf(numberOfPayments) : "";
    }

    public StringPair findUntilOption(String key, ArrayList<StringPair> untilOptions) {
        // untilOptions must be non-null here, because isEmpty is called on it;
        // findDefaultUntilOption checks for null first.
        if (TextUtils.isEmpty(key) || untilOptions.isEmpty()) {
            return null;
        }

        for (int i = 0; i < untilOptions.size(); i++) {
            StringPair untilOption = untilOptions.get(i);
            // Keys match case-insensitively, null entries and keys are skipped, and the first
            // match wins.
            if (untilOption != null && untilOption.getKey() != null &&
                    untilOption.getKey().equalsIgnoreCase(key)) {
                return untilOption;
            }
        }
        return null;
    }

    public StringPair findDefaultUntilOption(ArrayList<StringPair> untilOptions) {
        if (null == untilOptions) {
            return null;
        }

        StringPair defaultUntilOption = null;
        // Same priority as getEndText, but this reads the rule's raw strings, ignoring the endDate
        // cache and the feature flag; it returns null if the list lacks the chosen key.
        if (!TextUtils.isEmpty(rule.getEndDate())) {
            defaultUntilOption = findUntilOption(RecurringRuleUntilEnum.AUTO_PAY_END_DATE.name(), untilOptions);
        } else if (rule.getNumberOfPayments() > 0) {
            defaultUntilOption = findUntilOption(RecurringRuleUntilEnum.AUTO_PAY_NUMBER_OF_PAYMENT.name(), untilOptions);
        } else {
            defaultUntilOption = findUntilOption(RecurringRuleUntilEnum.AUTO_PAY_I_CANCEL.name(), untilOptions);
        }
        return defaultUntilOption;
    }

    public Date resolveEndDate() {
        // Parses only while the cache is empty, so a date that fails to parse is retried on each
        // call; with the feature off, only a date set through setEndDate is returned.
        if (AppConfig.isEndDateEnabled() && endDate == null) {
            endDate = DateTimeUtils.parseIsoDate(rule.getEndDate());
        }
        return endDate;
    }

    public String getUntilText() {
        String endDateText = getEndDateText();

        return !TextUtils.isEmpty(endDateText)
                ? endDateText : Utils.getResourceString(RecurringRuleUntilEnum.AUTO_PAY_END_DATE.getStringResId());
    }

    public ArrayList<StringPair> buildUntilOptions() {
        ArrayList<StringPair> endOptions = new ArrayList<>();

        // add "Until I cancel"
        RecurringRuleUntilEnum indiCancel = RecurringRuleUntilEnum.AUTO_PAY_I_CANCEL;
        endOptions.add(new StringPair(indiCancel.name(), Utils.getResourceString(indiCancel.getStringResId())));

        // add "Number of payments"
        if (AppConfig.isNumberOfPaymentsEnabled()) {
            endOptions.add(new StringPair(RecurringRuleUntilEnum.AUTO_PAY_NUMBER_OF_PAYMENT.name(),
                    formatNumberOfPayments(getNumberOfPaymentsText())));
        }

        // add "Until end date"
        if (AppConfig.isEndDateEnabled()) {
            endOptions.add(new StringPair(RecurringRuleUntilEnum.AUTO_PAY_END_DATE.name(), getUntilText()));
        }

        return endOptions;
    }

    public String getFrequencyText() {
        if (selectedFrequency == null) {
            // If the stored frequency is unknown this stays null and is parsed again on each call.
            selectedFrequency = parseFrequency(rule);
        }
        RecurringRuleFrequencyEnum frequency = selectedFrequency;

        String freqText = null != frequency ? Utils.getResourceString(frequency.getStringResId()) : null;
        return freqText;
    }

    public String getMemo() {
        return rule.getMemo();
    }

    public String formatNumberOfPayments(String numberOfPayments) {
        // Integer.parseInt throws NumberFormatException on non-digits; getNumberOfPaymentsText
        // only supplies digits or "".
        int numberOfPaymentsValue = TextUtils.isEmpty(numberOfPayments) ? 0 : Integer.parseInt(numberOfPayments);
        String formattedNumberOfPayments;
        // An end date overrides the count: "5" with no end date shows the highlighted plural for
        // 5; "5" with a resolved end date shows the plain label.
        if (numberOfPaymentsValue > 0 && resolveEndDate() == null) {
            // Valid number of payments, show highlighted.
            formattedNumberOfPayments = Utils.getPluralString(
                    R.plurals.bill_pay_automatic_payment_end_configuration_no_of_payments_value_highlighted,
                    numberOfPaymentsValue,
                    numberOfPaymentsValue
            );
        } else {
            // Invalid number of payments. Show default string.
            formattedNumberOfPayments = Utils.getResourceString(RecurringRuleUntilEnum.AUTO_PAY_NUMBER_OF_PAYMENT.getStringResId());
        }
        return formattedNumberOfPayments;
    }

    public List<String> getFrequencyOptions() {
        // Same order that setFrequency indexes into, so option i passed back as setFrequency(i)
        // selects this frequency.
        List<RecurringRuleFrequencyEnum> frequencies = RecurringRuleFrequencyEnum.getSelectableFrequencies();
        List<String> frequencyOptions = new ArrayList<>(frequencies.size());

        for (RecurringRuleFrequencyEnum frequency : frequencies) {
            frequencyOptions.add(Utils.getResourceString(frequency.getStringResId()));
        }

        return frequencyOptions;
    }

    public Date resolveStartDate() {
        // Unlike resolveEndDate, no feature flag gates this.
        if (startDate == null) {
            startDate = DateTimeUtils.parseIsoDate(rule.getStartDate());
        }
        return startDate;
    }

    public String getSummaryEndText() {
        String endValue = getSummaryEndDateText();
        if (TextUtils.isEmpty(endValue)) {
            int numberOfPayments = rule.getNumberOfPayments();
            if (numberOfPayments > 0) {
                endValue = Utils.getPluralString(
                        R.plurals.bill_pay_automatic_payment_summary_end_no_of_payments_value,
                        numberOfPayments,
                        numberOfPayments);
            }
        }
        return endValue;
    }

    public boolean hasEndCondition() {
        // Reads the rule directly, so the endDate cache and the end-date feature flag play no
        // part.
        return !TextUtils.isEmpty(rule.getEndDate()) || rule.getNumberOfPayments() > 0;
    }

    public boolean isFinalPaymentAmountValid() {
        Money finalAmount = rule.getFinalPaymentAmount();
        // A missing final amount is valid because it is optional, whereas isPaymentAmountValid
        // requires a payment amount.
        return finalAmount == null || AppConfig.isValidAmount(finalAmount);
    }

    public boolean isPaymentAmountValid() {
        Money paymentAmount = rule.getPaymentAmount();
        return paymentAmount != null && AppConfig.isValidAmount(paymentAmount);
    }

    public boolean isExpirationAlert() {
        return rule.isModelExpirationAlert();
    }

    public boolean isBalanceSufficient() {
        Money paymentAmount = rule.getPaymentAmount();
        if (paymentAmount != null) {
            String paymentAmountString = rule.getPaymentAmount().getAmount();
            // True when the payment amount parses to at least the configured minimum amount; a
            // missing amount gives false.
            return (AmountFormatter.parseAmount(AppConfig.getMinimumAmount()) <= AmountFormatter.parseAmount(paymentAmountString));
        }
        return false;
    }

    public void setEndDate(Date date) {
        // Null is ignored; clearEndConditions is the way to remove an end date.
        if (date != null) {
            endDate = date;
            rule.setEndDate(DateTimeUtils.formatIsoDate(date));
        }
    }

    public void setFinalPaymentAmount(String amount) {
        // Empty text or a parsed value below zero removes the final amount and its cached text;
        // otherwise the amount is stored like setPaymentAmount, in USD.
        if (TextUtils.isEmpty(amount) || !(0.0 <= AmountFormatter.parseAmount(amount))) {
            rule.setFinalPaymentAmount(null);

            // update cached text
            finalPaymentAmountText = null;
        } else {
            Money finalAmount = rule.getFinalPaymentAmount();
            if (finalAmount == null) {
                finalAmount = new Money();
                rule.setFinalPaymentAmount(finalAmount);
            }
            finalAmount.setAmount(amount);
            finalAmount.setCurrenyCode("USD");

            // update cached text
            finalPaymentAmountText = Utils.formatCurrency(amount);
        }
    }

    /**
     * Constant names are written into the rule by setFrequency and read back by parseFrequency, so
     * renaming a constant stops stored rules from parsing. Declaration order drives the order of
     * getSelectableFrequencies.
     */
    public enum RecurringRuleFrequencyEnum {
        ANNUALLY(R.string.bill_pay_recurring_payment_freq_annually),
        SEMI_ANNUALLY(R.string.bill_pay_recurring_payment_freq_semi_annually),
        QUATERLY(R.string.bill_pay_recurring_payment_freq_quarterly),
        EVERY_4_MONTHS(R.string.bill_pay_recurring_payment_freq_four_months),
        BI_MONTHLY(R.string.bill_pay_recurring_payment_freq_bi_monthly),
        MONTHLY(R.string.bill_pay_recurring_payment_freq_monthly),
        EVERY_4_WEEKS(R.string.bill_pay_recurring_payment_freq_every_four_weeks),
        SEMI_MONTHLY(R.string.bill_pay_recurring_payment_freq_semi_monthly),
        BI_WEEKLY(R.string.bill_pay_recurring_payment_freq_bi_weekly),
        WEEKLY(R.string.bill_pay_recurring_payment_freq_weekly),
        ONE_TIME(R.string.bill_pay_recurring_payment_freq_once);

        public static List<RecurringRuleFrequencyEnum> getSelectableFrequencies() {
            List<RecurringRuleFrequencyEnum> result = new LinkedList<>();
            for (RecurringRuleFrequencyEnum enumValue : RecurringRuleFrequencyEnum.values()) {
                // Don't include ONE_TIME and EVERY_4_MONTHS
                if (ONE_TIME != enumValue && EVERY_4_MONTHS != enumValue) {
                    // Inserting at index 0 reverses declaration order, giving WEEKLY first and
                    // ANNUALLY last, with nine entries in total.
                    result.add(0, (enumValue));
                }
            }
            return result;
        }

        private final int mStringResId;

        RecurringRuleFrequencyEnum(@StringRes int stringResId) {
            mStringResId = stringResId;

        }

        @StringRes
        public int getStringResId() {
            return mStringResId;
        }
    }

    /**
     * Constant names serve as the keys of the until options built and searched above.
     */
    public enum RecurringRuleUntilEnum {
        AUTO_PAY_I_CANCEL(R.string.bill_pay_automatic_payment_end_configuration_i_cancel),
        AUTO_PAY_NUMBER_OF_PAYMENT(R.string.bill_pay_automatic_payment_end_configuration_no_of_payments),
        AUTO_PAY_END_DATE(R.string.bill_pay_automatic_payment_end_configuration_end_date);

        private final int mStringResId;

        RecurringRuleUntilEnum(@StringRes int stringResId) {
            mStringResId = stringResId;
        }

        @StringRes
        public int getStringResId() {
            return mStringResId;
        }
    }
}

/*
 * Wraps an AutomaticRule for display and editing. It turns the rule's payment date settings (pay
 * when the bill arrives, a number of days before the due date, or on the due date) into localized
 * option texts and finds the matching entry in a list of options. It also turns the rule's payment
 * action into labels. The nested enum ties each action name to a label resource and to an
 * amount-type code from the bill-pay configuration. PaymentActionModel builds the selectable
 * action options from that configuration and reads or writes the customized amount and the "less"
 * threshold. It works on the PaymentAction taken from the rule when the model was first requested,
 * and getPayActionEnum re-reads the action name from the rule on each call. The remaining setters
 * write straight into the wrapped rule.
 */
package com.banking.bankinglibrary.viewmodel;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.StringPair;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.AutomaticRule;
import com.banking.bankinglibrary.model.datacontainer.common.Money;
import com.banking.bankinglibrary.model.datacontainer.payee.PaymentAction;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BillPayAutomaticRuleViewModel {

    /**
     * The wrapped rule; every getter and setter here reads or writes it directly, so it must be
     * non-null.
     */
    public final AutomaticRule rule;
    /**
     * Holds the result of the latest getPayActionEnum call and is overwritten each time that
     * method runs.
     */
    public EBillAutomaticPayActionEnum cachedPayAction;
    /**
     * Stays null until getPaymentActionModel first runs, and stays null after that if the rule has
     * no PaymentAction.
     */
    public PaymentActionModel paymentActionModel;

    public BillPayAutomaticRuleViewModel(AutomaticRule rule) {
        this.rule = rule;
    }

    /**
     * Delegates to parseAction; PaymentActionModel uses it to compare the stored action name with
     * a new one.
     */
    public static EBillAutomaticPayActionEnum toAction(String action) {
        return parseAction(action);
    }

    /**
     * Matches the exact, case-sensitive enum constant name and returns null for null, empty or
     * unknown text. For example "PAY_FIXED" gives PAY_FIXED, but the configuration code "FIXED"
     * gives null.
     */
    public static EBillAutomaticPayActionEnum parseAction(String actionName) {
        EBillAutomaticPayActionEnum action = null;
        if (!TextUtils.isEmpty(actionName))
            try {
                action = EBillAutomaticPayActionEnum.valueOf(actionName);
            } catch (IllegalArgumentException e) {
                action = null;
            } catch (NullPointerException e) {
                action = null;
            }
        return action;
    }

    public static EBillAutomaticPayActionEnum actionFromRule(AutomaticRule rule) {
        // A rule with no PaymentAction yields a null action name, which parseAction maps to null.
        PaymentAction paymentAction = rule.getPaymentAction();
        String actionName = paymentAction != null ? paymentAction.getAction() : null;
        return parseAction(actionName);
    }

    /**
     * Finds a date option in the list that corresponds to the automatic payment rule.
     *
     * @param options the payment date options to search
     * @return The index of the option or -1 when not found
     */

    public int indexOfPaymentDateOption(List<StringPair> options) {
        // The text is built the same way getPaymentDateOptions builds its entries. For example, 3
        // days before due gives formatDaysPriorToDue("3"), so the stored rule and the option list
        // render the same string.
        String paymentDateOptionText;
        // The arrival flag is checked first, so it wins even when a days-before-due value is also
        // set.
        if (rule.isPayWhenBillArrives()) {
            paymentDateOptionText = getBillArrivalText();
        } else if (rule.getDaysBeforeDueDate() > 0) {
            String daysBeforeDue = Integer.toString(getDaysBeforeDue());
            paymentDateOptionText = formatDaysPriorToDue(daysBeforeDue);
        } else {
            paymentDateOptionText = getDueDateOptionText();
        }

        // Compares against each pair's value, not its key. TextUtils.equals treats two nulls as
        // equal, the first match wins, and an empty list returns -1.
        int size = options.size();
        for (int i = 0; i < size; i++) {
            StringPair optionPair = options.get(i);
            String optionValue = optionPair.getValue();
            if (TextUtils.equals(paymentDateOptionText, optionValue))
                return i;
        }
        return -1;
    }

    public int getDaysBeforeDue() {
        return rule.getDaysBeforeDueDate();
    }

    /**
     * Returns the formatted fixed amount for PAY_FIXED when one is set, otherwise the action's own
     * label. When the action name does not parse but a customization exists, it returns the
     * generic custom label; otherwise it returns null.
     */
    public String getActionDescription() {
        String description = null;
        EBillAutomaticPayActionEnum payAction = getPayActionEnum();
        if (payAction != null) {
            if (EBillAutomaticPayActionEnum.PAY_FIXED == payAction) {
                // A non-null action here means the rule has a PaymentAction, so
                // getPaymentActionModel cannot return null at this point.
                PaymentActionModel actionModel = getPaymentActionModel();
                String amount = actionModel.getCustomizedAmount();
                if (!TextUtils.isEmpty(amount))
                    description = AmountFormatter.formatCurrency(amount);
            }
            // Also covers PAY_FIXED with no customized amount, which falls back to the plain "pay
            // fixed" label.
            if (TextUtils.isEmpty(description))
                description = Utils.getResourceString(payAction.getStringResId());
        } else {
            PaymentActionModel actionModel = getPaymentActionModel();
            if (actionModel != null && PaymentActionModel.isCustomized(actionModel))
                description = Utils.getResourceString(R.string.automatic_payment_custom_payment_action);
        }
        return description;
    }

    /**
     * Zero days gives the due-date text. Any other value goes to formatDaysPriorToDue, which
     * returns only the title for a negative count: -2 parses to -2, fails the days > 0 test and
     * yields the title.
     */
    public String getPaymentDateText() {
        String text;
        if (rule.isPayWhenBillArrives()) {
            text = getBillArrivalText();
        } else if (rule.getDaysBeforeDueDate() == 0) {
            text = Utils.getResourceString(R.string.bill_pay_payment_date_option_due);
        } else {
            String daysBeforeDue = Integer.toString(rule.getDaysBeforeDueDate());
            text = formatDaysPriorToDue(daysBeforeDue);
        }
        return text;
    }

    /**
     * Uses the same branching as getPaymentDateText but with summary resources for the due-date
     * text and the prior-to-due suffix.
     */
    public String getPaymentDateSummary() {
        String summary;
        if (rule.isPayWhenBillArrives()) {
            summary = getBillArrivalText();
        } else if (rule.getDaysBeforeDueDate() == 0) {
            summary = Utils.getResourceString(R.string.bill_pay_summary_payment_date_option_due);
        } else {
            String daysBeforeDue = Integer.toString(rule.getDaysBeforeDueDate());

            summary = formatSummaryDaysPriorToDue(daysBeforeDue);
        }
        return summary;
    }

    public String getDueDateOptionText() {
        return Utils.getResourceString(R.string.bill_pay_payment_date_option_due);
    }

    public final EBillAutomaticPayActionEnum getPayActionEnum() {
        // Parsed from the rule on every call, so a change made through the payment action model
        // shows at once.
        cachedPayAction = actionFromRule(rule);
        return cachedPayAction;
    }

    public String getMemo() {
        return rule.getMemo();
    }

    /**
     * Returns an empty string when the action name does not parse. PAY_FIXED shows the customized
     * amount as currency; every other action shows its label lowercased in the default locale.
     */
    public String getActionLabel() {
        String label = "";
        EBillAutomaticPayActionEnum action = getPayActionEnum();
        if (action != null) {
            if (EBillAutomaticPayActionEnum.PAY_FIXED == action) {
                PaymentActionModel model = getPaymentActionModel();
                label = AmountFormatter.formatCurrency(model.getCustomizedAmount());
            } else {
                label = Utils.getResourceString(action.getStringResId()).toLowerCase();
            }
        }
        return label;
    }

    /**
     * Built lazily and then kept, so the bill-pay configuration is read only once. Later
     * configuration changes are not reflected in its options.
     */
    public PaymentActionModel getPaymentActionModel() {
        if (paymentActionModel == null) {
            PaymentAction paymentAction = rule.getPaymentAction();
            if (paymentAction != null) {
                paymentActionModel = new PaymentActionModel(paymentAction, AppConfig.getBillPayConfiguration());
            }
        }
        return paymentActionModel;
    }

    /**
     * The list is ordered as the due-date option if enabled, then the arrival option (always
     * present), then the prior-to-due option if enabled. The prior-to-due entry uses the rule's
     * current day count, so with 0 days it shows only the title.
     */
    public ArrayList<String> getPaymentDateOptions() {
        final ArrayList<String> paymentDateOptions = new ArrayList<String>();

        // This flag first holds the due-date setting and is reused below for the prior-to-due
        // setting.
        boolean hasPriorToDue = AppConfig.isDueDateOptionEnabled();
        if (hasPriorToDue) {
            paymentDateOptions.add(getDueDateOptionText());
        }
        paymentDateOptions.add(getBillArrivalText());

        hasPriorToDue = AppConfig.isPriorToDueEnabled();
        if (hasPriorToDue) {
            paymentDateOptions.add(formatDaysPriorToDue(Integer.toString(getDaysBeforeDue())));
        }

        return paymentDateOptions;
    }

    /**
     * Empty text means 0 days; text that is not an integer throws NumberFormatException from
     * Integer.parseInt. For "3", the plural resource is formatted with 3 and the suffix is
     * appended; for 0 or fewer days, only the title is returned.
     */
    public String formatDaysPriorToDue(String daysReminder) {
        int days;
        if (TextUtils.isEmpty(daysReminder))
            days = 0;
        else
            days = Integer.parseInt(daysReminder);

        String suffix = Utils.getResourceString(R.string.bill_pay_payment_date_option_prior_to_due_suffix);
        String title = Utils.getResourceString(R.string.bill_pay_payment_date_option_prior_to_due_title);

        String priorToDueText = title;
        if (days > 0)
            priorToDueText = Utils.getPluralString(R.plurals.bill_pay_payment_date_option_n_days_prior_to_due, days, days) + suffix;

        return priorToDueText;
    }

    /**
     * Same as formatDaysPriorToDue except for the summary suffix resource; both methods share the
     * title and plural resources.
     */
    public final String formatSummaryDaysPriorToDue(String daysReminder) {
        int days;
        if (TextUtils.isEmpty(daysReminder))
            days = 0;
        else
            days = Integer.parseInt(daysReminder);

        String suffix = Utils.getResourceString(R.string.bill_pay_summary_payment_date_option_prior_to_due_suffix);
        String title = Utils.getResourceString(R.string.bill_pay_payment_date_option_prior_to_due_title);

        String priorToDueText = title;
        if (days > 0)
            priorToDueText = Utils.getPluralString(R.plurals.bill_pay_payment_date_option_n_days_prior_to_due, days, days) + suffix;

        return priorToDueText;
    }

    /**
     * Returns "" when there is no action model or the threshold fails validation. When no
     * threshold is set, isLessAmountValid is true and getLessAmount is null, so this returns null.
     * The amount is returned raw, without currency formatting.
     */
    public String getThresholdText() {
        String text = "";
        PaymentActionModel actionModel = getPaymentActionModel();
        if (actionModel != null) {
            boolean isValid = actionModel.isLessAmountValid();
            if (isValid) {
                text = actionModel.getLessAmount();
            }
        }
        return text;
    }

    public String getBillArrivalText() {
        return Utils.getResourceString(R.string.bill_pay_payment_date_option_bill_arrival);
    }

    // Sets
    public void setDaysBeforeDueDate(int days) {
        rule.setDaysBeforeDueDate(days);
    }

    public void setMemo(String memo) {
        rule.setMemo(memo);
    }

    public void setPayWhenBillArrives(boolean isPayWhenBillArrives) {
        rule.setPayWhenBillArrives(isPayWhenBillArrives);
    }

    /**
     * The local enumeration of the payment action types;
     */
    public static enum EBillAutomaticPayActionEnum {
        /**
         * The constant names are what parseAction matches and what setPayAction stores; the second
         * argument is the configuration code that buildOptions matches.
         */
        PAY_NOTHING(R.string.bill_pay_payment_action_pay_nothing, "NOT_SET"),
        PAY_MINIMUM(R.string.bill_pay_payment_action_pay_minimum, "MINIMUM_DUE"),
        PAY_FULL(R.string.bill_pay_payment_action_pay_full, "FULL_BALANCE"),
        PAY_AMOUNT_DUE(R.string.bill_pay_payment_action_amount_due, "DUE"),
        PAY_FIXED(R.string.bill_pay_payment_action_pay_fixed, "FIXED");

        private final int mStringResId;
        // By the configuration file.
        private final String mConfigPaymentAmountType;

        private EBillAutomaticPayActionEnum(int stringResId, String configAmountType) {
            this.mStringResId = stringResId;
            this.mConfigPaymentAmountType = configAmountType;
        }

        /**
         * Returns a new array in declaration order on every call, so callers may modify it.
         */
        public static EBillAutomaticPayActionEnum[] getAllActions() {
            return new EBillAutomaticPayActionEnum[]{PAY_NOTHING, PAY_MINIMUM, PAY_FULL, PAY_AMOUNT_DUE, PAY_FIXED};
        }

        public String getBillPayConfigurationPaymentAmountType() {
            return mConfigPaymentAmountType;
        }

        public int getStringResId() {
            return mStringResId;
        }
    }

    /**
     * Selectable action options plus read/write access to the customized fixed amount and the
     * "less" threshold on one PaymentAction.
     */
    public static class PaymentActionModel {
        public PaymentAction paymentAction;
        /**
         * Each pair holds the enum constant name as key and the localized label as value, appended
         * by buildOptions.
         */
        public List<StringPair> options = new ArrayList<StringPair>();

        /**
         * Both the configuration and its amount-type list must be non-null, because the list is
         * iterated directly.
         */
        public PaymentActionModel(PaymentAction action, BillPayConfiguration configuration) {
            this.paymentAction = action;
            List<String> amountTypes = configuration.getAutomaticPaymentAmountTypes();
            buildOptions(amountTypes);
        }

        public static boolean isCustomized(PaymentActionModel model) {
            return model.hasCustomization();
        }

        /**
         * Appends one option per recognized configuration code, in configuration order. For
         * example ["FIXED", "MINIMUM_DUE", "X"] gives PAY_FIXED then PAY_MINIMUM. "NOT_SET",
         * unknown codes and null entries add nothing, duplicate codes add duplicate options, and
         * calling it again appends to the existing list.
         */
        public final void buildOptions(List<String> configNames) {
            for (String configName : configNames) {
                if (EBillAutomaticPayActionEnum.PAY_FULL.getBillPayConfigurationPaymentAmountType()
                        .equals(configName)) {
                    options.add(new StringPair(EBillAutomaticPayActionEnum.PAY_FULL.name(),
                            Utils.getResourceString(EBillAutomaticPayActionEnum.PAY_FULL
                                    .getStringResId())));
                } else if (EBillAutomaticPayActionEnum.PAY_MINIMUM.getBillPayConfigurationPaymentAmountType()
                        .equals(configName)) {
                    options.add(new StringPair(EBillAutomaticPayActionEnum.PAY_MINIMUM.name(),
                            Utils.getResourceString(EBillAutomaticPayActionEnum.PAY_MINIMUM
                                    .getStringResId())));
                } else if (EBillAutomaticPayActionEnum.PAY_AMOUNT_DUE.getBillPayConfigurationPaymentAmountType()
                        .equals(configName)) {
                    options.add(new StringPair(EBillAutomaticPayActionEnum.PAY_AMOUNT_DUE.name(),
                            Utils.getResourceString(EBillAutomaticPayActionEnum.PAY_AMOUNT_DUE
                                    .getStringResId())));
                } else if (EBillAutomaticPayActionEnum.PAY_FIXED.getBillPayConfigurationPaymentAmountType()
                        .equals(configName)) {
                    options.add(new StringPair(EBillAutomaticPayActionEnum.PAY_FIXED.name(),
                            Utils.getResourceString(EBillAutomaticPayActionEnum.PAY_FIXED
                                    .getStringResId())));
                }
            }
        }

        public String getAction() {
            return paymentAction.getAction();
        }

        public String getCustomizedAmount() {
            String amount = null;
            // Returns null as soon as the customization or its rule amount is missing.
            PaymentAction.CustomizedAutomaticPayment customized = paymentAction.getCustomizedAutomaticPayment();
            if (customized != null) {
                Money ruleAmount = customized.getRuleAmount();
                if (ruleAmount != null)
                    amount = ruleAmount.getAmount();
            }
            return amount;
        }

        public List<StringPair> getOptions() {
            return options;
        }

        /**
         * Follows customization, then less action, then fixed amount, and returns null at the
         * first missing link.
         */
        public String getLessAmount() {
            String amount = null;
            PaymentAction.CustomizedAutomaticPayment customized = paymentAction.getCustomizedAutomaticPayment();

            PaymentAction.CustomizedPaymentAction action = null;
            if (customized != null)
                action = customized.getLessAction();

            Money moneyAmount = null;
            if (action != null)
                moneyAmount = action.getFixedAmount();

            if (moneyAmount != null)
                amount = moneyAmount.getAmount();

            return amount;
        }

        public final boolean hasCustomization() {
            return paymentAction.getCustomizedAutomaticPayment() != null;
        }

        /**
         * A missing amount counts as valid; only an amount that is present is checked with
         * AppConfig.isValidAmount.
         */
        public boolean isAmountValid() {
            String amount = getCustomizedAmount();
            boolean valid = amount == null
                    || AppConfig.isValidAmount(amount);
            return valid;
        }

        public boolean isLessAmountValid() {
            String amount = getLessAmount();
            boolean valid = amount == null
                    || AppConfig.isValidAmount(amount);
            return valid;
        }

        // Sets
        public void setPayAction(BillPayAutomaticRuleViewModel.EBillAutomaticPayActionEnum newPaymentAction) {
            // Clears customization when changing payment action
            if (newPaymentAction != null) {
                // The stored name is parsed as an enum name, so an unparseable stored value counts
                // as different and gets replaced. A null new action is ignored, and choosing the
                // same action keeps the existing customization.
                BillPayAutomaticRuleViewModel.EBillAutomaticPayActionEnum oldPaymentAction = toAction(paymentAction.getAction());
                if (newPaymentAction != oldPaymentAction) {
                    paymentAction.setAction(newPaymentAction.name());
                    paymentAction.setCustomizedAutomaticPayment(null);
                }
            }
        }

        /**
         * Empty or unknown names parse to null, which leaves the current action unchanged.
         */
        public void setPayActionByName(String payActionName) {
            BillPayAutomaticRuleViewModel.EBillAutomaticPayActionEnum payAction = BillPayAutomaticRuleViewModel.toAction(payActionName);
            setPayAction(payAction);
        }

        /**
         * Any error from formatting is swallowed, and an empty or failed result leaves the
         * customization untouched. Otherwise it creates any missing customization and Money
         * objects, stores the formatted amount and sets the currency to "USD". The action name is
         * not changed.
         */
        public void setCustomAmount(String amount) {
            String formattedAmount = null;
            try {
                formattedAmount = AmountFormatter.formatAmount(amount);
            } catch (Throwable ex) {
            }

            if (TextUtils.isEmpty(formattedAmount))
                return; // do not update if the amount is not a valid value

            PaymentAction.CustomizedAutomaticPayment customization = paymentAction.getCustomizedAutomaticPayment();
            if (customization == null) {
                customization = new PaymentAction.CustomizedAutomaticPayment();
                paymentAction.setCustomizedAutomaticPayment(customization);
            }
            Money ruleAmount = customization.getRuleAmount();
            if (ruleAmount == null) {
                ruleAmount = new Money();
                customization.setRuleAmount(ruleAmount);
            }
            ruleAmount.setAmount(formattedAmount);
            ruleAmount.setCurrenyCode("USD");
        }

        /**
         * A non-empty amount builds any missing levels of customization, less action and Money,
         * then stores the formatted amount with currency "USD". Errors from formatAmount are not
         * caught here. An empty or null amount removes the whole customization, including any
         * customized rule amount set by setCustomAmount.
         */
        public void setLessAmount(String amount) {
            if (!TextUtils.isEmpty(amount)) {
                String formattedAmount = AmountFormatter.formatAmount(amount);

                PaymentAction.CustomizedAutomaticPayment customization = paymentAction.getCustomizedAutomaticPayment();
                if (customization == null) {
                    customization = new PaymentAction.CustomizedAutomaticPayment();
                    paymentAction.setCustomizedAutomaticPayment(customization);
                }

                PaymentAction.CustomizedPaymentAction lessAction = customization.getLessAction();
                if (lessAction == null) {
                    lessAction = new PaymentAction.CustomizedPaymentAction();
                    customization.setLessAction(lessAction);
                }

                Money lessThanAmountAmount = lessAction.getFixedAmount();
                if (lessThanAmountAmount == null) {
                    lessThanAmountAmount = new Money();
                    lessAction.setFixedAmount(lessThanAmountAmount);
                }

                lessThanAmountAmount.setAmount(formattedAmount);
                lessThanAmountAmount.setCurrenyCode("USD");
            } else {
                paymentAction.setCustomizedAutomaticPayment(null);
            }
        }
    }
}

/*
 * Holds the static rules and text used by the transfer screens: config-driven feature switches,
 * loan overpayment options decoded from per-account-type bit flags, amount validation,
 * cutoff-window timing, and the sentences that describe scheduled and recurring transfers. Most
 * checks read TransferConfiguration through ConfigProvider on every call, so they follow whatever
 * configuration is loaded at that moment. Session data comes from SessionState: the subscription
 * list, the TIN accounts and the TIN flag. Two pieces of static state are shared:
 * remainingCutoffTime, which isInCutoffWindow rewrites on each call, and the eventId/featureName
 * pair, which buildTransferLog copies into every log object. Display text comes from string and
 * plural resources through Utils, so results follow the device locale unless getEnglishString is
 * used.
 */
package com.banking.bankinglibrary.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Message;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.TransferAmountFragment;
import com.banking.bankinglibrary.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.bankinglibrary.model.datacontainer.SRTConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionAction;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscriptions;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer;
import com.banking.bankinglibrary.model.request.beans.TransferGlobalLogInfoObj;
import com.banking.core.models.response.SubscriptionModel;
import com.google.gson.Gson;

import config.ConfigProvider;
import org.apache.commons.lang3.time.DurationFormatUtils;
import app.transfer.item.AccountTransferItem;
import app.transfer.item.PlaceholderTransferItem;
import app.transfer.item.TransferItem;
import app.transfer.item.TypedTransferItem;
import app.session.SessionState;
import text.TextHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;

public class TransferUtils {
    /**
     * Maps three server error keys to other codes; it is filled once in the static block and never
     * changed afterwards.
     */
    public static final Map<String, String> errorCodesByKey;
    /**
     * Written only by isInCutoffWindow, which sets it to the time left in the current cutoff
     * window as HH:mm, or to an empty string. Read it only after calling that method, since every
     * call overwrites it.
     */
    public static String remainingCutoffTime;
    /**
     * Copied into each TransferGlobalLogInfoObj by buildTransferLog, so reassigning it (or
     * featureName) changes every log built afterwards.
     */
    public static String eventId = "transfer";
    public static String featureName = "Transfers Page";

    static {
        // Double-brace initialisation creates an anonymous HashMap subclass whose instance
        // initialiser runs the three puts.
        errorCodesByKey = new HashMap<String, String>() {{
            put("TFR_10031", "25034");
            put("TFR_10032", "25035");
            put("TFR_10033", "25036");
        }};
    }

    /**
     * Outcome of validateTransfer, which returns the first failing check. VALID only means every
     * check passed.
     */
    public enum ValidationResult {
        FROM_NOT_SELECTED, TO_NOT_SELECTED, AMOUNT_NOT_ENTERED, AMOUNT_INVALID,
        AMOUNT_UNDER_MINIMUM, AMOUNT_OVER_AVAILABLE, AMOUNT_OVER_MAXIMUM,
        TO_AND_FROM_ACCTS_SAME, PERSONAL_ACC_TRANSFER, VALID;

        /**
         * Builds a new array on each call, in declaration order, so callers may change the result
         * without affecting the enum.
         */
        public static ValidationResult[] all() { return new ValidationResult[]{FROM_NOT_SELECTED, TO_NOT_SELECTED, AMOUNT_NOT_ENTERED, AMOUNT_INVALID, AMOUNT_UNDER_MINIMUM, AMOUNT_OVER_AVAILABLE, AMOUNT_OVER_MAXIMUM, TO_AND_FROM_ACCTS_SAME, PERSONAL_ACC_TRANSFER, VALID};}
    }

    public enum ScheduleTransferType {
        ACTIVE(0), EXPIRED(1), ACTIVE_HEADER(2), EXPIRED_HEADER(3);

        ScheduleTransferType(int msgType){}

        /**
         * Returns a fresh array in declaration order: ACTIVE, EXPIRED, ACTIVE_HEADER,
         * EXPIRED_HEADER.
         */
        public static ScheduleTransferType[] all() { return new ScheduleTransferType[]{ACTIVE, EXPIRED, ACTIVE_HEADER, EXPIRED_HEADER};}
    }

    /**
     * Loan payment choices shown to the user, each tied to a string resource for its label.
     * getOverpaymentDisplayOptions adds them in this same order, checking one flag bit per option
     * after REGULAR.
     */
    public enum LoanOverpaymentDisplayOption {
        REGULAR(R.string.transfer_type_regular),
        EXCESS_TO_PRINCIPAL(R.string.transfer_type_extra_to_principal),
        EXCESS_TO_INTEREST(R.string.transfer_type_extra_to_interest),
        PRINCIPAL_ONLY(R.string.transfer_type_principal_only),
        INTEREST_ONLY(R.string.transfer_type_interest_only),
        ESCROW_ONLY(R.string.transfer_type_escrow_only),
        FEES_ONLY(R.string.transfer_type_fees_only),
        LOC_PAYDOWN(R.string.transfer_type_pay_in_full_without_close),
        PAYOFF(R.string.transfer_type_pay_in_full_and_close);

        /**
         * String resource id resolved lazily in toString, so the label follows the locale in
         * effect when it is displayed.
         */
        private final int labelRes;

        LoanOverpaymentDisplayOption(int pLabelRes) {
            labelRes = pLabelRes;
        }

        @Override
        public String toString() {
            // Looks the label up on every call instead of caching it; a null lookup becomes an
            // empty string so list widgets never show "null".
            String value = Utils.getResourceString(labelRes);
            return value == null ? "" : value;
        }

        public static LoanOverpaymentDisplayOption[] all() {
            return new LoanOverpaymentDisplayOption[]{REGULAR, EXCESS_TO_PRINCIPAL, EXCESS_TO_INTEREST, PRINCIPAL_ONLY, INTEREST_ONLY, ESCROW_ONLY, FEES_ONLY, LOC_PAYDOWN, PAYOFF};
        }
    }

    /**
     * Payment option sent with a transfer. getPaymentOptionCode maps it to a numeric code from 0
     * (DEFAULT) to 7 (FEES_ONLY), and toPaymentOptionType derives it from a
     * LoanOverpaymentDisplayOption.
     */
    public enum PaymentOptionType {
        DEFAULT, MULTIPLE_PAYMENT, INTEREST_ONLY, PRINCIPAL_ONLY, EXCESS_TO_INTEREST, EXCESS_TO_PRINCIPAL, ESCROW_ONLY, FEES_ONLY;

        public static PaymentOptionType[] all() {
            return new PaymentOptionType[]{DEFAULT, MULTIPLE_PAYMENT, INTEREST_ONLY, PRINCIPAL_ONLY, EXCESS_TO_INTEREST, EXCESS_TO_PRINCIPAL, ESCROW_ONLY, FEES_ONLY};
        }
    }

    /**
     * Each live type has a TEST_ counterpart. isTestType, usesTransferCommand, isPayoffType and
     * isLocPaydownType group them, and toTransferType picks one from an account type and a display
     * option.
     */
    public enum TransferType {
        TRANSFER, LOC_PAYDOWN, LUCKY_TRANSFER, PAYOFF, TEST_TRANSFER, TEST_LOC_PAYDOWN, TEST_LUCKY_TRANSFER, TEST_PAYOFF;

        public static TransferType[] all() {
            return new TransferType[]{TRANSFER, LOC_PAYDOWN, LUCKY_TRANSFER, PAYOFF, TEST_TRANSFER, TEST_LOC_PAYDOWN, TEST_LUCKY_TRANSFER, TEST_PAYOFF};
        }
    }

    /**
     * Immutable pair of strings; both fields are final and set only by the constructor.
     */
    public static class KeyValuePair {
        public final String key;
        public final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Orders subscriptions with a next date first, in ascending next-date order. Subscriptions
     * without one come after, latest last-transfer/end/start date first. When dates tie, the
     * larger first action amount comes first.
     */
    public static class SubscriptionDateComparator implements Comparator<Subscription> {
        @Override
        public int compare(Subscription sub1, Subscription sub2) {
            // Both sides must report a next date before the fulfillment dates are compared
            // directly.
            boolean nextDatesAvailable = sub1.isNextDateAvailable() && sub2.isNextDateAvailable();
            // Action amounts are used as a tie-breaker only when both subscriptions have at least
            // one action, because only the first action of each is read.
            boolean transferActionsAvailable = (sub1.getSubscriptionActions() != null && sub1.getSubscriptionActions().size() > 0) && (sub2.getSubscriptionActions() != null && sub2.getSubscriptionActions().size() > 0);
            int answer;

            // both have a next date
            if (nextDatesAvailable) {
                // check if the next dates are the same
                if (sub1.getFulfillment().getNextDate().equals(sub2.getFulfillment().getNextDate())) {
                    // The dates are compared as strings first, so identical strings skip parsing
                    // and go straight to the amount tie-breaker.
                    if (transferActionsAvailable)     // if both have a txn also, compare them for sorting
                        answer = compareTxnAmount(sub1.getSubscriptionActions().get(0), sub2.getSubscriptionActions().get(0));
                    else answer = 0;    // cant perform sorting, return same for both
                }
                // compare the next dates and sort in ascending order
                else {
                    // Next dates are expected in yyyy-MM-dd-HH:mm form. The formatter is created
                    // per comparison because SimpleDateFormat is not thread-safe.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.US);
                    Date one;
                    Date two;
                    try {
                        one = sdf.parse(sub1.getFulfillment().getNextDate());
                        two = sdf.parse(sub2.getFulfillment().getNextDate());
                    } catch (ParseException e) {
                        // If either date cannot be parsed, the pair is treated as equal rather
                        // than letting the exception escape the sort.
                        return 0;
                    }
                    // Ascending: the earlier next date sorts first.
                    answer = one.compareTo(two);
                }
            } else if (sub1.isNextDateAvailable() && !sub2.isNextDateAvailable()) {
                // A subscription with a next date always precedes one without, whatever else they
                // hold.
                answer = -1;
            } // 2nd sub doesnt have next date so its excluding
            else if (!sub1.isNextDateAvailable() && sub2.isNextDateAvailable())
                answer = 1; //1st sub doesnt have next date so its excluding
            else {
                // here both are missing next date, compare last transfer, end or start date
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                // Neither side has a next date, so getSubscriptionDate supplies the last transfer,
                // end or start date in MM/dd/yyyy form.
                Date one;
                Date two;
                try {
                    one = sdf.parse(TransferUtils.getSubscriptionDate(sub1));
                    two = sdf.parse(TransferUtils.getSubscriptionDate(sub2));
                } catch (ParseException e) {
                    // getSubscriptionDate returns an empty string when no date exists, and parsing
                    // that throws, so such pairs compare as equal here.
                    return 0;
                }

                // The operands are swapped to sort descending. For example, last-transfer dates
                // 03/10/2023 and 05/01/2023 put the second subscription first.
                answer = two.compareTo(one);  // sort latest date first
                // Only on a date tie is the amount compared; if either side has no actions, answer
                // stays 0.
                if (answer == 0) {
                    if (transferActionsAvailable)    // if both have a txn also, compare them for sorting
                        answer = compareTxnAmount(sub1.getSubscriptionActions().get(0), sub2.getSubscriptionActions().get(0));
                }
            }
            return answer;
        }

        /**
         * Compares the TXNAMOUNT attribute of two actions through Utils.compareAmountsDescending,
         * so the larger amount sorts first.
         */
        public final int compareTxnAmount(SubscriptionAction txnOne, SubscriptionAction txnTwo) {
            return Utils.compareAmountsDescending(txnOne.getAttribute(SubscriptionFrequencyCondition.TransferActionAttributeKeyEnum.TXNAMOUNT.toString()),
                    txnTwo.getAttribute(SubscriptionFrequencyCondition.TransferActionAttributeKeyEnum.TXNAMOUNT.toString()), true);
        }
    }

    /**
     * Multi-transfer needs all three: the config switch on, TIN mode off for the session, and the
     * modern UI feature "Transfers" enabled. The result is boxed, so callers that unbox it get a
     * plain boolean.
     */
    public static Boolean isMultiTransferEnabled() {
        // Check config *and* TIN flag
        return ConfigProvider.getConfig(TransferConfiguration.class).getMultiTransferConfiguration().isEnabled() &&
                !SessionState.getInstance().isTinEnabled() && Utils.isModernUiFeatureEnabled("Transfers");
    }

    /**
     * Returns false when no TransferConfiguration is loaded, instead of failing.
     */
    public static boolean isSweepAccountSkipBalance() {
        TransferConfiguration transferConfiguration = ConfigProvider.getConfig(TransferConfiguration.class);
        return transferConfiguration != null && transferConfiguration.shouldSweepAccountSkipBalance();
    }

    /**
     * Returns the bit set of overpayment options for one account type code, or -1 when the config
     * has no map or no entry for that code. The -1 makes getOverpaymentDisplayOptions return an
     * empty list.
     */
    public static int getOverpaymentOptionsFlags(String fiAccTypeCode) {
        Map<String, Integer> map = ConfigProvider.getConfig(TransferConfiguration.class)
                .getLoanOverPayment().getOverpaymentOptionsByAccountType();

        // A missing map means no account type allows overpayment options.
        if (map == null) return -1;

        Integer value = map.get(fiAccTypeCode);

        // The null check avoids unboxing a missing entry, which would throw.
        return value == null ? -1 : value;
    }

    /**
     * Bit 0 (value 1). Flags 0x41 (65) pass this check and hasLocPaydownFlag, and fail the other
     * six.
     */
    public static boolean hasExcessToPrincipalFlag(int flags) {
        return (flags & 0x1) == 1;
    }

    public static boolean hasExcessToInterestFlag(int flags) {
        // Bit 1 (value 2). The mask result is compared with the bit's own value, so any other set
        // bits do not matter.
        return (flags & 0x2) == 2;
    }

    public static boolean hasPrincipalOnlyFlag(int flags) {
        // Bit 2 (value 4).
        return (flags & 0x4) == 4;
    }

    public static boolean hasInterestOnlyFlag(int flags) {
        // Bit 3 (value 8).
        return (flags & 0x8) == 8;
    }

    public static boolean hasEscrowFlag(int flags) {
        // Bit 4 (value 16).
        return (flags & 0x10) == 16;
    }

    public static boolean hasFeesFlag(int flags) {
        // Bit 5 (value 32).
        return (flags & 0x20) == 32;
    }

    public static boolean hasLocPaydownFlag(int flags) {
        // Bit 6 (value 64).
        return (flags & 0x40) == 64;
    }

    public static boolean hasPayoffFlag(int flags) {
        // Bit 7 (value 128). For the -1 "no options" value every mask matches, which is why
        // getOverpaymentDisplayOptions checks for a negative value before testing bits.
        return (flags & 0x80) == 128;
    }

    /**
     * Overpayment choices are offered only when all of these hold: the account's payment rule is
     * UNKNOWN_TO_CLIENT, its FI type code is present, the loan overpayment feature is on, the
     * flags yield at least one option, and the account is not a mortgage loan handled by
     * multi-transfer.
     */
    public static boolean canUseLoanOverpayment(Account acc) {
        if (acc == null) return false;

        TransferConfiguration cfg = ConfigProvider.getConfig(TransferConfiguration.class);
        String fiAccTypeCode = acc.getFiAccountType();

        // The order of conditions matters: the blank check on fiAccTypeCode runs before
        // getOverpaymentDisplayOptions looks that code up in the config map.
        return (acc.getPaymentRule() == Account.PaymentRule.UNKNOWN_TO_CLIENT &&
                !Utils.isBlank(fiAccTypeCode) &&
                cfg.getLoanOverPayment().isEnabled() &&
                !getOverpaymentDisplayOptions(fiAccTypeCode).isEmpty()) &&
                !isMortgageLoanTransfer(acc);
    }

    public static Boolean isMortgageLoanTransfer(Account acc) {
        // Depends on isMultiTransferEnabled, so with multi-transfer off no account counts as a
        // mortgage loan transfer. Cross-user mortgage accounts are excluded even when it is on.
        return isMultiTransferEnabled() && acc != null && acc.getAccountTypeEnum() == Account.AccountTypeEnum.MORTGAGE_LOAN &&
                acc.getAccountCategoryEnum() != Account.AccountCategoryEnum.CROSS_USER_ACCOUNT;
    }

    public static boolean isLocPaydownOrPayoff(LoanOverpaymentDisplayOption option) {
        // These two options change the transfer type in toTransferType, while the others change
        // only the payment option type.
        return option == LoanOverpaymentDisplayOption.LOC_PAYDOWN || option == LoanOverpaymentDisplayOption.PAYOFF;
    }

    /**
     * While TransferAmountFragment.subscriptionEdited is true, cutoff handling is off whatever the
     * config says, so isInCutoffWindow returns false.
     */
    public static boolean isCutoffEnabled() {
        if (TransferAmountFragment.subscriptionEdited)
            return false;

        TransferConfiguration transferConfiguration = ConfigProvider.getConfig(TransferConfiguration.class);

        return transferConfiguration != null && transferConfiguration.shouldCutoffEnabled();
    }

    /**
     * Always returns a non-null object. The cutoff schedule is held in the config as a JSON string
     * and parsed with Gson on every call, so edits to the config take effect on the next call.
     */
    public static TransferConfiguration.CutoffTimeConfigs getCutoffTimeConfigs() {
        TransferConfiguration totalConfig = ConfigProvider.getConfig(TransferConfiguration.class);

        // set the cut-off config to a default value when we have nothing
        // from the response configs.
        if (totalConfig == null || totalConfig.getCutoffTime() == null) {
            return new TransferConfiguration.CutoffTimeConfigs();
        }

        try {
            // A blank string skips parsing and falls through to the default object at the end.
            if (TextHelper.isNotBlank(totalConfig.getCutoffTime())) {
                Gson gson = new Gson();
                // Malformed JSON throws, and the catch below turns that into the default object.
                return gson.fromJson(totalConfig.getCutoffTime(), TransferConfiguration.CutoffTimeConfigs.class);
            }
        } catch (Exception e) {
            // set the cut-off config to a default value when an exception occurs
            return new TransferConfiguration.CutoffTimeConfigs();
        }

        return new TransferConfiguration.CutoffTimeConfigs();
    }

    /**
     * Reports whether the current Pacific time lies strictly inside a configured cutoff window,
     * and as a side effect sets remainingCutoffTime. It is cleared first, so a false result always
     * leaves it empty.
     */
    public static boolean isInCutoffWindow() {
        boolean inWindow = false;
        remainingCutoffTime = "";
        try {
            TransferConfiguration.CutoffTimeConfigs totalConfig = getCutoffTimeConfigs();

            // When cutoff is disabled nothing below runs, and remainingCutoffTime stays empty.
            if (isCutoffEnabled() && ObjectUtils.isNotEmpty(totalConfig)) {
                // The schedule's start times are Pacific times, so the current time is taken in
                // that zone rather than the device zone.
                ZoneId desiredZoneId = ZoneId.of("America/Los_Angeles");
                LocalDateTime currentDateTime = LocalDateTime.now(desiredZoneId);
                DayOfWeek currentDay = currentDateTime.getDayOfWeek();
                // Days are matched by DayOfWeek names such as MONDAY, case-insensitively. A day
                // with no entry yields an empty config whose blank start time skips the block
                // below.
                TransferConfiguration.CutoffTimeConfig todayConfig = findCutoffTimeConfig(totalConfig, currentDay.toString());

                // if there is no start time for the current day or it has not been reached yet,
                // use the previous day's start time and cut-off period duration.
                LocalDateTime stTime = null;
                LocalDateTime endTime = null;
                // LocalTime.parse accepts ISO times such as 22:00 or 22:00:30. The window runs
                // from that time today for the configured number of minutes.
                if (TextHelper.isNotBlank(todayConfig.getStartTimeInPT()) && ObjectUtils.isNotEmpty(todayConfig.getDurationInMinutes())) {
                    stTime = currentDateTime.with(LocalTime.parse(todayConfig.getStartTimeInPT()));
                    endTime = stTime.plusMinutes(todayConfig.getDurationInMinutes());
                }

                // A window that began yesterday can still be open after midnight. For example,
                // Monday at 22:00 for 180 minutes closes at 01:00 on Tuesday, so at 00:30 on
                // Tuesday the Monday window is used.
                if (ObjectUtils.isEmpty(stTime) || currentDateTime.isBefore(stTime)) {
                    DayOfWeek prevDay = currentDateTime.minusDays(1).getDayOfWeek();
                    TransferConfiguration.CutoffTimeConfig previousDayConfig = findCutoffTimeConfig(totalConfig, prevDay.toString());
                    if (TextHelper.isNotBlank(previousDayConfig.getStartTimeInPT()) && ObjectUtils.isNotEmpty(previousDayConfig.getDurationInMinutes())) {
                        // Yesterday's start is anchored to yesterday's date, so its end can fall
                        // on today.
                        stTime = currentDateTime.minusDays(1).with(LocalTime.parse(previousDayConfig.getStartTimeInPT()));
                        endTime = stTime.plusMinutes(previousDayConfig.getDurationInMinutes());
                    }
                }

                // Both bounds are exclusive, so exactly at the start or end time the result is
                // false. If neither day supplied a start time, stTime is still null, the
                // comparison throws, and the catch leaves inWindow false.
                inWindow = currentDateTime.isAfter(stTime) && currentDateTime.isBefore(endTime);

                // The remaining time is formatted in milliseconds as HH:mm with zero padding. From
                // 23:30 to a 01:00 end, 90 minutes become "01:30".
                remainingCutoffTime = inWindow ? DurationFormatUtils.formatDuration(ChronoUnit.MILLIS.between(currentDateTime, endTime),
                        "HH:mm", true) : "";
            }
        } catch (Exception e) {
        }
        return inWindow;
    }

    public static boolean isPayoffCalculationDisplayed() {
        TransferConfiguration config = ConfigProvider.getConfig(TransferConfiguration.class);
        // Returns false when no config is loaded.
        return config != null && config.shouldDisplayCalculatedLoanPayoff();
    }

    public static boolean isFeeVerificationRequired() {
        // Reads the SRT section directly, so a TransferConfiguration with that section must
        // already be loaded.
        return ConfigProvider.getConfig(TransferConfiguration.class).getScheduledRecurringTransfersConfiguration().shouldVerifyFees();
    }

    public static boolean shouldUseTotalCountForRegD() {
        return ConfigProvider.getConfig(TransferConfiguration.class).shouldUseTotalTransferCountForRegD();
    }

    /**
     * Matching is exact and case-sensitive. Null, unknown names and "MULTIPLE_PAYMENT" all become
     * DEFAULT, because MULTIPLE_PAYMENT has no case here.
     */
    public static PaymentOptionType parsePaymentOptionType(String name) {
        if (name == null) name = PaymentOptionType.DEFAULT.name();

        switch (name) {
            case "PRINCIPAL_ONLY": return PaymentOptionType.PRINCIPAL_ONLY;
            case "EXCESS_TO_INTEREST": return PaymentOptionType.EXCESS_TO_INTEREST;
            case "EXCESS_TO_PRINCIPAL": return PaymentOptionType.EXCESS_TO_PRINCIPAL;
            case "ESCROW_ONLY": return PaymentOptionType.ESCROW_ONLY;
            case "INTEREST_ONLY": return PaymentOptionType.INTEREST_ONLY;
            case "FEES_ONLY": return PaymentOptionType.FEES_ONLY;
            default: return PaymentOptionType.DEFAULT;
        }
    }

    /**
     * With onNonDefaultOnly true, a DEFAULT result becomes an empty string. For example, PAYOFF
     * maps to DEFAULT and gives "" when true but "DEFAULT" when false.
     */
    public static String getPaymentOptionTypeName(boolean onNonDefaultOnly, LoanOverpaymentDisplayOption option) {
        PaymentOptionType optionType = toPaymentOptionType(option);
        return onNonDefaultOnly && optionType == PaymentOptionType.DEFAULT ? "" : optionType.name();
    }

    /**
     * Maps each type to the code sent with the transfer: MULTIPLE_PAYMENT 1 through FEES_ONLY 7,
     * with DEFAULT 0.
     */
    public static int getPaymentOptionCode(PaymentOptionType optionType) {
        switch(optionType) {
            case MULTIPLE_PAYMENT: return 1;
            case INTEREST_ONLY: return 2;
            case PRINCIPAL_ONLY: return 3;
            case EXCESS_TO_INTEREST: return 4;
            case EXCESS_TO_PRINCIPAL: return 5;
            case ESCROW_ONLY: return 6;
            case FEES_ONLY: return 7;
            case DEFAULT:
            default: return 0;
        }
    }

    /**
     * First chooses a base type from the account type code, then lets LOC_PAYDOWN or PAYOFF
     * replace it. Only code 11 turns those two into their TEST_ variants.
     */
    public static TransferType toTransferType(int accType, LoanOverpaymentDisplayOption option) {
        if (option == null) option = LoanOverpaymentDisplayOption.REGULAR;
        TransferType type = TransferType.TRANSFER;

        // Codes not listed here, 11 included, keep the TRANSFER default.
        switch (accType) {
            case 10: type = TransferType.TRANSFER; break;
            case 12: type = TransferType.TEST_TRANSFER; break;
            case 14: type = TransferType.TEST_LUCKY_TRANSFER; break;
            case 15: type = TransferType.LUCKY_TRANSFER; break;
            default: break;
        }

        switch (option) {
            // This replaces whatever the first switch chose. Code 15 with LOC_PAYDOWN gives
            // LOC_PAYDOWN rather than LUCKY_TRANSFER, and code 11 with LOC_PAYDOWN gives
            // TEST_LOC_PAYDOWN.
            case LOC_PAYDOWN: type = 11 == accType ? TransferType.TEST_LOC_PAYDOWN : TransferType.LOC_PAYDOWN; break;
            case PAYOFF: type = 11 == accType ? TransferType.TEST_PAYOFF : TransferType.PAYOFF; break;
            default: break;
        }

        return type;
    }

    /**
     * A null option is treated as REGULAR, so the result is never null.
     */
    public static PaymentOptionType toPaymentOptionType(LoanOverpaymentDisplayOption option) {
        if (option == null) option = LoanOverpaymentDisplayOption.REGULAR;
        switch(option) {
            case EXCESS_TO_PRINCIPAL: return PaymentOptionType.EXCESS_TO_PRINCIPAL;
            case EXCESS_TO_INTEREST: return PaymentOptionType.EXCESS_TO_INTEREST;
            case PRINCIPAL_ONLY: return PaymentOptionType.PRINCIPAL_ONLY;
            case INTEREST_ONLY: return PaymentOptionType.INTEREST_ONLY;
            case ESCROW_ONLY: return PaymentOptionType.ESCROW_ONLY;
            case FEES_ONLY: return PaymentOptionType.FEES_ONLY;
        // REGULAR, LOC_PAYDOWN and PAYOFF don't have an explicit payment option type.
            case REGULAR:
            case LOC_PAYDOWN:
            case PAYOFF:
            default: return PaymentOptionType.DEFAULT;
        }
    }

    /**
     * Parses the max-amount string from getMaxAmount, so that resource must hold a plain decimal
     * such as 99999999.99.
     */
    public static float getMaxAmountAsFloat() {
        return Float.parseFloat(getMaxAmount());
    }

    public static float getMinAmountAsFloat() {
        return Float.parseFloat(getMinAmount());
    }

    /**
     * Copies the app's current Configuration before setting the locale, so the app's own resources
     * keep their locale. A separate Resources object is built from a configuration context.
     */
    public static Resources getLocalizedResources(Locale locale) {
        Configuration configuration = new Configuration(Utils.getAppContext().getResources().getConfiguration());
        configuration.setLocale(locale);
        return Utils.getAppContext().createConfigurationContext(configuration).getResources();
    }

    public static String getEnglishString(int resId) {
        // Resolves the string in English regardless of the device language.
        return getLocalizedResources(new Locale("en")).getString(resId);
    }

    /**
     * Checks run in a fixed order and the first failure wins. Selection and same-account checks
     * come before any amount check, and the minimum is tested before the balance, which is tested
     * before the maximum. An amount of "0.001" with a "0.01" minimum returns AMOUNT_UNDER_MINIMUM
     * even if the balance is also too low.
     */
    public static ValidationResult validateTransfer(Account fromAccount, Account toAccount, String amount, boolean availableBalanceCheck) {
        if (fromAccount == null) {
            return ValidationResult.FROM_NOT_SELECTED;
        }
        if (toAccount == null) {
            return ValidationResult.TO_NOT_SELECTED;
        }
        // Uses Account.equals, so two distinct objects that are equal by that method count as the
        // same account.
        if (fromAccount.equals(toAccount)) {
            return ValidationResult.TO_AND_FROM_ACCTS_SAME;
        }
        // Only null or "" counts as not entered. Whitespace goes on to parsing and fails there as
        // AMOUNT_INVALID.
        if (TextUtils.isEmpty(amount)) {
            return ValidationResult.AMOUNT_NOT_ENTERED;
        }
        // A transfer is blocked only when both accounts belong to a retail TIN; one retail side
        // alone passes.
        if (isRetailTinAccount(fromAccount) && isRetailTinAccount(toAccount)) {
            return ValidationResult.PERSONAL_ACC_TRANSFER;
        }
        float parsedAmount;
        try {
            // The amount must already be a plain number. Currency symbols or grouping commas make
            // parsing fail, which is why cleanAmount exists.
            parsedAmount = Float.parseFloat(amount);
        } catch (Exception e) {
            return ValidationResult.AMOUNT_INVALID;
        }
        if (parsedAmount < getMinAmountAsFloat()) {
            return ValidationResult.AMOUNT_UNDER_MINIMUM;
        }
        // Skipped entirely when availableBalanceCheck is false.
        if (exceedsAvailableBalance(availableBalanceCheck, fromAccount, parsedAmount)) {
            return ValidationResult.AMOUNT_OVER_AVAILABLE;
        }
        if (exceedsMaxAmount(parsedAmount)) {
            return ValidationResult.AMOUNT_OVER_MAXIMUM;
        }
        return ValidationResult.VALID;
    }

    public static boolean isIntraFiTransferEnabled() {
        // Reads the intra-FI limit section directly from the loaded config.
        return ConfigProvider.getConfig(TransferConfiguration.class).getIntraFITransferLimit().isEnabled();
    }

    /**
     * Returns false when TIN mode is off for the session, when no TIN accounts are stored, or when
     * no owner TIN is found for the account.
     */
    public static boolean isRetailTinAccount(Account acc) {
        SessionState sessionState = SessionState.getInstance();
        TINAccountsDataContainer tinAccounts = sessionState.isTinEnabled() ? sessionState.getTinAccounts() : null;
        TINAccount tinAccount = tinAccounts != null ? tinAccounts.findOwnerTIN(acc) : null;
        return tinAccount != null && tinAccount.isRetailTin();
    }

    public static String getIntraFiLimit() {
        return ConfigProvider.getConfig(TransferConfiguration.class).getIntraFITransferLimit().getLimit();
    }

    /**
     * Only null or the exact text "0.00" counts as zero; "0" or "0.0" do not.
     */
    public static Boolean isZeroAmount(String amount) {
        return amount == null || "0.00".equals(amount);
    }

    public static String getContextualMessage(String acctType) {
        TransferConfiguration.ContextualMessageConfiguration contextualMessageConfig = ConfigProvider.getConfig(TransferConfiguration.class).getContextualMessageConfiguration();
        // Returns null when the section is missing or messages are disabled, so callers must
        // handle null as well as a blank message.
        return contextualMessageConfig != null && contextualMessageConfig.isContextMessageEnabled() ? contextualMessageConfig.getContextualMessagesByAccountType(acctType) : null;
    }

    public static String getContextualFromMessage(String acctType) {
        TransferConfiguration.ContextualFromMessageConfiguration contextualFromMessageConfig = ConfigProvider
                    .getConfig(TransferConfiguration.class)
                    .getContextualFromMessageConfiguration();
        // Returns null when the section is missing or disabled; otherwise it returns the
        // configured text for the account type, which may itself be blank.
        return contextualFromMessageConfig != null && contextualFromMessageConfig.isContextFromMessageEnabled()
                ? contextualFromMessageConfig.getContextualFromMessagesByAccountType(acctType)
                : null;
    }

    /**
     * With from-messages enabled and no configured HELOC text, it falls back to the built-in
     * warning. With them disabled it returns the null from getContextualFromMessage.
     */
    public static String getFromHelocWarning() {
        String fromMessage = getContextualFromMessage(Account.AccountTypeEnum.HOME_EQUITY_LOAN.name());
        TransferConfiguration.ContextualFromMessageConfiguration contextualFromMessageConfig = ConfigProvider
                .getConfig(TransferConfiguration.class)
                .getContextualFromMessageConfiguration();

        // if Config response set the flag and message is blank, use the default message.
        boolean valid = contextualFromMessageConfig != null && contextualFromMessageConfig.isContextFromMessageEnabled() && Utils.isBlank(fromMessage);
        return valid ? Utils.getResourceString(R.string.transfer_from_heloc_account_warning) : fromMessage;
    }

    public static TransferConfiguration.TransferMemoConfiguration getTransferMemoConfiguration() {
        return ConfigProvider.getConfig(TransferConfiguration.class).getTransferMemoConfiguration();
    }

    public static String getConfirmationMessage() {
        return ConfigProvider.getConfig(TransferConfiguration.class).getConfirmationMessage().getString();
    }

    public static boolean isSrtEnabled() {
        TransferConfiguration.ScheduledRecurringTransfersConfiguration srtConfig = ConfigProvider.getConfig(TransferConfiguration.class)
                .getScheduledRecurringTransfersConfiguration();
        // Returns false when the SRT section is absent.
        return srtConfig != null && srtConfig.isSRTEnabled();
    }

    /**
     * Builds the long description of a schedule from its frequency, its repeat values and how it
     * ends. End keys are checked in order: end date, then transaction count, then no end.
     * Frequencies without a case, and DAILY with no end, produce an empty string.
     */
    public static String getSrtFrequencyText(SRTConfigurationData pSubData) {
        StringBuilder builder = new StringBuilder();
        // Start dates arrive in MMM dd, yyyy form and are reformatted per frequency below.
        String json_response_date_format = "MMM dd, yyyy";
        String startDate = pSubData.getStartDate();

        String repeatsOnConfigValue = pSubData.getRepeatsConfig().getRepeatsOnValue();
        String monthlySecondRepeatAndValue = pSubData.getRepeatsConfig().getRepeatsAndValue();
        String endConfigKey = pSubData.getEndConfig().getEndsConfigKey();
        String endConfigValue = pSubData.getEndConfig().getEndsConfigValue();

        switch (pSubData.getRepeatFrequency()) {
            case WEEKLY:
            case BIWEEKLY:
            case EVERY4WEEKS:
            case EVERY8WEEKS:
                if (SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
                    // Arguments follow the resource's placeholders: repeat day, then end date.
                    builder.append(Utils.getFormattedString(R.string.srt_frequency_text_weekly_by_end_date, repeatsOnConfigValue, endConfigValue));

                } else if (endConfigKey.equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
                    // The parsed count is passed twice: once to choose the plural form and once as
                    // a format argument.
                    builder.append(Utils.getPluralString(R.plurals.srt_frequency_text_weekly_by_transfers, Utils.parseCountOrDefault(endConfigValue), repeatsOnConfigValue, Utils.parseCountOrDefault(endConfigValue)));

                } else
                    // no endDate
                    builder.append(Utils.getFormattedString(R.string.srt_frequency_text_weekly_by_no_end_date, repeatsOnConfigValue));
                break;

            case MONTHLY:
                // Monthly text embeds the last-day phrase mid-sentence, so the lower-case variant
                // is used.
                repeatsOnConfigValue = localizeLastDay(repeatsOnConfigValue, true);

                if (SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
                    builder.append(Utils.getFormattedString(R.string.srt_frequency_text_monthly_by_end_date, repeatsOnConfigValue, endConfigValue));
                } else if (endConfigKey.equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
                    builder.append(Utils.getPluralString(R.plurals.srt_frequency_text_monthly_by_transfers, Utils.parseCountOrDefault(endConfigValue), repeatsOnConfigValue, Utils.parseCountOrDefault(endConfigValue)));
                } else
                    // no endDate
                    builder.append(Utils.getFormattedString(R.string.srt_frequency_text_monthly_by_no_end_date, repeatsOnConfigValue));
                break;

            // another repeat value is selected for monthly frequency i.e repeats on 15 and last day
            case MONTHLYTWICE:
                // Only the second value is lowered; a last-day choice is expected in that second
                // slot.
                monthlySecondRepeatAndValue = localizeLastDay(monthlySecondRepeatAndValue, true);

                if (SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
                    builder.append(Utils.getFormattedString(R.string.srt_frequency_text_monthly_twice_by_end_date, repeatsOnConfigValue, monthlySecondRepeatAndValue, endConfigValue));
                } else if (endConfigKey.equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
                    builder.append(Utils.getPluralString(R.plurals.srt_frequency_text_monthly_twice_by_transfers, Utils.parseCountOrDefault(endConfigValue), repeatsOnConfigValue, monthlySecondRepeatAndValue, Utils.parseCountOrDefault(endConfigValue)));
                } else
                    builder.append(Utils.getFormattedString(R.string.srt_frequency_text_monthly_twice_by_no_end_date, repeatsOnConfigValue, monthlySecondRepeatAndValue));
                break;

            case QUARTERLY:
            case SEMIANNUALLY:
                String tmpRepeatsOnConfigValue;
                String tmpStartDate;

                // Quarterly and semiannual schedules repeat on the start date's day of month. The
                // date is cut to two digits, for example 05, which formatDayOfMonth then turns
                // into day text.
                tmpStartDate = formatDate(pSubData.getStartDate(), json_response_date_format, "dd");
                tmpRepeatsOnConfigValue =  tmpStartDate;

                //convert received value to local date
                tmpRepeatsOnConfigValue = formatDayOfMonth(tmpRepeatsOnConfigValue);
                tmpRepeatsOnConfigValue = localizeLastDay(tmpRepeatsOnConfigValue, true);

                if (SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
                    // These frequencies reuse the monthly strings, so the sentence does not state
                    // the quarterly or semiannual cycle.
                    builder.append(Utils.getFormattedString(R.string.srt_frequency_text_monthly_by_end_date, tmpRepeatsOnConfigValue, endConfigValue));
                } else if (endConfigKey.equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
                    builder.append(Utils.getPluralString(R.plurals.srt_frequency_text_monthly_by_transfers, Utils.parseCountOrDefault(endConfigValue), tmpRepeatsOnConfigValue, Utils.parseCountOrDefault(endConfigValue)));
                } else
                    // no endDate
                    builder.append(Utils.getFormattedString(R.string.srt_frequency_text_monthly_by_no_end_date, tmpRepeatsOnConfigValue));
                break;

            case ANNUALLY:
                // Annual text shows month and day only, for example "Mar 05".
                startDate = formatDate(startDate, json_response_date_format, "MMM dd");
                if (SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
                    builder.append(Utils.getFormattedString(R.string.srt_frequency_text_annually_by_end_date, startDate, endConfigValue));
                } else if (endConfigKey.equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
                    builder.append(Utils.getPluralString(R.plurals.srt_frequency_text_annually_by_transfers, Utils.parseCountOrDefault(endConfigValue), startDate, Utils.parseCountOrDefault(endConfigValue)));
                } else
                    // no endDate
                    builder.append(Utils.getFormattedString(R.string.srt_frequency_text_annually_by_no_end_date, startDate));
                break;

            case DAILY:
                if (SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
                    builder.append(Utils.getFormattedString(R.string.srt_frequency_text_daily_by_end_date, endConfigValue));
                } else if (endConfigKey.equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
                    builder.append(Utils.getPluralString(R.plurals.srt_frequency_text_daily_by_transfers, Utils.parseCountOrDefault(endConfigValue), Utils.parseCountOrDefault(endConfigValue)));
                }
                break;

            case ONETIME:
                // A one-time transfer shows the start date exactly as received, without
                // reformatting.
                builder.append(Utils.getFormattedString(R.string.srt_frequency_text_once_by_start_date, startDate));
                break;
        }

        return builder.toString();
    }

    /**
     * Returns the "repeats on" value alone. Frequencies other than those listed give an empty
     * string. Unlike the sentence builders, a last-day value keeps its original case because
     * allLowerCase is false here.
     */
    public static String getRepeatsOnText(SRTConfigurationData pSubData) {
        String repeatsOnConfigValue = "";
        String json_response_date_format = "MMM dd, yyyy";
        String startDate = pSubData.getStartDate();

        switch (pSubData.getRepeatFrequency()) {
            case WEEKLY:
            case MONTHLY:
            case MONTHLYTWICE:
            case BIWEEKLY:
            case EVERY4WEEKS:
            case EVERY8WEEKS:
                // These frequencies already store their repeat value, so it is passed through
                // unchanged.
                repeatsOnConfigValue = pSubData.getRepeatsConfig().getRepeatsOnValue();
                break;
            case QUARTERLY:
            case SEMIANNUALLY:
                String tmpRepeatsOnConfigValue;
                String tmpStartDate;
                // The day is derived from the start date in the same way as in
                // getSrtFrequencyText, so the two stay consistent.
                tmpStartDate = formatDate(pSubData.getStartDate(), json_response_date_format, "dd");
                tmpRepeatsOnConfigValue = tmpStartDate;
                tmpRepeatsOnConfigValue = formatDayOfMonth(tmpRepeatsOnConfigValue);
                tmpRepeatsOnConfigValue = localizeLastDay(tmpRepeatsOnConfigValue, false);
                repeatsOnConfigValue = tmpRepeatsOnConfigValue;
                break;
            case ANNUALLY:
                startDate = formatDate(startDate, json_response_date_format, "MMM dd");
                repeatsOnConfigValue = startDate;
                break;
            default:
                break;
        }

        return repeatsOnConfigValue;
    }

    public static List<String> getSrtFrequencies() {
        return ConfigProvider.getConfig(TransferConfiguration.class)
                .getScheduledRecurringTransfersConfiguration()
                .getFrequencies();
    }

    /**
     * Builds the shorter text used in schedule lists. It differs from getSrtFrequencyText in
     * naming the cycle for multi-week and multi-month frequencies and in having dedicated
     * end-of-month strings. ONETIME and any other frequency without a case yield an empty string.
     */
    public static String getSrtListFrequencyText(SRTConfigurationData pSubData) {
        StringBuilder builder = new StringBuilder();
        String json_response_date_format = "MMM dd, yyyy";
        String startDate = pSubData.getStartDate();
        String tmpStartDate;
        String tmpRepeatsOnConfigValue;

        String repeatsOnConfigValue = pSubData.getRepeatsConfig().getRepeatsOnValue();
        String monthlySecondRepeatAndValue = pSubData.getRepeatsConfig().getRepeatsAndValue();
        String endConfigKey = pSubData.getEndConfig().getEndsConfigKey();
        String endConfigValue = pSubData.getEndConfig().getEndsConfigValue();

        switch (pSubData.getRepeatFrequency()) {
            case WEEKLY:
                if (SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
                    builder.append(Utils.getFormattedString(R.string.srt_list_frequency_text_weekly_end_date, repeatsOnConfigValue, endConfigValue));
                } else if (endConfigKey.equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
                    builder.append(Utils.getPluralString(R.plurals.srt_list_frequency_text_weekly_number_of_transfers, Utils.parseCountOrDefault(endConfigValue), repeatsOnConfigValue, Utils.parseCountOrDefault(endConfigValue)));
                } else
                    // no endDate
                    builder.append(Utils.getFormattedString(R.string.srt_list_frequency_text_weekly_no_end_date, repeatsOnConfigValue));
                break;

            case BIWEEKLY:
            case EVERY4WEEKS:
            case EVERY8WEEKS:
                // The cycle text comes from the frequency's name and fills the first placeholder
                // of the multi-week strings.
                String cycle = SubscriptionFrequencyCondition.RepeatFrequency.cycleFromName(pSubData.getRepeatFrequency().name());
                if (SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
                    builder.append(Utils.getFormattedString(R.string.srt_list_frequency_text_multi_weekly_end_date, cycle, repeatsOnConfigValue, endConfigValue));
                } else if (endConfigKey.equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
                    builder.append(Utils.getPluralString(R.plurals.srt_list_frequency_text_multi_weekly_number_of_transfers, Utils.parseCountOrDefault(endConfigValue), cycle, repeatsOnConfigValue, Utils.parseCountOrDefault(endConfigValue)));
                } else
                    // no endDate
                    builder.append(Utils.getFormattedString(R.string.srt_list_frequency_text_multi_weekly_no_end_date, cycle, repeatsOnConfigValue));
                break;

            case MONTHLY:
                // An end-of-month repeat uses strings that have no day placeholder, so
                // repeatsOnConfigValue is not passed in that branch.
                if (isLastDayOfMonth(repeatsOnConfigValue)) {
                    if (SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
                        builder.append(Utils.getFormattedString(R.string.srt_list_frequency_text_monthly_eom_end_date, endConfigValue));
                    } else if (endConfigKey.equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
                        builder.append(Utils.getPluralString(R.plurals.srt_list_frequency_text_monthly_eom_number_of_transfers, Utils.parseCountOrDefault(endConfigValue), Utils.parseCountOrDefault(endConfigValue)));
                    } else
                        // no endDate
                        builder.append(Utils.getResourceString(R.string.srt_list_frequency_text_monthly_eom_no_end_date));
                } else {
                    if (SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
                        builder.append(Utils.getFormattedString(R.string.srt_list_frequency_text_monthly_end_date, repeatsOnConfigValue, endConfigValue));
                    } else if (endConfigKey.equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
                        builder.append(Utils.getPluralString(R.plurals.srt_list_frequency_text_monthly_number_of_transfers, Utils.parseCountOrDefault(endConfigValue), repeatsOnConfigValue, Utils.parseCountOrDefault(endConfigValue)));
                    } else
                        // no endDate
                        builder.append(Utils.getFormattedString(R.string.srt_list_frequency_text_monthly_no_end_date, repeatsOnConfigValue));
                }
                break;

            // another repeat value is selected for monthly frequency i.e repeats on 15 and last day
            case MONTHLYTWICE:
                monthlySecondRepeatAndValue = localizeLastDay(monthlySecondRepeatAndValue, true);

                if (SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
                    builder.append(Utils.getFormattedString(R.string.srt_list_frequency_text_monthly_twice_end_date, repeatsOnConfigValue, monthlySecondRepeatAndValue, endConfigValue));
                } else if (endConfigKey.equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
                    builder.append(Utils.getPluralString(R.plurals.srt_list_frequency_text_monthly_twice_number_of_transfers, Utils.parseCountOrDefault(endConfigValue), repeatsOnConfigValue, monthlySecondRepeatAndValue, Utils.parseCountOrDefault(endConfigValue)));
                } else
                    builder.append(Utils.getFormattedString(R.string.srt_list_frequency_text_monthly_twice_no_end_date, repeatsOnConfigValue, monthlySecondRepeatAndValue));
                break;

            case QUARTERLY:
            case SEMIANNUALLY:
                // for both quarterly/semianual, same text but different cycle value
                tmpStartDate = formatDate(startDate, json_response_date_format, "dd");
                tmpRepeatsOnConfigValue = formatDayOfMonth(tmpStartDate);
                tmpRepeatsOnConfigValue = localizeLastDay(tmpRepeatsOnConfigValue, true);
                cycle = SubscriptionFrequencyCondition.RepeatFrequency.cycleFromName(pSubData.getRepeatFrequency().name());

                if (SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
                    builder.append(Utils.getFormattedString(R.string.srt_list_frequency_text_multi_monthly_end_date, cycle, tmpRepeatsOnConfigValue, endConfigValue));
                } else if (endConfigKey.equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
                    builder.append(Utils.getPluralString(R.plurals.srt_list_frequency_text_multi_monthly_number_of_transfers, Utils.parseCountOrDefault(endConfigValue), cycle, tmpRepeatsOnConfigValue, Utils.parseCountOrDefault(endConfigValue)));
                } else
                    // no endDate
                    builder.append(Utils.getFormattedString(R.string.srt_list_frequency_text_multi_monthly_no_end_date, cycle, tmpRepeatsOnConfigValue));
                break;

            case ANNUALLY:
                startDate = formatDate(startDate, json_response_date_format, "MMM dd");
                if (SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
                    builder.append(Utils.getFormattedString(R.string.srt_list_frequency_text_annually_end_date, startDate, endConfigValue));
                } else if (endConfigKey.equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
                    builder.append(Utils.getPluralString(R.plurals.srt_list_frequency_text_annually_number_of_transfers, Utils.parseCountOrDefault(endConfigValue), startDate, Utils.parseCountOrDefault(endConfigValue)));
                } else
                    // no endDate
                    builder.append(Utils.getFormattedString(R.string.srt_list_frequency_text_annually_no_end_date, startDate));
                break;

            case DAILY:
                if (SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endConfigKey)) {
                    builder.append(Utils.getFormattedString(R.string.srt_list_frequency_text_daily_end_date, endConfigValue));
                } else if (endConfigKey.equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
                    builder.append(Utils.getPluralString(R.plurals.srt_list_frequency_text_daily_number_of_transfers, Utils.parseCountOrDefault(endConfigValue), Utils.parseCountOrDefault(endConfigValue)));
                } else
                    // no endDate
                    builder.append(Utils.getResourceString(R.string.srt_list_frequency_text_daily_no_end_date));
                break;
        }

        return builder.toString();
    }

    /**
     * Starts from the default label, so a frequency without a case, such as ONETIME, returns that
     * default.
     */
    public static String getFrequencyLabel(SubscriptionFrequencyCondition.RepeatFrequency frequency) {
        String freq = Utils.getResourceString(R.string.srt_repeat_frequency_default_value);
        switch (frequency) {
            case DAILY:
                freq = Utils.getResourceString(R.string.srt_frequency_daily);
                break;

            case WEEKLY:
                freq = Utils.getResourceString(R.string.srt_frequency_weekly);
                break;

            case BIWEEKLY:
                freq = Utils.getResourceString(R.string.srt_frequency_bi_weekly);
                break;

            case EVERY4WEEKS:
                freq = Utils.getResourceString(R.string.srt_frequency_4_weeks);
                break;

            case EVERY8WEEKS:
                freq = Utils.getResourceString(R.string.srt_frequency_8_weeks);
                break;

            case MONTHLY:
                freq = Utils.getResourceString(R.string.srt_frequency_monthly);
                break;

            case MONTHLYTWICE:
                freq = Utils.getResourceString(R.string.srt_frequency_twice_monthly);
                break;

            case QUARTERLY:
                freq = Utils.getResourceString(R.string.srt_frequency_quarterly);
                break;

            case SEMIANNUALLY:
                freq = Utils.getResourceString(R.string.srt_frequency_semi_annually);
                break;

            case ANNUALLY:
                freq = Utils.getResourceString(R.string.srt_frequency_annually);
                break;
        }

        return freq;
    }

    public static boolean isLastDayOfMonth(String day) {
        // The stored value is compared with the localized last-day string, ignoring case. A value
        // saved under another language will not match.
        return !Utils.isBlank(day) && day.equalsIgnoreCase(Utils.getResourceString(R.string.notification_last_day_of_month));
    }

    public static String getCategoryTitle(String category) {
        String retText;

        // Category names are matched exactly. "ACCOUNT" and any unknown name give the same
        // error-account title.
        switch (category) {
            case "RECIPIENT":
                retText = Utils.getResourceString(R.string.transfer_row_category_recipient);
                break;
            case "ACCOUNTS":
                retText = Utils.getResourceString(R.string.transfer_row_category_accounts);
                break;
            case "ACCOUNT":
                retText = Utils.getResourceString(R.string.transfer_row_category_error_account);
                break;
            default:
                retText = Utils.getResourceString(R.string.transfer_row_category_error_account);
                break;
        }

        return retText;
    }

    public static String getCutoffMessage() {
        TransferConfiguration transferConfiguration = ConfigProvider.getConfig(TransferConfiguration.class);
        // Returns an empty string rather than null when no config or message is set.
        return transferConfiguration != null && transferConfiguration.getCutoffMessage() != null
                ? transferConfiguration.getCutoffMessage().getString() : "";
    }

    /**
     * Turns the account type's flag bits into a list of options. REGULAR is always first when any
     * entry exists, so flags of 0 give [REGULAR]. Flags 0x81 give [REGULAR, EXCESS_TO_PRINCIPAL,
     * PAYOFF], and a missing entry gives an empty list.
     */
    public static List<LoanOverpaymentDisplayOption> getOverpaymentDisplayOptions(String fiAccTypeCode) {
        List<LoanOverpaymentDisplayOption> options = new ArrayList<>();
        int optionsFlags = getOverpaymentOptionsFlags(fiAccTypeCode);

        // No overpayment options allowed for this account
        if (optionsFlags < 0)
            return options;

        options.add(LoanOverpaymentDisplayOption.REGULAR);

        if (hasExcessToPrincipalFlag(optionsFlags))
            options.add(LoanOverpaymentDisplayOption.EXCESS_TO_PRINCIPAL);
        if (hasExcessToInterestFlag(optionsFlags))
            options.add(LoanOverpaymentDisplayOption.EXCESS_TO_INTEREST);
        if (hasPrincipalOnlyFlag(optionsFlags))
            options.add(LoanOverpaymentDisplayOption.PRINCIPAL_ONLY);
        if (hasInterestOnlyFlag(optionsFlags))
            options.add(LoanOverpaymentDisplayOption.INTEREST_ONLY);
        if (hasEscrowFlag(optionsFlags))
            options.add(LoanOverpaymentDisplayOption.ESCROW_ONLY);
        if (hasFeesFlag(optionsFlags))
            options.add(LoanOverpaymentDisplayOption.FEES_ONLY);
        if (hasLocPaydownFlag(optionsFlags))
            options.add(LoanOverpaymentDisplayOption.LOC_PAYDOWN);
        if (hasPayoffFlag(optionsFlags))
            options.add(LoanOverpaymentDisplayOption.PAYOFF);

        return options;
    }

    /**
     * True when no subscription container is stored in the session or it holds none.
     */
    public static boolean hasNoSubscriptions() {
        Subscriptions subscriptions = getSubscriptions();
        return subscriptions == null || subscriptions.size() <= 0;
    }

    public static void clearSubscriptions() {
        // Uses the same class-name key as getSubscriptions, so the next read returns null until a
        // container is stored again.
        SessionState.getInstance().removeDataContainer(Subscriptions.class.getName());
    }

    public static Subscriptions getSubscriptions() {
        // The session stores containers under their class name, and the cast relies on that key
        // always holding a Subscriptions.
        return (Subscriptions) SessionState.getInstance().getDataContainer(Subscriptions.class.getName());
    }

    public static boolean hasCutoffDay(String day, TransferConfiguration.CutoffTimeConfig c) {
        // Case-insensitive match against each configured day name, so "monday" in the config
        // matches DayOfWeek.MONDAY.toString().
        return c.getDays().stream().anyMatch(day::equalsIgnoreCase);
    }

    public static void sendTransferLog(String message, String accountId, String amount) {
        // The log object is built before the request, so an amount that Double.parseDouble cannot
        // read throws here and nothing is sent.
        TransferGlobalLogInfoObj globalLogObj = TransferUtils.buildTransferLog(accountId, amount, message);

        Utils.startNetworkRequest(globalLogObj,
                msg -> TransferUtils.logMessageResult(globalLogObj, msg));
    }

    public static void logMessageResult(TransferGlobalLogInfoObj globalLogObj, Message msg) {
        switch (msg.arg1) {
            case 2002: {
                globalLogObj.getFeatureName();
                globalLogObj.getEventId();
                break;
            }
        }
    }

    public static TransferGlobalLogInfoObj buildTransferLog(String accountId, String amount, String message) {
        // Expects a plain numeric string such as "12.50"; pass formatted input through cleanAmount
        // first.
        Double amt = Double.parseDouble(amount);
        TransferGlobalLogInfoObj glObj = new TransferGlobalLogInfoObj(amt, accountId, message);
        glObj.setEventId(eventId);
        glObj.setFeatureName(featureName);
        glObj.setMessage(message);
        // Every log built here starts marked as unsuccessful.
        glObj.setSuccess(false);
        return glObj;
    }

    /**
     * Only the last-day phrase is replaced, and only when lower case is requested. Any other
     * value, such as a day number, comes back unchanged.
     */
    public static String localizeLastDay(String repeatsOnConfigValue, boolean allLowerCase) {
        if (isLastDayOfMonth(repeatsOnConfigValue)
                && allLowerCase) {
            return Utils.getResourceString(R.string.notification_last_day_of_month_lower_case);
        }

        return repeatsOnConfigValue;
    }

    public static void addHeaderRow(List<TransferItem> rows, int type, String headerText) {
        // Rows are appended to the caller's list, so call order decides display order: header,
        // then accounts, then any placeholder.
        rows.add(new TypedTransferItem(headerText, type));
    }

    public static void addAccountRows(List<TransferItem> rows, List<Account> accounts, int type) {
        for (Account a : accounts) {
            // Each account gets its own row with the same type, in the list's order.
            rows.add(new AccountTransferItem(a, type));
        }
    }

    public static void addEmptyRow(List<TransferItem> rows) {
        rows.add(new PlaceholderTransferItem());
    }

    /**
     * Reparses a date string from one pattern into another, for example from MMM dd, yyyy to dd.
     */
    public static String formatDate(String totalDateString, String fromFormat, String toFormat) {
        return DateTimeUtils.formatDateWithPattern(DateTimeUtils.parseDate(totalDateString, fromFormat), toFormat);
    }

    /**
     * Integer.parseInt accepts leading zeros, so "05" becomes 5 before conversion to day text.
     */
    public static String formatDayOfMonth(String dayOfMonth) { return SubscriptionFrequencyCondition.dayOfMonthToString(Integer.parseInt(dayOfMonth));}

    public static String cleanAmount(String amount) {
        // Strips the currency symbol and grouping commas and trims. With a symbol of $, "
        // $1,234.50 " becomes "1234.50"; null stays null.
        return amount == null ? null : amount.replace(Utils.getCurrencySymbol(), "").replace(",", "").trim();
    }

    public static boolean exceedsIntraFiLimit(Float transferAmount) {
        String limit = getIntraFiLimit();
        try {
            // Exceeding means strictly above the limit, so an amount equal to the limit passes. A
            // disabled feature or a blank limit never blocks.
            if (isIntraFiTransferEnabled() && !TextHelper.isBlank(limit) && transferAmount > Float.parseFloat(limit))
                return true;
        } catch (NumberFormatException e) { return false; }
        return false;
    }

    public static String getAccountDisplayName(Account account) {
        if (account == null) {
            return "";
        }

        // Prefers the nickname and falls back to the description when the nickname is blank.
        return !Utils.isBlank(account.getNickName()) ? account.getNickName() : account.getDescription();
    }

    public static String getRegularCurrentMessage() {
        // Configured text wins; an empty config string falls back to the built-in resource. The
        // same pattern is used by the three message getters that follow.
        String currentMessage = ConfigProvider.getConfig(TransferConfiguration.class).getMultiTransferConfiguration().getRegularTransferMessages().getAccountCurrentMessages().getString();
        if (TextUtils.isEmpty(currentMessage)) {
            currentMessage = Utils.getResourceString(R.string.Transfer_multi_regular_payment_current_message);
        }
        return currentMessage;
    }

    public static String getRegularPastDueMessage() {
        String pastdueMessage = ConfigProvider.getConfig(TransferConfiguration.class).getMultiTransferConfiguration().getRegularTransferMessages().getAccountPastDueMessages().getString();
        if (TextUtils.isEmpty(pastdueMessage)) {
            pastdueMessage = Utils.getResourceString(R.string.Transfer_multi_regular_payment_pastdue_message);
        }
        return pastdueMessage;
    }

    public static String getScheduledCurrentMessage() {
        String currentMessage = ConfigProvider.getConfig(TransferConfiguration.class).getMultiTransferConfiguration().getScheduledTransferMessages().getAccountCurrentMessages().getString();
        if (TextUtils.isEmpty(currentMessage)) {
            currentMessage = Utils.getResourceString(R.string.Transfer_multi_scheduled_payment_current_message);
        }
        return currentMessage;
    }

    public static String getScheduledPastDueMessage() {
        String pastdueMessage = ConfigProvider.getConfig(TransferConfiguration.class).getMultiTransferConfiguration().getScheduledTransferMessages().getAccountPastDueMessages().getString();
        if (TextUtils.isEmpty(pastdueMessage)) {
            pastdueMessage = Utils.getResourceString(R.string.Transfer_multi_scheduled_payment_pasdue_message);
        }
        return pastdueMessage;
    }

    public static String getMinAmount() {
        String amount = Utils.getResourceString(R.string.transfer_min_amount);
        // A blank resource falls back to 0.01, so validateTransfer always has a minimum to compare
        // against.
        return Utils.isBlank(amount) ? "0.01" : amount;
    }

    public static String getMaxAmount() {
        String amount = Utils.getResourceString(R.string.transfer_max_amount);
        // A blank resource falls back to 99999999.99.
        return Utils.isBlank(amount) ? "99999999.99" : amount;
    }

    /**
     * Compares calendar days only, in the device time zone. A due date of today is not passed; one
     * of yesterday is.
     */
    public static boolean isDueDatePassed(Account account) {
        // No due date means it cannot have passed
        String dueDate = account.getDueDate();
        if (TextUtils.isEmpty(dueDate)) {
            return false;
        }

        Date date1 = DateTimeUtils.parseIsoDate(dueDate);
        Date date2 = new Date();

        // Set the time components to zero to compare only the dates
        Calendar calendar = Calendar.getInstance();
        // The same Calendar instance is reused for both dates; each date's time is read back
        // before the instance is reset to the next one.
        calendar.setTime(date1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        date1 = calendar.getTime();

        calendar.setTime(date2);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        date2 = calendar.getTime();

        return date1.before(date2);
    }

    public static String normalizeDate(String displayDate) {
        // Parses and reformats an ISO date so equal dates compare equal as strings.
        return DateTimeUtils.formatIsoDate(DateTimeUtils.parseIsoDate(displayDate));
    }

    /**
     * Uses the available balance, falling back to the current balance when it is missing or
     * "0.00". If both are, the balance stays 0, so any positive amount exceeds it. For example,
     * available "0.00" and current "50.00" make 60 exceed and 40 pass.
     */
    public static boolean exceedsAvailableBalance(boolean availableBalCheck, Account tfrFromAcct, float amount) {
        if (!availableBalCheck) {
            return false;
        }
        float balance = 0.0f;

        if (tfrFromAcct.getAvailableBalance() != null && !tfrFromAcct.getAvailableBalance().equalsIgnoreCase("0.00")) {
            balance = Float.parseFloat(tfrFromAcct.getAvailableBalance());
        } else if (tfrFromAcct.getCurrentBalance() != null && !tfrFromAcct.getCurrentBalance().equalsIgnoreCase("0.00")) {
            balance = Float.parseFloat(tfrFromAcct.getCurrentBalance());
        }
        // Strictly greater, so transferring the whole balance is allowed.
        return amount > balance;
    }

    public static int getLoadingMessageRes(int tfrType) {
        // Codes 10, 11 and 15 show the transfer loading text; 12, 14 and any other code show the
        // generic wait text.
        switch (tfrType) {
            case 10:
                return R.string.Loading_Trnf_Message;
            case 11:
                return R.string.Loading_Trnf_Message;
            case 12:
                return R.string.Please_wait;
            case 14:
                return R.string.Please_wait;
            case 15:
                return R.string.Loading_Trnf_Message;
            default:
                return R.string.Please_wait;
        }
    }

    public static boolean exceedsMaxAmount(float amount) {
        // Strictly greater than the configured maximum, so the maximum itself is accepted.
        return amount > TransferUtils.getMaxAmountAsFloat();
    }

    /**
     * Exactly the four TEST_ types.
     */
    public static boolean isTestType(TransferType tfrType) {
        return tfrType == TransferType.TEST_LOC_PAYDOWN || tfrType == TransferType.TEST_LUCKY_TRANSFER
                || tfrType == TransferType.TEST_PAYOFF || tfrType == TransferType.TEST_TRANSFER;
    }

    public static int toTransferCode(int typeCode) {
        // Unlisted codes, 13 for instance, return -1.
        int result = -1;
        switch (typeCode) {
            case 10: result = 1005; break;
            case 11: result = 1045; break;
            case 12: result = 1065; break;
            case 14: result = 1066; break;
            case 15: result = 1064; break;
        }

        return result;
    }

    public static boolean isPayoffType(TransferType type) {
        // Covers both the live and the test payoff type.
        return type == TransferType.TEST_PAYOFF || type == TransferType.PAYOFF;
    }

    public static boolean isLocPaydownType(TransferType type) {
        // Covers both the live and the test line-of-credit paydown type.
        return type == TransferType.TEST_LOC_PAYDOWN || type == TransferType.LOC_PAYDOWN;
    }

    /** The test types go through the plain TransferMoneyCommand, which posts a test transfer. */
    public static boolean usesTransferCommand(TransferType type) {
        return type == TransferType.TEST_TRANSFER || type == TransferType.TEST_LOC_PAYDOWN
                || type == TransferType.TEST_LUCKY_TRANSFER || type == TransferType.TEST_PAYOFF;
    }

    public static boolean keyContains(String key, Map.Entry<String, String> entry) {
        // A null or empty key never matches; otherwise the entry matches when its key contains the
        // given text anywhere.
        return TextHelper.isNotEmpty(key) && entry.getKey().contains(key);
    }

    /**
     * Returns the value of the first entry whose key contains the given key, or null. With a
     * HashMap the iteration order is unspecified, so when several keys match, which one wins is
     * not fixed. Against errorCodesByKey, "10032" matches "TFR_10032" and yields "25035".
     */
    public static String findMappedValue(String key, Map<String, String> targetMap) {
        return targetMap.entrySet().stream()
                .filter(entry -> keyContains(key, entry))
                .map(Map.Entry::getValue)
                .findFirst()
                .orElse(null);
    }

    /**
     * Removes the first subscription with the given id from the session list in place and stops.
     * Does nothing when no container is stored or no id matches.
     */
    public static void removeSubscription(String subscriptionId) {
        Subscriptions subscriptions = getSubscriptions();
        if (subscriptions != null) {
            List<Subscription> list = subscriptions.getSubscriptions();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(subscriptionId)) {
                    list.remove(i);
                    // Returning right after remove keeps the index loop from skipping the element
                    // that shifts into position i.
                    return;
                }
            }
        }
    }

    /**
     * Always returns a new container. For null or empty input setSubscriptions is never called,
     * and null models are skipped.
     */
    public static Subscriptions toSubscriptions(List<SubscriptionModel> subscriptions) {
        Subscriptions subscriptions1 = new Subscriptions();

        if (subscriptions != null && subscriptions.size() > 0) {
            List<Subscription> subList = new ArrayList<>();

            for (SubscriptionModel model : subscriptions) {
                if (model != null) {
                    Subscription sub = new Subscription(model);
                    subList.add(sub);
                }
            }

            subscriptions1.setSubscriptions(subList);
        }

        return subscriptions1;
    }

    /**
     * Falls back from last transfer date to end date to start date, returning an empty string when
     * none is set. The comparator then parses the result as MM/dd/yyyy.
     */
    public static String getSubscriptionDate(Subscription sub) {
        String date = sub.getEventConditionEntry(SubscriptionFrequencyCondition.EventConditionKeyEnum.LASTTRANSFERDATE.toString());
        if (Utils.isBlank(date)) {
            date = sub.getEventConditionEntry(SubscriptionFrequencyCondition.EventConditionKeyEnum.ENDDATE.toString());
            if (Utils.isBlank(date)) {
                date = sub.getEventConditionEntry(SubscriptionFrequencyCondition.EventConditionKeyEnum.STARTDATE.toString());
            }
        }
        return Utils.isBlank(date) ? "" : date;
    }

    /**
     * Returns the first config whose day list contains the given day, or a new empty config when
     * none does, so callers never receive null.
     */
    public static TransferConfiguration.CutoffTimeConfig findCutoffTimeConfig(TransferConfiguration.CutoffTimeConfigs totalConfig, String currentDayOfWeek) {
        return totalConfig.getCutoffTimeConfig().stream()
                .filter(config -> hasCutoffDay(currentDayOfWeek, config))
                .findFirst().orElse(new TransferConfiguration.CutoffTimeConfig());
    }
}

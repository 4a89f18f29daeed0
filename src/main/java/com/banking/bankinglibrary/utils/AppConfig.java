package com.banking.bankinglibrary.utils;

import android.text.TextUtils;

import com.banking.bankinglibrary.billpay.BillPayType;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.beans.ExpeditedCheckPaymentAddress;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BillPayPayeeDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BillPayUnpaidBillsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.EBillsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.PayeeDataContainer;
import com.banking.bankinglibrary.model.datacontainer.SchedulePaymentConfirmationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ScheduledBillDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.ExpeditedPaymentOptionsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.PaymentRulesDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Money;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.banking.bankinglibrary.R;

import app.session.SessionState;
import config.ConfigProvider;

/**
 * Bill-pay state of the session: the FI's bill-pay configuration and the bill-pay data containers
 * the session holds (payees, e-bills, payment rules, expedited options, scheduled payments).
 */
public final class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The FI's bill-pay date model ("DELIVER_BY" or "SEND_ON"), null when not configured. */
    public String getPaymentDateModel() {
        BillPayConfiguration config = getBillPayConfiguration();
        return config != null ? config.getPaymentDateModel() : null;
    }

    public static BillPayConfiguration getBillPayConfiguration() {
        return ConfigProvider.get(BillPayConfiguration.class);
    }

    @SuppressWarnings("unchecked")
    private static <T extends BaseDataContainer> T container(Class<T> type) {
        return (T) SessionState.getInstance().getDataContainer(type.getName());
    }

    // ----- feature switches -----

    public static boolean isBillPayEnabled() {
        BillPayConfiguration config = getBillPayConfiguration();
        return config != null && !config.isShutOffSwitch();
    }

    public static boolean isEBillEnabled() {
        return isBillPayEnabled() && getBillPayConfiguration().getEBillEnrollmentScriptURL() != null;
    }

    public static boolean isExpeditedEnabled() {
        return isBillPayEnabled() && Boolean.TRUE.equals(getBillPayConfiguration().supportsExpeditedPaymentOptions());
    }

    /** Unpaid bills are e-bills, so they are available only with e-bills enabled. */
    public static boolean isBillPayAvailable() {
        return isEBillEnabled();
    }

    public static boolean isDateEntryRequired() {
        return !TextUtils.isEmpty(getInstance().getPaymentDateModel());
    }

    /** Recurring rules may end on a date when the FI supports payment end dates. */
    public static boolean isEndDateEnabled() {
        return isBillPayEnabled() && Boolean.TRUE.equals(getBillPayConfiguration().supportsPaymentEndDate());
    }

    /** Recurring rules may end after a number of payments when the FI supports it. */
    public static boolean isNumberOfPaymentsEnabled() {
        return isBillPayEnabled() && Boolean.TRUE.equals(getBillPayConfiguration().supportsFixedNumberOfPayments());
    }

    public static boolean hasBillPayUserId(SessionState session) {
        return session != null && !TextUtils.isEmpty(session.getCustomerId());
    }

    /** An amount of digits with at most two decimals, not above the FI's maximum. */
    public static boolean isValidAmount(String amount) {
        if (amount == null) {
            return false;
        }
        String plain = amount.replace("$", "").replace(",", "").trim();
        if (!plain.matches("\\d*(\\.\\d{0,2})?") || plain.isEmpty() || ".".equals(plain)) {
            return false;
        }
        BillPayConfiguration config = getBillPayConfiguration();
        String max = config != null && config.getRules() != null ? config.getRules().getMaximum() : null;
        try {
            return TextUtils.isEmpty(max) || AmountFormatter.parseAmount(plain) <= AmountFormatter.parseAmount(max);
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public static boolean isValidAmount(Money amount) {
        return amount != null && isValidAmount(amount.getAmount());
    }

    /** The FI's minimum payment amount; "0" when not configured. */
    public static String getMinimumAmount() {
        BillPayConfiguration config = getBillPayConfiguration();
        String min = config != null && config.getRules() != null ? config.getRules().getMinimum() : null;
        return TextUtils.isEmpty(min) ? "0" : min;
    }

    /** Automatic payments may be made on the bill's due date. */
    public static boolean isDueDateOptionEnabled() {
        return isBillPayEnabled() && Boolean.TRUE.equals(getBillPayConfiguration().supportsOnDueDate());
    }

    /** Automatic payments may be made a number of days before the due date. */
    public static boolean isPriorToDueEnabled() {
        return isBillPayEnabled() && Boolean.TRUE.equals(getBillPayConfiguration().supportsDaysBeforeDueDate());
    }

    /** The FI's maximum payment amount; empty when not configured. */
    public static String getMaxAmount() {
        BillPayConfiguration config = getBillPayConfiguration();
        String max = config != null && config.getRules() != null ? config.getRules().getMaximum() : null;
        return max == null ? "" : max;
    }

    /** What a rule without a funding account of its own pays from. */
    public static String getDefaultAccountLabel() {
        return Utils.getResourceString(R.string.bill_pay_default_account_label);
    }

    // ----- payees -----

    /** The account number as the server keeps it: without spaces and hyphens. */
    public static String normalizeAccountNumber(String accountNumber) {
        return accountNumber == null ? "" : accountNumber.replaceAll("[\\s-]", "");
    }

    public static List<String> getStateNames() {
        return Arrays.asList(Utils.getAppContext().getResources().getStringArray(R.array.bill_pay_state_names));
    }

    /** The postal code of the state with this name (or code); the text itself when none matches. */
    public static String getStateCode(String state) {
        String[] codes = Utils.getAppContext().getResources().getStringArray(R.array.bill_pay_state_codes);
        int index = getStateNames().indexOf(state);
        return index >= 0 ? codes[index] : state;
    }

    /** The name of the state with this postal code; the text itself when none matches. */
    public static String getStateName(String code) {
        String[] codes = Utils.getAppContext().getResources().getStringArray(R.array.bill_pay_state_codes);
        int index = code == null ? -1 : Arrays.asList(codes).indexOf(code.trim().toUpperCase(Locale.US));
        return index >= 0 ? getStateNames().get(index) : code;
    }

    public static Payee findPayee(String payeeId) {
        PayeeDataContainer payees = container(PayeeDataContainer.class);
        if (payees == null || payeeId == null) {
            return null;
        }
        for (Payee payee : payees.getPayeeList()) {
            if (payee != null && payeeId.equals(payee.getPayeeId())) {
                return payee;
            }
        }
        return null;
    }

    public static Payee getPayee(String payeeId) {
        return findPayee(payeeId);
    }

    /** Puts the payee in the payee list, in place of the one with the same id. */
    public static void cachePayee(Payee payee) {
        PayeeDataContainer payees = container(PayeeDataContainer.class);
        if (payees == null || payee == null) {
            return;
        }
        List<Payee> list = payees.getPayeeList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && TextUtils.equals(list.get(i).getPayeeId(), payee.getPayeeId())) {
                list.set(i, payee);
                return;
            }
        }
        list.add(payee);
    }

    public static BillPayPayeeDataContainer getPayeeContainer() {
        return container(BillPayPayeeDataContainer.class);
    }

    public static boolean hasDeliveryMethod(String deliveryMethod) {
        return parseDeliveryMethod(deliveryMethod) != BillPayType.PaymentDeliveryMethod.UNKNOWN;
    }

    // ----- e-bills -----

    public static BillPayUnpaidBillsDataContainer getBillPayData() {
        return container(BillPayUnpaidBillsDataContainer.class);
    }

    /** Marks the unpaid bills stale after a bill was filed or a payee's e-bills started or stopped. */
    public static void invalidateBillPayData() {
        if (getBillPayData() != null) {
            getBillPayData().setInvalid(true);
        }
    }

    /** The payee's e-bill: from the fetched e-bills first, else from the unpaid bills. */
    public static EBill getEBill(String payeeId) {
        EBillsDataContainer eBills = container(EBillsDataContainer.class);
        EBill bill = eBills != null ? findEBill(eBills.geteBills(), payeeId) : null;
        if (bill == null && getBillPayData() != null) {
            bill = findEBill(getBillPayData().geteBills(), payeeId);
        }
        return bill;
    }

    /** Drops the payee's e-bills from the unpaid bills. */
    public static void removeEBill(String payeeId) {
        BillPayUnpaidBillsDataContainer unpaid = getBillPayData();
        if (unpaid == null) {
            return;
        }
        for (Iterator<EBill> it = unpaid.geteBills().iterator(); it.hasNext(); ) {
            EBill bill = it.next();
            if (bill != null && TextUtils.equals(payeeId, bill.getPayeeId())) {
                it.remove();
            }
        }
    }

    private static EBill findEBill(List<EBill> bills, String payeeId) {
        if (bills != null) {
            for (EBill bill : bills) {
                if (bill != null && TextUtils.equals(payeeId, bill.getPayeeId())) {
                    return bill;
                }
            }
        }
        return null;
    }

    public static EBillEnrollmentDataContainer getEBillEnrollmentContainer() {
        return container(EBillEnrollmentDataContainer.class);
    }

    public static URL getEBillEnrollmentScriptUrl() {
        BillPayConfiguration config = getBillPayConfiguration();
        return config != null ? config.getEBillEnrollmentScriptURL() : null;
    }

    // ----- expedited payments -----

    public static void saveExpeditedAddress(String payeeId, ExpeditedCheckPaymentAddress address) {
        if (payeeId != null && address != null) {
            SessionState.getInstance().addExpeditedAddress(payeeId, address);
        }
    }

    public static ExpeditedCheckPaymentAddress getExpeditedAddress(String payeeId) {
        return payeeId == null ? null : SessionState.getInstance().getExpeditedAddresses().get(payeeId);
    }

    public static ExpeditedPaymentOptionsDataContainer getExpeditedPaymentOptions() {
        return container(ExpeditedPaymentOptionsDataContainer.class);
    }

    public static boolean hasExpeditedOptions() {
        ExpeditedPaymentOptionsDataContainer options = getExpeditedPaymentOptions();
        return options != null && options.getPaymentOptions() != null && !options.getPaymentOptions().isEmpty();
    }

    public static void resetExpeditedOptions() {
        SessionState.getInstance().removeDataContainer(ExpeditedPaymentOptionsDataContainer.class.getName());
    }

    // ----- payments -----

    /** After a payment is made: the scheduled payments and expedited options are stale. */
    public static void resetPaymentState() {
        ScheduledBillDataContainer scheduled = getScheduledBillContainer();
        if (scheduled != null) {
            scheduled.setInvalidated(true);
        }
        resetExpeditedOptions();
    }

    public static ScheduledBillDataContainer getScheduledBillContainer() {
        return container(ScheduledBillDataContainer.class);
    }

    public static PaymentRulesDataContainer getPaymentRulesContainer() {
        return container(PaymentRulesDataContainer.class);
    }

    /** Drops the payment rules the session holds, so the next reply fills them anew. */
    public static void clearPaymentRulesCache() {
        SessionState.getInstance().removeDataContainer(PaymentRulesDataContainer.class.getName());
    }

    public static SchedulePaymentConfirmationDataContainer getPaymentConfirmation() {
        return container(SchedulePaymentConfirmationDataContainer.class);
    }

    public static boolean isPaymentRulesLoaded() {
        return getPaymentRulesContainer() != null;
    }

    public static boolean hasPaymentRule(Payee payee) {
        PaymentRulesDataContainer rules = getPaymentRulesContainer();
        return payee != null && rules != null && TextUtils.equals(rules.getPayeeId(), payee.getPayeeId())
                && !rules.getPaymentRules().isEmpty();
    }

    public static BillPaymentViewModel.PaymentStatus getPaymentStatus(Payment payment) {
        String status = payment != null ? payment.getPaymentStatus() : null;
        if (!TextUtils.isEmpty(status)) {
            String name = status.trim().toUpperCase(Locale.US).replace(' ', '_');
            for (BillPaymentViewModel.PaymentStatus value : BillPaymentViewModel.PaymentStatus.values()) {
                if (value.name().equals(name)) {
                    return value;
                }
            }
        }
        return BillPaymentViewModel.PaymentStatus.UNKNOWN;
    }

    /** The payment's delivery method, else that of its payee. */
    public static BillPayType.PaymentDeliveryMethod getDeliveryMethod(Payment payment) {
        if (payment != null && !TextUtils.isEmpty(payment.getDeliveryMethod())) {
            return parseDeliveryMethod(payment.getDeliveryMethod());
        }
        Payee payee = payment != null ? findPayee(payment.getPayeeId()) : null;
        return parseDeliveryMethod(payee != null ? payee.getDeliveryMethod() : null);
    }

    private static BillPayType.PaymentDeliveryMethod parseDeliveryMethod(String method) {
        if (!TextUtils.isEmpty(method)) {
            String name = method.trim().toUpperCase(Locale.US).replace(' ', '_');
            for (BillPayType.PaymentDeliveryMethod value : BillPayType.PaymentDeliveryMethod.values()) {
                if (value.name().equals(name)) {
                    return value;
                }
            }
        }
        return BillPayType.PaymentDeliveryMethod.UNKNOWN;
    }
}

/*
 * Copies a Payment into final display fields when it is built, deriving its status,
 * delivery-method and type labels once through the static build methods. Its getters and status
 * checks serve list and detail screens. Date getters convert the stored ISO strings into localized
 * patterns on each call. The SEND_ON payment model from BusinessDateUtils decides between "send
 * on" and "deliver by" wording. Reassigning values on the Payment afterwards does not update the
 * copied fields, although the Payment itself stays reachable.
 */
package com.banking.bankinglibrary.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.billpay.BillPayType;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.datacontainer.common.Address;
import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;
import com.banking.bankinglibrary.utils.AccessibilityUtils;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.BusinessDateUtils;
import com.banking.bankinglibrary.utils.Utils;

import config.ConfigProvider;

public class BillPaymentViewModel {
    @NonNull
    public final Payment payment;

    public final String payeeAccountNumber;
    @Nullable
    public final String payeeId;
    public final String payeeName;
    public final String paymentDate;
    public final String paymentStatusText;
    public final String deliveryMethodText;
    public final String statusText;
    public final String paymentId;
    public final String amount;
    public final String typeText;
    public final String expectedDeliveryDate;
    public final String fundingAccountId;
    public final String accountNickName;
    public final String billId;
    public final PaymentStatus paymentStatus;
    public final String memo;
    public final String note;
    public final String confirmationNumber;
    public final String revision;
    //Payment address
    public final Address address;

    /**
     * paymentStatus and statusText both come from AppConfig.getPaymentStatus, while isPending
     * checks the raw paymentStatusText string instead.
     */
    public BillPaymentViewModel(@NonNull Payment payment) {
        paymentId = payment.getPaymentId();
        paymentDate = payment.getPaymentDate();
        paymentStatusText = payment.getPaymentStatus();
        amount = payment.getAmount();
        revision = payment.getRevision();
        payeeId = payment.getPayeeId();
        payeeName = payment.getPayeeName();
        payeeAccountNumber = payment.getPayeeAccountNumber();
        expectedDeliveryDate = payment.getExpectedDeliveryDate();
        confirmationNumber = payment.getConfirmationNumber();
        statusText = buildStatusText(payment);
        deliveryMethodText = buildDeliveryMethodText(payment);
        typeText = buildTypeText(payment);
        fundingAccountId = payment.getFundingAccountId();
        accountNickName = payment.getAccountNickName();
        billId = payment.getBillId();
        address = payment.getAddress();
        note = payment.getNote();
        memo = payment.getMemo();
        paymentStatus = AppConfig.getPaymentStatus(payment);

        this.payment = payment;
    }

    public static String buildDeliveryMethodText(@NonNull Payment payment) {
        String deliveryMethod;
        BillPayType.PaymentDeliveryMethod deliveryMethodEnum = AppConfig.getDeliveryMethod(payment);
        // For the four check-based methods, a check number is formatted into that method's own
        // resource; without one the generic check label is used.
        if (BillPayType.PaymentDeliveryMethod.DIRECT_CHECK == deliveryMethodEnum
                || BillPayType.PaymentDeliveryMethod.TRUST_CHECK == deliveryMethodEnum
                || BillPayType.PaymentDeliveryMethod.REMITTANCE_DIRECT_CHECK == deliveryMethodEnum
                || BillPayType.PaymentDeliveryMethod.REMITTANCE_TRUST_CHECK == deliveryMethodEnum) {
            String checkNumber = payment.getCheckNumber();
            deliveryMethod = TextUtils.isEmpty(checkNumber) ? Utils.getResourceString(R.string.bill_pay_payment_details_delivery_method_check_payment)
                    : Utils.getFormattedString(deliveryMethodEnum.getStringResId(), checkNumber);
        } else {
            // Every other method uses its own resource text without arguments.
            deliveryMethod = Utils.getResourceString(deliveryMethodEnum.getStringResId());
        }

        return deliveryMethod;
    }

    public static String buildTypeText(@NonNull Payment payment) {
        // A bill id marks an e-bill payment; otherwise the type label falls back to the delivery
        // method text.
        String type = !TextUtils.isEmpty(payment.getBillId())
                ? Utils.getResourceString(R.string.bill_pay_payment_details_type_ebill)
                : buildDeliveryMethodText(payment);
        return type;
    }

    public static String buildStatusText(@NonNull Payment payment) {
        return Utils.getResourceString(AppConfig.getPaymentStatus(payment).getStringResId());
    }

    @Nullable
    public String getPayeeId() {
        return payeeId;
    }

    public String getPayeeName() {
        return payeeName;
    }

    @NonNull
    public Payment getPayment() {
        return payment;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    // Payment date formatted with the pattern 'MMM d'
    public String getPaymentDateShort() {
        // The "MMM d" skeleton is localized first, then applied to the ISO payment date.
        String pattern = DateTimeUtils.getLocalizedDatePattern(Utils.getAppContext(), "MMM d");
        return DateTimeUtils.convertIsoDateWithPattern(paymentDate, pattern);
    }

    public String getPaymentId() {
        return paymentId;
    }

    public boolean hasAddress() {
        return null != address;
    }

    public boolean hasMemo() {
        return !TextUtils.isEmpty(memo);
    }

    public boolean hasBillId() {
        return !TextUtils.isEmpty(billId);
    }

    public boolean isScheduled() {
        return this.paymentStatus == PaymentStatus.SCHEDULED;
    }

    public boolean isScheduledPayment() {
        // Same test as isScheduled.
        return this.paymentStatus == PaymentStatus.SCHEDULED;
    }

    public boolean isActiveStatus() {
        // UNKNOWN is counted as active alongside pending, in-process, completed and sent.
        return paymentStatus == PaymentStatus.UNKNOWN || paymentStatus == PaymentStatus.PENDING
                || paymentStatus == PaymentStatus.IN_PROCESS || paymentStatus == PaymentStatus.COMPLETED
                || paymentStatus == PaymentStatus.SENT;
    }

    /**
     * Checks if the status of the payment is PENDING or IN_PROCESS.
     *
     * @return true if the status is PENDING or IN_PROCESS, else false.
     */
    public boolean isPending() {
        // check if status is pending or in_process
        return "PENDING".equals(paymentStatusText) || "IN_PROCESS".equals(paymentStatusText);
    }

    public boolean isUnidentifiedPayee() {
        // A payee counts as unidentified only when both the masked account number and the name are
        // empty.
        return TextUtils.isEmpty(getMaskedAccountNumber()) && TextUtils.isEmpty(getPayeeName());
    }

    public boolean isUnknownDeliveryMethod() {
        // PaymentStatus.toString returns the localized resource text, so this matches only when
        // the delivery text equals the localized "unknown" status label, ignoring case.
        return !TextUtils.isEmpty(deliveryMethodText) && PaymentStatus.UNKNOWN.toString().equalsIgnoreCase(deliveryMethodText);
    }

    public boolean isCompleted() {
        // SENT is treated as completed as well.
        return paymentStatus == PaymentStatus.COMPLETED || paymentStatus == PaymentStatus.SENT;
    }

    public String getAmountDisplay() {
        return AccessibilityUtils.formatDisplayAmount(amount);
    }

    public String getAddressLocation() {
        // address must be non-null here; hasAddress is the check to make first.
        return Utils.getFormattedString(R.string.bill_pay_payment_details_address_location,
                address.getCity(), address.getState(), address.getPostalCode());
    }

    public String getAddress1() {
        // Gives "" when there is no address; an existing address may still return null for the
        // line.
        String address1 = null != address ? address.getAddress1() : "";
        return address1;
    }

    public String getAddress2() {
        String address2 = null != address ? address.getAddress2() : "";
        return address2;
    }

    public String getFormattedAmount() {
        return Utils.formatCurrency(amount);
    }

    public String getAmount() {
        return this.amount;
    }

    public final BillPayConfiguration getBillPayConfiguration() {
        // Looked up from ConfigProvider on every call, not cached.
        return ConfigProvider.get(BillPayConfiguration.class);
    }

    public String getSuccessMessage2() {
        return getBillPayConfiguration().getSuccessMessage().getString();
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getCountry() {
        String country = null != address ? address.getCountry() : "";
        return country;
    }

    // Payment date formatted with the pattern 'EEE, MMM d'
    public String getPaymentDateFull() {
        String pattern = DateTimeUtils.getLocalizedDatePattern(Utils.getAppContext(), "EEE, MMM d");
        return DateTimeUtils.convertIsoDateWithPattern(paymentDate, pattern);
    }

    public String getDeliveryMethodText() {
        return deliveryMethodText;
    }

    public String getTypeText() {
        return typeText;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getBillId() {
        return billId;
    }

    // Returns the expected delivery date when the payment model is SEND_ON, else an empty string.
    public String getSendOnDateText() {
        // Empty for any payment model other than SEND_ON.
        return BillPayConfiguration.BillPayPaymentModel.SEND_ON == BusinessDateUtils.getPaymentModel()
                ? getExpectedDeliveryDateShort() : "";
    }

    // Returns the expected delivery date formatted with the pattern 'MMM d'.
    public final String getExpectedDeliveryDateShort() {
        String pattern = DateTimeUtils.getLocalizedDatePattern(Utils.getAppContext(), "MMM d");
        return DateTimeUtils.convertIsoDateWithPattern(expectedDeliveryDate, pattern);
    }

    public String getFundingAccountId() {
        return fundingAccountId;
    }

    public String getAccountNickName() {
        return accountNickName;
    }

    public long getIdHash() {
        // Pending payments all give 0; otherwise the int hash of the display text is widened to
        // long, so payments with the same date text share a value.
        return !isPending() ? getDateDisplayText().hashCode() : 0;
    }

    /**
     * Returns the Date to display.
     *
     * @return the pending status or the send on / deliver by date.
     */
    public String getDateDisplayText() {
        String dateDisplay;
        if (isPending()) {
            dateDisplay = Utils.getResourceString(R.string.Pending);
        } else {
            // E.g. the ISO payment date is rendered with the localized "EEE, MMM d" pattern, then
            // wrapped in the send-on or deliver-by resource depending on the payment model.
            String pattern = DateTimeUtils.getLocalizedDatePattern(Utils.getAppContext(), "EEE, MMM d");
            String sendOnDate = DateTimeUtils.convertIsoDateWithPattern(paymentDate, pattern);
            dateDisplay = BillPayConfiguration.BillPayPaymentModel.SEND_ON == BusinessDateUtils.getPaymentModel() ? Utils.getFormattedString(R.string.bill_payment_send_on_date, sendOnDate)
                    : Utils.getFormattedString(R.string.bill_payment_deliver_by_date, sendOnDate);
        }
        return dateDisplay;
    }

    public String getMemo() {
        // A null memo is returned as "".
        return !TextUtils.isEmpty(memo) ? memo : "";
    }

    /**
     * Returns the masked payee account number.
     *
     * @return masked account number
     */
    public String getMaskedAccountNumber() {
        return Utils.maskAccountNumber(payeeAccountNumber);
    }

    public enum PaymentStatus {
        UNKNOWN(R.string.bill_pay_payment_status_unknown),
        SCHEDULED(R.string.bill_pay_payment_status_scheduled),
        IN_PROCESS(R.string.bill_pay_payment_status_in_process),
        INSUFFICIENT_FUNDS(R.string.bill_pay_payment_status_insufficient_funds),
        CANCELED(R.string.bill_pay_payment_status_canceled),
        COMPLETED(R.string.bill_pay_payment_status_completed),
        PENDING(R.string.bill_pay_payment_status_pending),
        CLEARED(R.string.bill_pay_payment_status_cleared),
        SENT(R.string.bill_pay_payment_status_sent),
        DECLINED(R.string.bill_pay_payment_status_declined),
        RETURNED(R.string.bill_pay_payment_status_returned),
        FUNDS_CLEARED(R.string.bill_pay_payment_status_funds_cleared),
        FUNDS_OUTBOUND(R.string.bill_pay_payment_status_funds_outbound),
        HOLD(R.string.bill_pay_payment_status_hold),
        PROCESSED(R.string.bill_pay_payment_status_processed),
        STOPPED(R.string.bill_pay_payment_status_stopped),
        SUSPENDED(R.string.bill_pay_payment_status_suspended),
        REVIEW(R.string.bill_pay_payment_status_review),
        FAILED(R.string.bill_pay_payment_status_failed);

        private final int mStringResId;

        PaymentStatus(@StringRes int stringResId) {
            mStringResId = stringResId;
        }

        @StringRes
        public int getStringResId() {
            return mStringResId;
        }

        @Override
        public String toString() {
            // Returns localized text, not the constant name, so string comparisons against a
            // status use the displayed label.
            return Utils.getResourceString(mStringResId);
        }
    }

}

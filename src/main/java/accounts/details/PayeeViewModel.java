/*
 * Presents a Payee to bill-pay screens through PaymentDetails. Each getter checks for a null payee
 * and falls back to an empty string, false, null or a default enum value. Raw fields become
 * display text through string resources, currency formatting, date formatting and account masking.
 * The e-bill status drives the status text, pending message and pending info, and AppConfig's
 * payment-rule state drives the payment status text.
 */
package accounts.details;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.billpay.PaymentRulesDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Address;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.text.DateFormat;
import java.util.Date;

import billpay.PaymentDetails;

/**
 * A PaymentDetails implementation that wraps a Payee for bill pay.
 */
public class PayeeViewModel implements PaymentDetails {
    public Payee payee;

    public PayeeViewModel(Payee payee) {
        this.payee = payee;
    }

    /**
     *
     * @param leadDays lead days of the payee
     * @return true if leadDays is a number greater than two.
     */
    public static boolean isLeadDaysAboveTwo(String leadDays) {
        // Example: "3" gives true and "2" gives false; null or "abc" make parseInt throw, so the
        // result stays false.
        boolean leadDaysAboveThreshold = false;
        try {
            if (Integer.parseInt(leadDays) > 2)
                leadDaysAboveThreshold = true;
        }
        catch (Exception e) {
            // days not a number.
        }
        return leadDaysAboveThreshold;
    }

    public boolean isBillsAvailable() {
        return payee != null && Payee.EBillStatus.BILLS_AVAILABLE == payee.getEBillStatus();
    }

    public boolean isEbillEditable() {
        return payee != null && payee.isEbillEditable();
    }

    public boolean hasDeliveryMethodOrLeadDays() {
        // True when AppConfig recognizes the payee's delivery method, or when the lead days are a
        // number above two.
        return payee != null && (AppConfig.hasDeliveryMethod(payee.getDeliveryMethod()) || isLeadDaysAboveTwo(payee.getLeadDays()));
    }

    public boolean isEnrollmentPending() {
        return payee != null && Payee.EBillStatus.ENROLLMENT_PENDING == payee.getEBillStatus();
    }

    @Override
    public String getDividerText() {
        return Utils.getResourceString(R.string.bill_pay_payee_divider_text);
    }

    @Override
    public String getLastPaymentDate() {
        String lastPaymentDate = "";
        if (payee != null && !TextUtils.isEmpty(payee.getLastPaymentDate())) {
            // The stored date is read as yyyy-MM-dd and shown as a medium-style date in the
            // default locale.
            final Date parsedDate = DateTimeUtils.parseDate(payee.getLastPaymentDate(), "yyyy-MM-dd");
            lastPaymentDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(parsedDate);
        }
        return lastPaymentDate;
    }

    @Override
    public boolean isEbillActive() {
        return isActiveEbillStatus();
    }

    @Override
    public String getLastPaymentAmountText() {
        // Only the amount is checked here. hasLastPayment requires both amount and date, so this
        // text can show an amount while hasLastPayment is false.
        String lastPaymentAmount;
        if (payee != null && !TextUtils.isEmpty(payee.getLastPaymentAmount())) {
            final String formattedAmount = AmountFormatter.formatCurrency(payee.getLastPaymentAmount());
            lastPaymentAmount = Utils.getFormattedString(R.string.bill_pay_last_amount_paid, formattedAmount);
        }
        else
            lastPaymentAmount = Utils.getResourceString(R.string.noRecentPayment);
        return lastPaymentAmount;
    }

    @Override
    public boolean hasLastPayment() {
        return payee != null && !(
                TextUtils.isEmpty(payee.getLastPaymentAmount())
                        || TextUtils.isEmpty(payee.getLastPaymentDate())
        );
    }

    public Address getPayeeAddress() {
        return payee != null && payee.getAddress() != null ? payee.getAddress() : null;
    }

    /**
     * @return depending on {@link #isPayeeSelected}, returns if payee is set as a payment rule or not
     */
    public String getPaymentStatusText() {
        // Example: if this payee is the one in the payment-rules container, the status is on when
        // that container holds at least one rule and off when its rule list is empty. Any other
        // payee is on only if AppConfig.hasPaymentRule(payee) says so.
        String billPayStatus;
        if (isPayeeSelected()) {
            final PaymentRulesDataContainer paymentRules = AppConfig.getPaymentRulesContainer();
            if (paymentRules.getPaymentRules().isEmpty())
                billPayStatus = Utils.getResourceString(R.string.bill_pay_payee_status_off_text);
            else
                billPayStatus = Utils.getResourceString(R.string.bill_pay_payee_status_on_text);
        }
        else if (AppConfig.hasPaymentRule(payee))
            billPayStatus = Utils.getResourceString(R.string.bill_pay_payee_status_on_text);
        else
            billPayStatus = Utils.getResourceString(R.string.bill_pay_payee_status_off_text);
        return billPayStatus;
    }

    @Override
    public String getName() {
        return payee != null ? payee.getPayeeName() : "";
    }

    @Override
    public String getNumber() {
        String billPayAccNum = "";
        // The number is masked only when it is non-blank after trimming, so a whitespace-only
        // number gives an empty string; the mask gets the untrimmed value.
        if (payee != null && payee.getPayeeAccNumber() != null && !TextUtils.isEmpty(payee.getPayeeAccNumber().trim()))
            billPayAccNum = Utils.maskAccountNumber(payee.getPayeeAccNumber());
        return billPayAccNum;
    }

    public String getEbillPendingMessage() {
        final String ebillPendingMsg;
        // Enrollment pending is checked first, so it takes priority; bills-available and active
        // statuses share the waiting message, and any other status gives an empty string.
        if (isEnrollmentPending()) {
            ebillPendingMsg = Utils.getResourceString(R.string.bill_pay_ebill_pending_msg);
        }
        else if (isBillsAvailable() || isActiveEbillStatus()) {
            ebillPendingMsg = Utils.getResourceString(R.string.bill_pay_ebill_waiting_msg);
        }
        else {
            ebillPendingMsg = "";
        }
        return ebillPendingMsg;
    }

    public Payee.EBillStatus getEbillStatus() {
        Payee.EBillStatus status;
        // With no payee the status is NOT_AVAILABLE, not null.
        if (payee != null)
            status = payee.getEBillStatus();
        else
            status = Payee.EBillStatus.NOT_AVAILABLE;
        return status;
    }

    public String getEbillStatusText() {
        String status;
        if (payee != null) {
            // Active shows on; failed or pending unenrollment, failed enrollment and bills
            // available show off; enrollment pending and not available have their own texts; any
            // other value shows off.
            switch (payee.getEBillStatus()) {
                case ACTIVE:
                    status = Utils.getResourceString(R.string.bill_pay_payee_status_on_text);
                    break;
                case UNENROLLMENT_FAILED:
                case UNENROLLMENT_PENDING:
                case ENROLLMENT_FAILED:
                case BILLS_AVAILABLE:
                    status = Utils.getResourceString(R.string.bill_pay_payee_status_off_text);
                    break;
                case ENROLLMENT_PENDING:
                    status = Utils.getResourceString(R.string.bill_pay_payee_status_pending_text);
                    break;
                case NOT_AVAILABLE:
                    status = Utils.getResourceString(R.string.bill_pay_payee_status_not_available_text);
                    break;
                default:
                    status = Utils.getResourceString(R.string.bill_pay_payee_status_off_text);
            }
        }
        else {
            status = "";
        }
        return status;
    }

    public String getEbillPendingInfo() {
        final String ebillPendingInfo;
        // Uses the same three-way choice as getEbillPendingMessage, with info strings in place of
        // message strings.
        if (isEnrollmentPending()) {
            ebillPendingInfo = Utils.getResourceString(R.string.bill_pay_ebill_pending_info);
        }
        else if (isBillsAvailable() || isActiveEbillStatus()) {
            ebillPendingInfo = Utils.getResourceString(R.string.bill_pay_ebill_waiting_info);
        }
        else {
            ebillPendingInfo = "";
        }
        return ebillPendingInfo;
    }

    public String getPayeeId() {
        return payee != null ? payee.getPayeeId() : "";
    }

    /**
     * Returns the raw account number unmasked, unlike getNumber.
     */
    public String getAccountNumber() {
        String accountNumber = "";
        if (payee != null && !TextUtils.isEmpty(payee.getPayeeAccNumber()))
            accountNumber = payee.getPayeeAccNumber();
        return accountNumber;
    }

    /**
     * The address-field getters below share this and each return an empty string when the address
     * or that field is empty.
     */
    public final Address getAddressOrNull() {
        final Address address;
        if (payee != null)
            address = payee.getAddress();
        else
            address = null;
        return address;
    }

    public String getCity() {
        String city = "";
        if (getAddressOrNull() != null && !TextUtils.isEmpty(getAddressOrNull().getCity()))
            city = getAddressOrNull().getCity();
        return city;
    }

    public String getPostalCode() {
        String postalCode = "";
        if (getAddressOrNull() != null && !TextUtils.isEmpty(getAddressOrNull().getPostalCode()))
            postalCode = getAddressOrNull().getPostalCode();
        return postalCode;
    }

    public String getAddress1() {
        String address1 = "";
        if (getAddressOrNull() != null && !TextUtils.isEmpty(getAddressOrNull().getAddress1()))
            address1 = getAddressOrNull().getAddress1();
        return address1;
    }

    public String getAddress2() {
        String address2 = "";
        if (getAddressOrNull() != null && !TextUtils.isEmpty(getAddressOrNull().getAddress2()))
            address2 = getAddressOrNull().getAddress2();
        return address2;
    }

    public String getState() {
        String state = "";
        if (getAddressOrNull() != null && !TextUtils.isEmpty(getAddressOrNull().getState()))
            state = getAddressOrNull().getState();
        return state;
    }

    public String getEditableName() {
        String name = "";
        if (payee != null && !TextUtils.isEmpty(payee.getPayeeNameForEditing()))
            name = payee.getPayeeNameForEditing();
        return name;
    }

    public String getNickName() {
        String nickName = "";
        if (payee != null && !TextUtils.isEmpty(payee.getPayeeNickName()))
            nickName = payee.getPayeeNickName();
        return nickName;
    }

    public String getPhoneNumber() {
        String phoneNum = "";
        if (payee != null && !TextUtils.isEmpty(payee.getPhoneNumber()))
            phoneNum = payee.getPhoneNumber();
        return phoneNum;
    }

    public Payee.PayeeType getPayeeType() {
        Payee.PayeeType type = Payee.PayeeType.UNKNOWN;
        // Matches the stored type against the enum names ignoring case; an empty or unrecognized
        // value stays UNKNOWN.
        if (payee != null && !TextUtils.isEmpty(payee.getPayeeType())) {
            if (payee.getPayeeType().equalsIgnoreCase(Payee.PayeeType.MANAGED.toString()))
                type = Payee.PayeeType.MANAGED;
            else if (payee.getPayeeType().equalsIgnoreCase(Payee.PayeeType.UNMANAGED.toString()))
                type = Payee.PayeeType.UNMANAGED;
        }
        return type;
    }

    public String getPhone() {
        String phone = "";
        // Returns any non-null number, so an empty number comes back as an empty string, the same
        // as from getPhoneNumber.
        if (payee != null && payee.getPhoneNumber() != null)
            phone = payee.getPhoneNumber();
        return phone;
    }

    public boolean isPayeeSelected() {
        boolean payeeSelected = false;
        // Stays false until AppConfig reports payment rules loaded; after that, the container's
        // payee id must equal this payee's id exactly, including case.
        if (AppConfig.isPaymentRulesLoaded()) {
            final PaymentRulesDataContainer paymentRulesDataContainer = AppConfig.getPaymentRulesContainer();
            if (paymentRulesDataContainer != null && payee != null)
                payeeSelected = paymentRulesDataContainer.getPayeeId().equals(payee.getPayeeId());
        }
        return payeeSelected;
    }

    public boolean isActiveEbillStatus() {
        // Only ACTIVE counts; BILLS_AVAILABLE is tested separately by isBillsAvailable.
        return payee != null && Payee.EBillStatus.ACTIVE == payee.getEBillStatus();
    }
}

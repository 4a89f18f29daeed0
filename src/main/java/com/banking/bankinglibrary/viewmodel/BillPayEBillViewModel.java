/*
 * Presents one EBill for display. The constructor copies the bill's ids, dates, amounts, status
 * and payee name into public fields, and the text methods format those copies or read the bill
 * itself. Status text, isPaid and isOverdue compare the copied payment status with EBillStatus
 * values, ignoring case; isOverdue also parses the copied due date against the current time.
 * Balance, due-amount and fallback amount values are read from the EBill at call time, while the
 * minimum-due text, dates, status and payee name come from the copied fields.
 */
package com.banking.bankinglibrary.viewmodel;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BillPayEBillViewModel {

    /**
     * The local enumeration of the eBill statuses;
     */
    public static enum EBillStatus {
        /**
         * toString returns the raw status text that the status checks compare against, ignoring
         * case.
         */
        PAID("PAID"),
        UNPAID("UNPAID"),
        SCHEDULED("SCHEDULED"),
        FILED_MARKED_PAID("FILED_MARKED_PAID");
        private final String value;

        private EBillStatus(String value) {
            this.value = value;
        }

        public static EBillStatus[] getAllStatuses() {
            return new EBillStatus[]{PAID, UNPAID, SCHEDULED, FILED_MARKED_PAID};
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public List<EBill> eBills = new ArrayList<EBill>();
    public EBill eBill;
    public String paymentStatus;
    public String billId;
    public String receivedDate;
    public String minDueAmount;
    public String dueAmount;
    public String payeeName;
    public String dueDate;

    /**
     * The bill must be non-null. The copied fields are snapshots, and changing paymentStatus or
     * dueDate afterwards changes the status and overdue results.
     */
    public BillPayEBillViewModel(EBill eBill) {
        this.receivedDate = eBill.getReceivedDate();
        this.eBill = eBill;
        billId = eBill.getBillId();
        paymentStatus = this.eBill.getPaymentStatus();
        dueDate = this.eBill.getDueDate();
        minDueAmount = this.eBill.getMinDueAmount();
        dueAmount = this.eBill.getDueAmount();
        payeeName = this.eBill.getPayeeName();
    }

    /**
     * Returns "" for null or empty input. Otherwise it converts an ISO date string using a pattern
     * localized from the skeleton "EEE, MMM d".
     */
    public static String formatDate(String dateString) {

        String formattedDate = "";
        if (!TextUtils.isEmpty(dateString)) {
            String format = DateTimeUtils.getLocalizedDatePattern(Utils.getAppContext(), "EEE, MMM d");

            formattedDate = DateTimeUtils.convertIsoDateWithPattern(dateString,
                    format);

        }

        return formattedDate;
    }

    public String getBalanceAmountText() {

        String balanceText = "";
        String balanceAmount = eBill.getBalanceAmount();
        if (!TextUtils.isEmpty(balanceAmount)) {
            balanceText = Utils.formatCurrency(balanceAmount);

        }
        return balanceText;
    }

    public String getReceivedDateText() {
        return formatDate(receivedDate);
    }

    public String getDueDateText() {
        return formatDate(dueDate);
    }

    /**
     * Unlike getDueDateText, this returns null rather than "" when there is no due date, and it
     * uses the fixed pattern "MMM dd, yyyy" without localization.
     */
    public String getDueDateFormatted() {
        String dueDateFormatted = null;
        if (!TextUtils.isEmpty(dueDate)) {
            Date date = DateTimeUtils.parseIsoDate(dueDate);
            dueDateFormatted = DateTimeUtils.formatDateWithPattern(date,
                    "MMM dd, yyyy");
        }
        return dueDateFormatted;
    }

    /**
     * Returns the first non-empty value among due amount, minimum due and balance, else "0.00".
     * The value is unformatted and read from the bill at call time.
     */
    public String getAmountDue() {
        String amountDue;
        if (!TextUtils.isEmpty(eBill.getDueAmount())) {
            amountDue = eBill.getDueAmount();

        } else if (!TextUtils.isEmpty(eBill.getMinDueAmount())) {
            amountDue = eBill.getMinDueAmount();

        } else if (!TextUtils.isEmpty(eBill.getBalanceAmount())) {
            amountDue = eBill.getBalanceAmount();

        } else {
            amountDue = "0.00";
        }
        return amountDue;
    }

    /**
     * Only FILED_MARKED_PAID and UNPAID produce text. PAID, SCHEDULED, empty and any other status
     * give "".
     */
    public String getStatusText() {
        String status = "";
        if (TextUtils.isEmpty(paymentStatus)) {
            status = "";
        } else
            // Waiting for payee to post
            if (EBillStatus.FILED_MARKED_PAID.toString().equalsIgnoreCase(paymentStatus)) {
                status = Utils.getResourceString(R.string.bill_pay_ebill_waiting_info);
            } else
                // Unpaid eBills, which are due
                if (EBillStatus.UNPAID.toString().equalsIgnoreCase(paymentStatus) && !isOverdue()) {
                    status = Utils.getResourceString(R.string.bill_pay_ebill_payment_due);
                } else
                    // Unpaid eBills, which are overdue
                    if (EBillStatus.UNPAID.toString().equalsIgnoreCase(paymentStatus) && isOverdue()) {
                        status = Utils.getResourceString(R.string.bill_pay_ebill_payment_overdue);
                    }
        return status;
    }

    public String getBillId() {
        String billIdText = "";
        if (!TextUtils.isEmpty(billId)) {
            billIdText = billId;
        }
        return billIdText;
    }

    // Derived values
    public String getMinDueAmountText() {
        String minDueAmountText = "";
        if (!TextUtils.isEmpty(minDueAmount)) {
            minDueAmountText = Utils.formatCurrency(minDueAmount);
        }
        return minDueAmountText;
    }

    /**
     * Looks up the payee by the bill's payee id and returns "" when no payee is found.
     */
    public String getPayeeAccountNumber() {
        String maskedPayeeAccountNumber = "";
        Payee payee = AppConfig.getPayee(eBill.getPayeeId());
        if (payee != null) {
            String payeeAccountNumber = payee.getPayeeAccNumber();
            maskedPayeeAccountNumber = Utils.maskAccountNumber(payeeAccountNumber);

        }
        return maskedPayeeAccountNumber;
    }

    // getters

    public String getPayeeName() {
        String payeeNameText = "";
        if (payeeName != null) {
            payeeNameText = payeeName;
        }
        return payeeNameText;
    }

    public String getDueAmountText() {
        String dueAmountText = "";
        String dueAmount = eBill.getDueAmount();
        if (!TextUtils.isEmpty(dueAmount)) {
            dueAmountText = Utils.formatCurrency(dueAmount);
        }
        return dueAmountText;
    }

    /**
     * Parses the due date as "yyyy-MM-dd" and compares it with the current instant. A null due
     * date, or any paid status, gives false.
     */
    public boolean isOverdue() {
        Date currentDate = new Date();
        boolean isOverdue = false;
        if (dueDate != null) {

            Date dueDateObject = DateTimeUtils.parseDate(dueDate, "yyyy-MM-dd");
            isOverdue = dueDateObject.before(currentDate) && !isPaid();
        }
        return isOverdue;
    }

    /**
     * SCHEDULED and FILED_MARKED_PAID count as paid along with PAID, compared ignoring case; an
     * empty status is unpaid.
     */
    public boolean isPaid() {
        boolean isPaid = false;
        if (!TextUtils.isEmpty(paymentStatus)) {
            if (EBillStatus.SCHEDULED.toString().equalsIgnoreCase(paymentStatus)
                    || EBillStatus.FILED_MARKED_PAID.toString().equalsIgnoreCase(paymentStatus)
                    || EBillStatus.PAID.toString().equalsIgnoreCase(paymentStatus)) {
                isPaid = true;
            }
        }
        return isPaid;
    }
}

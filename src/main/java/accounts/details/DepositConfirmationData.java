/*
 * Builds a fixed snapshot of a submitted check deposit in one of two ways: from the
 * image-processing result plus the caller's account and amount, or back from a Bundle that
 * toBundle wrote. The fields never change after construction, and the getters only expose them.
 * Any of them may be null.
 */
package accounts.details;

import android.os.Bundle;
import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.RDC.RDCImageProcessDataContainer;

/**
 * What the deposit confirmation screens show of a submitted check: amount, account, the server's
 * confirmation number and deposit status, and its warnings as additional info. Travels between
 * screens as a Bundle (toBundle and the Bundle constructor).
 */
public class DepositConfirmationData {

    /**
     * Bundle keys. toBundle and the Bundle constructor must use the same key for each field, or
     * that value comes back null after the round trip.
     */
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_CONFIRMATION_NUMBER = "confirmationNumber";
    private static final String KEY_ACCOUNT_NAME = "accountName";
    private static final String KEY_ACCOUNT_NUMBER = "accountNumber";
    private static final String KEY_STATUS = "status";
    private static final String KEY_STATUS_TEXT = "statusText";
    private static final String KEY_ADDITIONAL_INFO = "additionalInfo";
    private static final String KEY_FI_MESSAGE = "fiMessage";

    private final String amount;
    private final String confirmationNumber;
    private final String accountName;
    private final String accountNumber;
    private final String status;
    private final String statusText;
    private final String additionalInfo;
    private final String fiMessage;

    public DepositConfirmationData(RDCImageProcessDataContainer container, String accountName,
                                   String accountNumber, String amount) {
        this.amount = amount;
        this.accountName = accountName;
        this.accountNumber = accountNumber;
        // A null container leaves the confirmation number, status and additional info null instead
        // of failing. Amount and account still come from the caller.
        this.confirmationNumber = container != null ? container.getConfirmationNumber() : null;
        this.status = container != null ? container.getDepositStatus() : null;
        // The processing result supplies no status text or FI message, so both stay null here.
        // Only the Bundle constructor can fill them.
        this.statusText = null;
        // Warnings are joined one per line, so ["Image blurry", "Amount differs"] becomes "Image
        // blurry\nAmount differs". An empty list gives an empty string, and a missing list gives
        // null.
        this.additionalInfo = container != null && container.getWarningMessage() != null
                ? TextUtils.join("\n", container.getWarningMessage()) : null;
        this.fiMessage = null;
    }

    public DepositConfirmationData(Bundle bundle) {
        // A key missing from the Bundle reads as null, so a Bundle not written by toBundle gives a
        // mostly empty object rather than an error.
        this.amount = bundle.getString(KEY_AMOUNT);
        this.confirmationNumber = bundle.getString(KEY_CONFIRMATION_NUMBER);
        this.accountName = bundle.getString(KEY_ACCOUNT_NAME);
        this.accountNumber = bundle.getString(KEY_ACCOUNT_NUMBER);
        this.status = bundle.getString(KEY_STATUS);
        this.statusText = bundle.getString(KEY_STATUS_TEXT);
        this.additionalInfo = bundle.getString(KEY_ADDITIONAL_INFO);
        this.fiMessage = bundle.getString(KEY_FI_MESSAGE);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_AMOUNT, amount);
        bundle.putString(KEY_CONFIRMATION_NUMBER, confirmationNumber);
        bundle.putString(KEY_ACCOUNT_NAME, accountName);
        bundle.putString(KEY_ACCOUNT_NUMBER, accountNumber);
        bundle.putString(KEY_STATUS, status);
        bundle.putString(KEY_STATUS_TEXT, statusText);
        bundle.putString(KEY_ADDITIONAL_INFO, additionalInfo);
        bundle.putString(KEY_FI_MESSAGE, fiMessage);
        return bundle;
    }

    public String getAmount() {
        return amount;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public String getFiMessage() {
        return fiMessage;
    }
}

/*
 * Bundles an account id, an eBill enrollment container and an attempt counter into one Parcelable
 * object. Parcelling keeps only the id and counter, so an unparcelled copy has a null container
 * until setContainer is called; until then getEnrollmentStatus returns an empty string and
 * hasEnrollmentTokens returns false.
 */
package com.banking.bankinglibrary.billpay;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentDataContainer;

/**
 * Holds the eBill enrollment data.
 * Currently a wrapper for the data model
 */
public class BillPayEBillEnrollmentData implements Parcelable {

    public static final Creator<BillPayEBillEnrollmentData> CREATOR = new Creator<BillPayEBillEnrollmentData>() {
        @Override
        public BillPayEBillEnrollmentData createFromParcel(Parcel in) {
            return new BillPayEBillEnrollmentData(in);
        }

        @Override
        public BillPayEBillEnrollmentData[] newArray(int size) {
            return new BillPayEBillEnrollmentData[size];
        }
    };

    public String accountId = "";
    public EBillEnrollmentDataContainer container;
    /**
     * Starts at zero, rises only through incrementAttemptCount, and survives parcelling.
     */
    public int attemptCount = 0;

    public BillPayEBillEnrollmentData(String accountId, EBillEnrollmentDataContainer container) {
        this.accountId = accountId;
        this.container = container;
    }

    // Only the account id and the attempt count are parcelled; the container is not
    public BillPayEBillEnrollmentData(Parcel in) {
        accountId = in.readString();
        // Reads must follow the order writeToParcel writes in: the string first, then the int.
        attemptCount = in.readInt();
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public EBillEnrollmentDataContainer getContainer() {
        return container;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Gives an empty string instead of failing when the container or its enrollment data is null;
     * a status the data returns is passed through unchanged.
     */
    public String getEnrollmentStatus() {
        if (container != null && container.getEBillEnrollmentData() != null) {
            return container.getEBillEnrollmentData().getStatus();
        } else {
            return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeInt(attemptCount);
    }

    public void incrementAttemptCount() {
        attemptCount++;
    }

    /**
     * Whether an account id is set and the enrollment data holds tokens.
     */
    public boolean hasEnrollmentTokens() {
        // A null or empty account id fails this check even when tokens are present.
        return !TextUtils.isEmpty(accountId) && (container != null
                && container.getEBillEnrollmentData() != null
                && container.getEBillEnrollmentData().getTokens() != null);
    }

    public void setContainer(EBillEnrollmentDataContainer container) {
        this.container = container;
    }
}

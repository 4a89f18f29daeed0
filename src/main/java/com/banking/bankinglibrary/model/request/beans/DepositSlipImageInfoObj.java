/*
 * Builds request type 1102 from five string fields, each null until its setter runs. It follows
 * the check image bean but has no check number, so the deposit identifier and the date pick the
 * slip. No field has a Simple XML annotation.
 */
package com.banking.bankinglibrary.model.request.beans;

/**
 * The image of one deposit slip, type 1102: the user and account it belongs to, and the date and
 * identifier of the deposit.
 */
public class DepositSlipImageInfoObj extends BaseInfoObj {
    private String mUserId;
    private String mAccountId;
    private String mAccountIdType;
    /**
     * Works like the check image identifier, naming the deposit whose slip is wanted.
     */
    private String mDepositImageIdentifier;
    /**
     * Kept as text; no format is checked here.
     */
    private String mTransactionDate;

    /**
     * Sets no loading-status message id, so whatever the base class holds stays.
     */
    public DepositSlipImageInfoObj() {
        setRequestType(1102);
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public String getAccountIdType() {
        return mAccountIdType;
    }

    public void setAccountIdType(String accountIdType) {
        mAccountIdType = accountIdType;
    }

    public String getDepositImageIdentifier() {
        return mDepositImageIdentifier;
    }

    public void setDepositImageIdentifier(String depositImageIdentifier) {
        mDepositImageIdentifier = depositImageIdentifier;
    }

    public String getTransactionDate() {
        return mTransactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        mTransactionDate = transactionDate;
    }
}

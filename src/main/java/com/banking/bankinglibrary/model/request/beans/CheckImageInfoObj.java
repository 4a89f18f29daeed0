/*
 * Builds request type 1024 from six string fields, each null until its setter runs. No field
 * carries a Simple XML annotation, so none is written as an element by that library. Nothing here
 * checks that the fields are present or agree with each other.
 */
package com.banking.bankinglibrary.model.request.beans;

/**
 * The image of one cleared check, type 1024: the user and account it belongs to, and the check
 * number, date and image identifier that pick it out.
 */
public class CheckImageInfoObj extends BaseInfoObj {
    private String mUserId;
    private String mAccountId;
    private String mAccoutIdType;
    /**
     * Held as a String, so the number is kept exactly as given, leading zeros included.
     */
    private String mCheckNumber;
    /**
     * Together with the check number and the date, this picks out one image.
     */
    private String mCheckImageIdentifier;
    /**
     * Kept as text; no date format is checked here.
     */
    private String mTransactionDate;

    /**
     * Only the type is set; no loading-status message id is set, unlike the bill-pay beans, so the
     * base class value stays.
     */
    public CheckImageInfoObj() {
        setRequestType(1024);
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

    public String getAccoutIdType() {
        return mAccoutIdType;
    }

    public void setAccoutIdType(String accoutIdType) {
        mAccoutIdType = accoutIdType;
    }

    public String getCheckNumber() {
        return mCheckNumber;
    }

    public void setCheckNumber(String checkNumber) {
        mCheckNumber = checkNumber;
    }

    public String getCheckImageIdentifier() {
        return mCheckImageIdentifier;
    }

    public void setCheckImageIdentifier(String checkImageIdentifier) {
        mCheckImageIdentifier = checkImageIdentifier;
    }

    public String getTransactionDate() {
        return mTransactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        mTransactionDate = transactionDate;
    }
}

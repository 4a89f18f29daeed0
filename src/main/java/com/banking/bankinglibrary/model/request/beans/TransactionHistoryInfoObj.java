package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for the history of one account between two ISO dates (either may be null).
 * A retail TIN selection sends the TIN's customer id in place of the user id.
 */
public class TransactionHistoryInfoObj extends BaseInfoObj {

    private String mAccountId;
    private String mUserId;
    private String mFiCustomerId;
    private String mStartDate;
    private String mEndDate;
    private boolean mRetailTinSelected;

    public TransactionHistoryInfoObj() {
        setRequestType(1003);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getFiCustomerId() {
        return mFiCustomerId;
    }

    public void setFiCustomerId(String fiCustomerId) {
        mFiCustomerId = fiCustomerId;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String endDate) {
        mEndDate = endDate;
    }

    public boolean isRetailTinSelected() {
        return mRetailTinSelected;
    }

    public void setIsRetailTinSelected(boolean retailTinSelected) {
        mRetailTinSelected = retailTinSelected;
    }
}

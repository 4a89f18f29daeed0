package com.banking.bankinglibrary.model.request.beans;

/**
 * A request about one customer of the FI (account details, type 1002, unless a caller or a
 * subclass sets another type): the FI id, the customer's id, the auth id, and whether the selected
 * tax-id account is a retail one.
 */
public class AccountDetailsInfoObj extends BaseInfoObj {
    private String mFIID;
    private String mFICustomerId;
    private String mAuthId;
    private boolean mRetailTinSelected;

    public AccountDetailsInfoObj() {
        setRequestType(1002);
    }

    public String getFIID() {
        return mFIID;
    }

    public void setFIID(String fiid) {
        mFIID = fiid;
    }

    public String getFICustomerId() {
        return mFICustomerId;
    }

    public void setFICustomerId(String fiCustomerId) {
        mFICustomerId = fiCustomerId;
    }

    public String getAuthId() {
        return mAuthId;
    }

    public void setAuthId(String authId) {
        mAuthId = authId;
    }

    public boolean isRetailTinSelected() {
        return mRetailTinSelected;
    }

    public void setRetailTinSelected(boolean retailTinSelected) {
        mRetailTinSelected = retailTinSelected;
    }
}

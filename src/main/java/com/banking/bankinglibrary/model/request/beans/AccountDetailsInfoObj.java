package com.banking.bankinglibrary.model.request.beans;

/**
 * Request bean for the account details call (request type 1002) and the base of the other
 * per-customer calls: the FI id, the FI customer (or auth) id and the retail TIN selection.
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

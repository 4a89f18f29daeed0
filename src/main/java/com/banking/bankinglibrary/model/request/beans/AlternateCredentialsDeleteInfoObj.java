/*
 * Carries the FI, customer and credential ids for request type 1060 as plain fields, with
 * Please_wait as the message shown while the request runs.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Deletes an alternate credential of the customer.
 */
public class AlternateCredentialsDeleteInfoObj extends BaseInfoObj {

    private String mFIID;
    private String mFICustomerId;
    private String mAlternateCredentialId;

    public AlternateCredentialsDeleteInfoObj() {
        setRequestType(1060);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getFIID() {
        return mFIID;
    }

    public void setFIID(String FIID) {
        mFIID = FIID;
    }

    public String getFICustomerId() {
        return mFICustomerId;
    }

    public void setFICustomerId(String FICustomerId) {
        mFICustomerId = FICustomerId;
    }

    /**
     * The accessors keep the m prefix in their names, so callers use getmAlternateCredentialId and
     * setmAlternateCredentialId.
     */
    public String getmAlternateCredentialId() {
        return mAlternateCredentialId;
    }

    public void setmAlternateCredentialId(String alternateCredentialId) {
        mAlternateCredentialId = alternateCredentialId;
    }
}

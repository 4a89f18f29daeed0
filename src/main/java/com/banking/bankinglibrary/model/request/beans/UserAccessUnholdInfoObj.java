/*
 * Built with request type 2019 and the Please_wait message, then given the FI id, the business
 * customer id and the id of the user to restore. All three values are stored unchecked. It mirrors
 * the hold request field for field; only the type code differs.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Gives one of the business customer's users access again.
 */
public class UserAccessUnholdInfoObj extends BaseInfoObj {

    private String mFIID;
    private String mFICustomerId;
    private String mUserId;

    public UserAccessUnholdInfoObj() {
        setRequestType(2019);
        setLoadingStatusMessageId(R.string.Please_wait);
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

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}

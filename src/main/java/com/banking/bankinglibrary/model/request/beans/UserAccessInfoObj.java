/*
 * Request type 2018 with the Please_wait message. Its inputs are the FI id and customer id, the
 * same pair the hold and unhold requests carry, but without their user id.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for the business customer's users and their access.
 */
public class UserAccessInfoObj extends BaseInfoObj {

    private String mFIID;
    private String mFICustomerId;

    public UserAccessInfoObj() {
        setRequestType(2018);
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
}

/*
 * The constructor tags it as request type 1032 with the Please_wait message. Only the customer id
 * is set afterwards, and it is kept exactly as passed.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for the person-to-person user of the customer.
 */
public class P2PUserInfoObj extends P2PBaseInfoObj {

    private String mFICustomerId;

    public P2PUserInfoObj() {
        setRequestType(1032);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getFICustomerId() {
        return mFICustomerId;
    }

    public void setFICustomerId(String FICustomerId) {
        mFICustomerId = FICustomerId;
    }
}

/*
 * The constructor fixes request type 1033 and the Please_wait message. The customer id the caller
 * supplies is the object's sole input and is kept as given.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for the FI's person-to-person settings.
 */
public class P2PFIInfoObj extends P2PBaseInfoObj {

    private String mFICustomerId;

    public P2PFIInfoObj() {
        setRequestType(1033);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getFICustomerId() {
        return mFICustomerId;
    }

    public void setFICustomerId(String FICustomerId) {
        mFICustomerId = FICustomerId;
    }
}

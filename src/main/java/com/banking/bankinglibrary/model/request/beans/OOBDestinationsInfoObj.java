/*
 * Builds request type 1047 with the wait message; the FI customer id is null until setFICustomerId
 * is called.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for the out-of-band destinations (phones, e-mails) of the customer.
 */
public class OOBDestinationsInfoObj extends BaseInfoObj {

    private String mFICustomerId;

    public OOBDestinationsInfoObj() {
        setRequestType(1047);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getFICustomerId() {
        return mFICustomerId;
    }

    public void setFICustomerId(String FICustomerId) {
        mFICustomerId = FICustomerId;
    }
}

/*
 * Builds request type 1034 with the wait message. It adds an FI customer id, which has no Simple
 * XML annotation, to the FI id and provider session id inherited from P2PBaseInfoObj.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for the accounts person-to-person payments can be sent from.
 */
public class P2PAccountsInfoObj extends P2PBaseInfoObj {

    private String mFICustomerId;

    public P2PAccountsInfoObj() {
        setRequestType(1034);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getFICustomerId() {
        return mFICustomerId;
    }

    public void setFICustomerId(String FICustomerId) {
        mFICustomerId = FICustomerId;
    }
}

/*
 * The constructor tags it with request type 1043 and the Please_wait message. The customer id is
 * its only input and is stored unchecked.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks which person-to-person data changed.
 */
public class P2PDataChangesInfoObj extends P2PBaseInfoObj {

    private String mFICustomerId;

    public P2PDataChangesInfoObj() {
        setRequestType(1043);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getFICustomerId() {
        return mFICustomerId;
    }

    public void setFICustomerId(String FICustomerId) {
        mFICustomerId = FICustomerId;
    }
}

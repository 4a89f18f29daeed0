package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Cancels a person-to-person payment.
 */
public class P2PPaymentCancelInfoObj extends P2PBaseInfoObj {

    private String mFICustomerId;

    public P2PPaymentCancelInfoObj() {
        setRequestType(1041);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getFICustomerId() {
        return mFICustomerId;
    }

    public void setFICustomerId(String FICustomerId) {
        mFICustomerId = FICustomerId;
    }
}

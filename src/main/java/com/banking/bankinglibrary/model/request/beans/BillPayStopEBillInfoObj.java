/*
 * Builds request type 1081 with the wait message; the payee id starts null and is filled only
 * through setPayeeId.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Stops the e-bills of a payee.
 */
public class BillPayStopEBillInfoObj extends BillPayBaseInfoObj {

    private String mPayeeId;

    public BillPayStopEBillInfoObj() {
        setRequestType(1081);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getPayeeId() {
        return mPayeeId;
    }

    public void setPayeeId(String payeeId) {
        mPayeeId = payeeId;
    }
}

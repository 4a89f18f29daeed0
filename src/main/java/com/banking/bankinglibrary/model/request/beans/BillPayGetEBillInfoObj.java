/*
 * Builds request type 1076 with the wait message as its loading text; the e-bill id is null until
 * setBillId is called.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Reads one e-bill.
 */
public class BillPayGetEBillInfoObj extends BillPayBaseInfoObj {

    private String mBillId;

    public BillPayGetEBillInfoObj() {
        setRequestType(1076);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getBillId() {
        return mBillId;
    }

    public void setBillId(String billId) {
        mBillId = billId;
    }
}

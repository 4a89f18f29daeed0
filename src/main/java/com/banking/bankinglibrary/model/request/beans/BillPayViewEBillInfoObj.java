/*
 * Has the same shape as the get-e-bill bean but uses type 1080; the bill id starts null and is
 * filled only through setBillId.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for the view (document) of one e-bill.
 */
public class BillPayViewEBillInfoObj extends BillPayBaseInfoObj {

    private String mBillId;

    public BillPayViewEBillInfoObj() {
        setRequestType(1080);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getBillId() {
        return mBillId;
    }

    public void setBillId(String billId) {
        mBillId = billId;
    }
}

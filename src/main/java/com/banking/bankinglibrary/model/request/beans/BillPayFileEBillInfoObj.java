/*
 * Request type 1089 holds the e-bill in a final field, so the bean always refers to the one passed
 * to its constructor.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;

/**
 * Files (updates) an e-bill on the e-bills resource.
 */
public class BillPayFileEBillInfoObj extends BillPayBaseInfoObj {

    private final EBill mEBill;

    public BillPayFileEBillInfoObj(EBill eBill) {
        setRequestType(1089);
        setLoadingStatusMessageId(R.string.Please_wait);
        mEBill = eBill;
    }

    public EBill getEBill() {
        return mEBill;
    }
}

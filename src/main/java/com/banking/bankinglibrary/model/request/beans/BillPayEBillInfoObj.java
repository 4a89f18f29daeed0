package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.billpay.BillQuery;

/**
 * Asks for e-bills (1079) or unpaid e-bills (1085), as the caller gives; the
 * query is the body.
 */
public class BillPayEBillInfoObj extends BillPayBaseInfoObj {

    private BillQuery mBillQuery;

    public BillPayEBillInfoObj(int requestType, BillQuery billQuery) {
        setRequestType(requestType);
        setLoadingStatusMessageId(R.string.Please_wait);
        mBillQuery = billQuery;
    }

    public BillQuery getBillQuery() {
        return mBillQuery;
    }
}

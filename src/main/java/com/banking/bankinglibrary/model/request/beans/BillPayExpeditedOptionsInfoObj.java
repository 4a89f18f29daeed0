package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for the expedited payment options of a payee; the caller gives the
 * request type (1090).
 */
public class BillPayExpeditedOptionsInfoObj extends BillPayBaseInfoObj {

    private String mPayeeId;

    public BillPayExpeditedOptionsInfoObj(int requestType, String payeeId) {
        setRequestType(requestType);
        setLoadingStatusMessageId(R.string.Please_wait);
        mPayeeId = payeeId;
    }

    public String getPayeeId() {
        return mPayeeId;
    }
}

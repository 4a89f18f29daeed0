package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Reads (1083) or deletes (1078) a payee; the caller gives the request type and
 * the HTTP method (BaseRequestCreator.REQUEST_METHOD_*).
 */
public class BillPayPayeeInfoObj extends BillPayBaseInfoObj {

    private int mRequestMethodType;
    private String mPayeeId;

    public BillPayPayeeInfoObj(int requestType, int requestMethodType, String payeeId) {
        setRequestType(requestType);
        setLoadingStatusMessageId(R.string.Please_wait);
        mRequestMethodType = requestMethodType;
        mPayeeId = payeeId;
    }

    public int getRequestMethodType() {
        return mRequestMethodType;
    }

    public String getPayeeId() {
        return mPayeeId;
    }
}

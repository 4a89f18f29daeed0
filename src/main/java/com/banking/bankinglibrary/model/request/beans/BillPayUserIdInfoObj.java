package com.banking.bankinglibrary.model.request.beans;

/**
 * The bill-pay user id request, type 1029.
 */
public class BillPayUserIdInfoObj extends BillPayBaseInfoObj {
    public BillPayUserIdInfoObj() {
        setRequestType(1029);
    }
}

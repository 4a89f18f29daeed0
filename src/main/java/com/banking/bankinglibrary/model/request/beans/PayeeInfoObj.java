package com.banking.bankinglibrary.model.request.beans;

/**
 * The bill-pay payee list request, type 1008.
 */
public class PayeeInfoObj extends BillPayBaseInfoObj {
    public PayeeInfoObj() {
        setRequestType(1008);
    }
}

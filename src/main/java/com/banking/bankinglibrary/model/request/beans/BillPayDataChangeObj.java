package com.banking.bankinglibrary.model.request.beans;

/**
 * The bill-pay data-change request, type 1042.
 */
public class BillPayDataChangeObj extends BillPayBaseInfoObj {
    public BillPayDataChangeObj() {
        setRequestType(1042);
    }
}

package com.banking.bankinglibrary.model.request.beans;

/**
 * The business customer request, type 1103: the FI id and the user's auth id.
 */
public class BusinessCustomerInfoObj extends AccountDetailsInfoObj {
    public BusinessCustomerInfoObj() {
        setRequestType(1103);
    }
}

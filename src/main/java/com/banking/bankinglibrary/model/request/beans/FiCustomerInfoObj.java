package com.banking.bankinglibrary.model.request.beans;

/**
 * The FI customer's profile request, type 1046.
 */
public class FiCustomerInfoObj extends AccountDetailsInfoObj {
    public FiCustomerInfoObj() {
        setRequestType(1046);
    }
}

package com.banking.bankinglibrary.model.request.beans;

/**
 * Request bean for the FI customer call (request type 1046).
 */
public class FiCustomerInfoObj extends AccountDetailsInfoObj {

    public FiCustomerInfoObj() {
        setRequestType(1046);
    }
}

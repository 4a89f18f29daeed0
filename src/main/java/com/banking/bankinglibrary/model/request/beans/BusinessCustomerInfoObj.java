package com.banking.bankinglibrary.model.request.beans;

/**
 * Request bean for the business customer call (request type 1103).
 */
public class BusinessCustomerInfoObj extends AccountDetailsInfoObj {

    public BusinessCustomerInfoObj() {
        setRequestType(1103);
    }
}

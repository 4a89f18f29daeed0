package com.banking.bankinglibrary.model.request.beans;

/**
 * Request bean for the business payment approvals call (request type 2021).
 */
public class BusinessPaymentApprovalsInfoObj extends AccountDetailsInfoObj {

    public BusinessPaymentApprovalsInfoObj() {
        setRequestType(2021);
    }
}

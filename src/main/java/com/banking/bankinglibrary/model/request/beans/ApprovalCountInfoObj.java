package com.banking.bankinglibrary.model.request.beans;

/**
 * Request bean for the business approval count call (request type 2012).
 */
public class ApprovalCountInfoObj extends AccountDetailsInfoObj {

    public ApprovalCountInfoObj() {
        setRequestType(2012);
    }
}

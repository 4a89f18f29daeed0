package com.banking.bankinglibrary.model.request.beans;

/**
 * Renews the alternate credential of a customer who is already enrolled.
 */
public class ExistingAlternateCredentialsInfoObj extends AlternateCredentialsInfoObj {

    public ExistingAlternateCredentialsInfoObj() {
        setRequestType(1114);
    }
}

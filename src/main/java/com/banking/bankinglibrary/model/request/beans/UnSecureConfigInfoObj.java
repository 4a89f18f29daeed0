package com.banking.bankinglibrary.model.request.beans;

/**
 * The pre-login (unsecured) configuration request, type 1023. It carries nothing else.
 */
public class UnSecureConfigInfoObj extends BaseInfoObj {
    public UnSecureConfigInfoObj() {
        setRequestType(1023);
    }
}

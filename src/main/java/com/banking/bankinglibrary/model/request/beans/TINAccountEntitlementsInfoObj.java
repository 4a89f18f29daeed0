package com.banking.bankinglibrary.model.request.beans;

/**
 * The entitlements of the selected tax id's accounts, type 1105.
 */
public class TINAccountEntitlementsInfoObj extends AccountDetailsInfoObj {
    public TINAccountEntitlementsInfoObj() {
        setRequestType(1105);
    }
}

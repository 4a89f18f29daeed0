package com.banking.bankinglibrary.model.request.beans;

/**
 * The accounts of the selected tax id, type 1104.
 */
public class TINAccountsInfoObj extends AccountDetailsInfoObj {
    public TINAccountsInfoObj() {
        setRequestType(1104);
    }
}

package com.banking.bankinglibrary.model.request.beans;

/**
 * The secure (post-login) configuration request, type 1022.
 */
public class SecureConfigObj extends BaseInfoObj {
    public SecureConfigObj() {
        setRequestType(1022);
    }
}

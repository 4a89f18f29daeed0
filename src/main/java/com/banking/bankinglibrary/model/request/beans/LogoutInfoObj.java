package com.banking.bankinglibrary.model.request.beans;

/**
 * The sign-out request, type 1006. It carries nothing else.
 */
public class LogoutInfoObj extends BaseInfoObj {
    public LogoutInfoObj() {
        setRequestType(1006);
    }
}

/*
 * A checked exception whose ErrorEnum type names which step of the notification service flow
 * failed; the message and cause are optional.
 */
package com.banking.bankinglibrary.notifications.ns.exception;

/**
 * Notification Service specific Exception for Notification Service Process Flow issues
 */
public class NSProcessException extends Exception {

    public enum ErrorEnum {
        NO_CUSTOMER_ID,
        NO_DESTINATIONS_LOADED,
        NO_DEVICE_TOKEN,
        NO_DESTINATION_FOUND,
        ;
    }

    /**
     * Set once in the constructor and returned by getType(); callers can branch on it.
     */
    private final ErrorEnum mType;

    /**
     * Gives an empty message and no cause.
     */
    public NSProcessException(final NSProcessException.ErrorEnum type) {
        this(type, "", null);
    }

    public NSProcessException(final NSProcessException.ErrorEnum type, final String msg) {
        this(type, msg, null);
    }

    public NSProcessException(final NSProcessException.ErrorEnum type, final String msg, final Throwable t) {
        super(msg, t);
        this.mType = type;
    }

    public NSProcessException.ErrorEnum getType() {
        return this.mType;
    }
}

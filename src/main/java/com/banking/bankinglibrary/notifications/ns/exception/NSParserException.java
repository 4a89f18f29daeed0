package com.banking.bankinglibrary.notifications.ns.exception;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * A notification-service body that could not be read or written as XML.
 */
public class NSParserException extends Exception {

    private final NSEventEnum mEventType;

    public NSParserException(final NSEventEnum eventType, final Throwable cause) {
        super(cause);
        this.mEventType = eventType;
    }

    public NSEventEnum getEventType() {
        return mEventType;
    }
}

/*
 * Parse failure of a notification-service body, with no server error body attached.
 */
package com.banking.bankinglibrary.notifications.ns.event;

import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.banking.bankinglibrary.notifications.ns.exception.NSParserException;

/**
 * A notification-service body that could not be read.
 */
public class NSParseErrorEvent extends NSErrorEvent {

    public NSParseErrorEvent(NSEventEnum event, NotificationResponseErrorEnum responseError,
                             NSParserException cause) {
        // errorInfo is null because the body could not be read, and getCause returns the
        // NSParserException.
        super(event, null, responseError, cause);
    }
}

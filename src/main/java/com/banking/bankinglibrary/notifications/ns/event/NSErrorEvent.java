/*
 * Immutable record of a failed notification-service request, built by one four-part constructor
 * that the shorter constructors fill with nulls. Any getter except getEvent can therefore return
 * null.
 */
package com.banking.bankinglibrary.notifications.ns.event;

import com.banking.bankinglibrary.notifications.helper.ErrorInfo;
import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * Failed notification-service request: the request kind, the server's error body, the kind of
 * failure and its cause.
 */
public class NSErrorEvent {

    private final NSEventEnum event;
    private final ErrorInfo errorInfo;
    private final NotificationResponseErrorEnum responseError;
    private final Throwable cause;

    /**
     * Every other constructor ends here, and no field is checked for null.
     */
    public NSErrorEvent(NSEventEnum event, ErrorInfo errorInfo,
                        NotificationResponseErrorEnum responseError, Throwable cause) {
        this.event = event;
        this.errorInfo = errorInfo;
        this.responseError = responseError;
        this.cause = cause;
    }

    /**
     * Only the request kind is known, and the other three parts are null.
     */
    public NSErrorEvent(NSEventEnum event) {
        this(event, null, null, null);
    }

    public NSErrorEvent(NSEventEnum event, NotificationResponseErrorEnum responseError) {
        this(event, null, responseError, null);
    }

    public NSErrorEvent(NSEventEnum event, Throwable cause) {
        this(event, null, null, cause);
    }

    public NSEventEnum getEvent() {
        return event;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public NotificationResponseErrorEnum getResponseError() {
        return responseError;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        // errorInfo is left out of the text, so a logged event does not show the server's status
        // message.
        return "NSErrorEvent{event=" + event + ", responseError=" + responseError + ", cause=" + cause + '}';
    }
}

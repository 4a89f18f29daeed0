package com.banking.bankinglibrary.notifications.mais.exception;

import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;

/**
 * A MAIS response or request body that could not be read or written as XML.
 */
public class MAISParserException extends Exception {

    private final MAISEventEnum mEventType;

    public MAISParserException(final MAISEventEnum eventType, final Throwable cause) {
        super(cause);
        this.mEventType = eventType;
    }

    public MAISEventEnum getEventType() {
        return mEventType;
    }
}

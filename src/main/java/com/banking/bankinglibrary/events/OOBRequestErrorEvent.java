package com.banking.bankinglibrary.events;

/**
 * Posted when an out-of-band verification request failed; it carries the request's id.
 */
public class OOBRequestErrorEvent extends OOBResultEvent {

    public OOBRequestErrorEvent() {
        this(0);
    }

    public OOBRequestErrorEvent(int requestId) {
        super(false, requestId);
    }
}

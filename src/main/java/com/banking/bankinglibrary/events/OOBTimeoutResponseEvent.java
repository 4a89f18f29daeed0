package com.banking.bankinglibrary.events;

/**
 * Posted when out-of-band verification timed out.
 */
public class OOBTimeoutResponseEvent extends DialogConfirmationEvent {

    public OOBTimeoutResponseEvent() {
        super();
    }

    public OOBTimeoutResponseEvent(int eventId) {
        super(eventId);
    }
}

/*
 * Timeout event for out-of-band verification; its no-argument constructor lets the parcel creator
 * rebuild it as this subclass.
 */
package com.banking.bankinglibrary.events;

/**
 * Posted when out-of-band verification timed out.
 */
public class OOBTimeoutResponseEvent extends DialogConfirmationEvent implements java.io.Serializable {

    public OOBTimeoutResponseEvent() {
        super();
    }

    public OOBTimeoutResponseEvent(int eventId) {
        super(eventId);
    }
}

package com.banking.bankinglibrary.events;

/**
 * Posted when the out-of-band verification server sent an answer that could not be read.
 */
public class OOBInvalidResponseEvent extends DialogConfirmationEvent implements java.io.Serializable {

    public OOBInvalidResponseEvent() {
        super();
    }

    public OOBInvalidResponseEvent(int eventId) {
        super(eventId);
    }
}

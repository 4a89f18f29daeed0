package com.banking.bankinglibrary.events;

/**
 * Posted when out-of-band verification polling is to start again.
 */
public class OOBRestartPollingEvent extends DialogConfirmationEvent implements java.io.Serializable {

    public OOBRestartPollingEvent() {
        super();
    }

    public OOBRestartPollingEvent(int eventId) {
        super(eventId);
    }
}

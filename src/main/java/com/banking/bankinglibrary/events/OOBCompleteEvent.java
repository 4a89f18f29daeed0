package com.banking.bankinglibrary.events;

/**
 * Posted when out-of-band verification polling ends: success tells whether the user approved.
 */
public class OOBCompleteEvent extends OOBResultEvent {

    public OOBCompleteEvent() {
        this(false);
    }

    public OOBCompleteEvent(boolean success) {
        super(success, 0);
    }
}

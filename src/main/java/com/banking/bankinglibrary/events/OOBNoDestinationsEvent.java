package com.banking.bankinglibrary.events;

/**
 * Posted when the user has no phone number or address to receive an out-of-band code.
 */
public class OOBNoDestinationsEvent extends OOBResultEvent {

    public OOBNoDestinationsEvent() {
        super(false, 0);
    }
}

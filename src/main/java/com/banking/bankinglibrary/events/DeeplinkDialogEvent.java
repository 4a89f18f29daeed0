package com.banking.bankinglibrary.events;

/**
 * Posted when the user closes the error dialog of a deep link that could not be opened.
 */
public class DeeplinkDialogEvent extends DialogConfirmationEvent {

    public DeeplinkDialogEvent() {
        super();
    }

    public DeeplinkDialogEvent(int eventId) {
        super(eventId);
    }
}

package com.banking.bankinglibrary.events;

/**
 * Posted when the user answers a dialog of the out-of-band verification flow; the id is the chosen action.
 */
public class OOBDialogConfirmationEvent extends DialogConfirmationEvent {

    public OOBDialogConfirmationEvent() {
        super();
    }

    public OOBDialogConfirmationEvent(int eventId) {
        super(eventId);
    }
}

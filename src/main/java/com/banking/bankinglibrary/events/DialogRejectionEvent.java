package com.banking.bankinglibrary.events;

/**
 * Posted when the user turns a dialog down (its negative button); the id tells which dialog.
 */
public class DialogRejectionEvent extends DialogConfirmationEvent {

    public DialogRejectionEvent() {
        super();
    }

    public DialogRejectionEvent(int eventId) {
        super(eventId);
    }
}

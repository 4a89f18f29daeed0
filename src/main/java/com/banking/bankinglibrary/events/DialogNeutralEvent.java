package com.banking.bankinglibrary.events;

/**
 * Posted when the user presses a dialog's neutral button; the id tells which dialog.
 */
public class DialogNeutralEvent extends DialogConfirmationEvent {

    public DialogNeutralEvent() {
        super();
    }

    public DialogNeutralEvent(int eventId) {
        super(eventId);
    }
}

package com.banking.bankinglibrary.events;

/**
 * Posted when the user confirms a dialog that sends them back to the login screen.
 */
public class ExitToLoginScreenEvent extends DialogConfirmationEvent {

    public ExitToLoginScreenEvent() {
        super();
    }

    public ExitToLoginScreenEvent(int eventId) {
        super(eventId);
    }
}

package com.banking.bankinglibrary.components.errorhandler;

/**
 * A failed request as the screen handles it: what to do after the user closes the error dialog
 * (the action) and what the dialog shows (the container).
 */
public class ErrorStatus {

    /** What follows the error dialog. */
    public enum Action {
        /** Close the dialog and stay on the screen (the user can correct the input). */
        DISMISS,
        /** Close the dialog and leave the screen. */
        BACK,
        /** The session is over: sign the user out. */
        SESSION_TIMEOUT
    }

    private final Action action;
    private final ErrorStatusContainer container;

    public ErrorStatus(Action action, ErrorStatusContainer container) {
        this.action = action;
        this.container = container == null ? new ErrorStatusContainer() : container;
    }

    public Action getAction() {
        return action;
    }

    public ErrorStatusContainer getContainer() {
        return container;
    }

    public String getMessage() {
        return container.getDisplayMessage();
    }

    public int getTitleId() {
        return container.getTitleId();
    }
}

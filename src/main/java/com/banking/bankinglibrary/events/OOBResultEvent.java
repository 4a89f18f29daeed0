package com.banking.bankinglibrary.events;

/**
 * An out-of-band verification outcome: whether it succeeded, and the request it belongs to.
 */
public class OOBResultEvent extends DialogConfirmationEvent implements java.io.Serializable {

    private final boolean isSuccess;

    public OOBResultEvent(boolean success, int requestId) {
        super(requestId);
        this.isSuccess = success;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}

package com.banking.bankinglibrary.mcw;

/**
 * Why a cardless ATM withdrawal failed; travels in a Message under "KEY_ERROR" as its name.
 */
public enum MCWError {
    MCW_UNKNOWN_ERROR,
    MCW_OAUTH2_NETWORK_ERROR,
    MCW_TID_MISMATCH,
    MCW_INITIATE_BAD_REQUEST_ERROR,
    MCW_INTERACTION_NETWORK_ERROR,
    MCW_INITIATE_AUTH_ERROR;

    /** Whether the interaction id of the failed attempt is dropped (a new one is needed). */
    public boolean clearsInteractionId() {
        return this != MCW_INTERACTION_NETWORK_ERROR;
    }

    /** Whether the user may try again (rescan, re-authenticate or start over). */
    public boolean canRepeat() {
        return this != MCW_INTERACTION_NETWORK_ERROR;
    }

    /** Whether the withdrawal may be saved to finish later. */
    public boolean canSave() {
        return this != MCW_UNKNOWN_ERROR && this != MCW_INITIATE_BAD_REQUEST_ERROR;
    }

    public boolean canCancel() {
        return true;
    }

    public boolean canLogout() {
        return true;
    }
}

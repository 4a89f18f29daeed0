package com.banking.bankinglibrary.mcw;

import com.banking.bankinglibrary.R;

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

    public int getErrorTtlResId() {
        return R.string.mcw_error_title;
    }

    public int getErrorMsgResId() {
        switch (this) {
            case MCW_OAUTH2_NETWORK_ERROR:
                return R.string.mcw_error_oauth2_network;
            case MCW_TID_MISMATCH:
                return R.string.mcw_error_tid_mismatch;
            case MCW_INITIATE_BAD_REQUEST_ERROR:
                return R.string.mcw_error_initiate_bad_request;
            case MCW_INTERACTION_NETWORK_ERROR:
                return R.string.mcw_error_interaction_network;
            case MCW_INITIATE_AUTH_ERROR:
                return R.string.mcw_error_initiate_auth;
            default:
                return R.string.mcw_error_unknown;
        }
    }
}

package com.banking.bankinglibrary.mcw;

/**
 * Why a cardless ATM withdrawal failed; travels in a Message under "KEY_ERROR" as its name.
 */
public enum MCWError {
    MCW_UNKNOWN_ERROR,
    MCW_OAUTH2_NETWORK_ERROR,
    MCW_TID_MISMATCH,
    MCW_INITIATE_BAD_REQUEST_ERROR,
    MCW_INTERACTION_NETWORK_ERROR
}

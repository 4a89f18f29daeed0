package com.banking.bankinglibrary.mcw;

/**
 * The steps of a cardless ATM withdrawal as MCWServiceActivity shows them; a state travels in
 * a Message as its ordinal.
 */
public enum MCWServiceState {
    IDLE,
    FETCH_AUTH_TOKEN,
    INITIATE_TRANSACTION,
    RESULT_SUCCESS,
    RESULT_FAILED
}

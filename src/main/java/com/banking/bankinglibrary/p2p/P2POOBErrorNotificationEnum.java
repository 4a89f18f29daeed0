package com.banking.bankinglibrary.p2p;

/**
 * Why an out-of-band (OOB) step of a P2P flow ended: no error, a service error, or no
 * destinations to send the code to. Passed between screens as a Serializable extra.
 */
public enum P2POOBErrorNotificationEnum {
    OOB_ERROR_NONE,
    OOB_SERVICE_ERROR,
    OOB_NO_DESTINATIONS
}

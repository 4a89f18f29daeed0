package com.banking.bankinglibrary.model.datacontainer.RDC;

/**
 * Where a remote check deposit stands.
 */
public enum RemoteDepositStatus {
    SUBMITTED,
    APPROVED,
    REJECTED,
    CANCELLED,
    SPLIT
}

package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * How a payment on hold is to be verified.
 */
public enum P2PMitigationChannelEnum {
    MOBILE,
    EMAIL
}

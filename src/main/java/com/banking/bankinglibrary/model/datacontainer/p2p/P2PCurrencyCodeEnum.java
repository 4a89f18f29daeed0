package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * The currencies of person-to-person amounts.
 */
public enum P2PCurrencyCodeEnum {
    USD
}

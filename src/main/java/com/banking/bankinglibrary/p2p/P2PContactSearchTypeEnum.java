/*
 * Lists the kinds of contact search: P2P, local phone and local email.
 */
package com.banking.bankinglibrary.p2p;

public enum P2PContactSearchTypeEnum {
    P2P,
    LOCAL_PHONE,
    LOCAL_EMAIL,
    ;
}

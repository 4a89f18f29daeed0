/*
 * Two outcomes a payment flow can be told to take: continue the payment or fail it.
 */
package com.banking.bankinglibrary.p2p;

public enum P2POOBNotificationEnum {
    CONTINUE_PAYMENT,
    FAIL_PAYMENT;
}

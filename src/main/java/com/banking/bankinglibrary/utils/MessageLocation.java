package com.banking.bankinglibrary.utils;

public enum MessageLocation {
    MOBILE_LOGOUT,
    MOBILE_ACCOUNT_CARD,
    MOBILE_ACCOUNT_TOP_1,
    MOBILE_ACCOUNT_TOP_2,
    MOBILE_ACCOUNT_TOP_3;

    // get an array of all available locations in the enum.
    public static MessageLocation[] getAllLocations() {
        // Returns a fresh array on each call, in declaration order. A new constant must be added
        // here by hand.
        return new MessageLocation[]{ MOBILE_LOGOUT, MOBILE_ACCOUNT_CARD, MOBILE_ACCOUNT_TOP_1,  MOBILE_ACCOUNT_TOP_2,  MOBILE_ACCOUNT_TOP_3 };
    }
}

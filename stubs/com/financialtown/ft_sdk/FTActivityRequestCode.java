// Stand-in for the financialtown (PopIO) video SDK's request codes for the screens it starts.
package com.financialtown.ft_sdk;

public enum FTActivityRequestCode {
    TERMS(7001),
    RATING(7002);

    private final int value;

    FTActivityRequestCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

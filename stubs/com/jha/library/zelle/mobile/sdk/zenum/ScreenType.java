// Stand-in for the Zelle mobile SDK's screen enum: the screens the SDK can open on.
package com.jha.library.zelle.mobile.sdk.zenum;

public enum ScreenType {
    LANDING_SCREEN,
    SEND_MONEY,
    REQUEST_MONEY,
    VIEW_ACTIVITY,
    SETTINGS;

    /** The screen's name as the SDK's launch call takes it. */
    public String getValue() {
        return name();
    }
}

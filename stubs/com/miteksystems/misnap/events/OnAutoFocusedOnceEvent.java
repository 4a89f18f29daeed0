// Stand-in for Mitek MiSnap's OnAutoFocusedOnceEvent (the SDK's event-bus messages between the camera fragment and its host).
package com.miteksystems.misnap.events;

public class OnAutoFocusedOnceEvent {
    public final boolean isFocused;

    public OnAutoFocusedOnceEvent(boolean isFocused) {
        this.isFocused = isFocused;
    }
}

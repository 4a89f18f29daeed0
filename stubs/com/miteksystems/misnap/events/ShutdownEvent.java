// Stand-in for Mitek MiSnap's ShutdownEvent (the SDK's event-bus messages between the camera fragment and its host).
package com.miteksystems.misnap.events;

public class ShutdownEvent {
    public final int shutdownReason;
    public final String errorReason;

    public ShutdownEvent(int shutdownReason, String errorReason) {
        this.shutdownReason = shutdownReason;
        this.errorReason = errorReason;
    }
}

// Stand-in for Mitek MiSnap's TorchStateEvent (the SDK's event-bus messages between the camera fragment and its host).
package com.miteksystems.misnap.events;

public class TorchStateEvent {
    /** "GET" asks for the torch state, "SET" switches it. */
    public final String function;
    public final boolean torchOn;

    public TorchStateEvent(String function) {
        this(function, false);
    }

    public TorchStateEvent(String function, boolean torchOn) {
        this.function = function;
        this.torchOn = torchOn;
    }
}

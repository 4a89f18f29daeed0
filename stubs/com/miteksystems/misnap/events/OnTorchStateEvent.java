// Stand-in for Mitek MiSnap's OnTorchStateEvent (the SDK's event-bus messages between the camera fragment and its host).
package com.miteksystems.misnap.events;

public class OnTorchStateEvent {
    /** -1 no torch, 0 off, 1 on. */
    public final int currentTorchState;

    public OnTorchStateEvent(int currentTorchState) {
        this.currentTorchState = currentTorchState;
    }
}

// Stand-in for Mitek MiSnap's OnCapturedFrameEvent (the SDK's event-bus messages between the camera fragment and its host).
package com.miteksystems.misnap.events;

public class OnCapturedFrameEvent {
    /** Holds the photo as JPEG bytes under "com.miteksystems.misnap.PICTURE". */
    public final android.content.Intent returnIntent;

    public OnCapturedFrameEvent(android.content.Intent returnIntent) {
        this.returnIntent = returnIntent;
    }
}

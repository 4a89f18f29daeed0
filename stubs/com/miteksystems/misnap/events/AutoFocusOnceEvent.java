// Stand-in for Mitek MiSnap's AutoFocusOnceEvent (the SDK's event-bus messages between the camera fragment and its host).
package com.miteksystems.misnap.events;

public class AutoFocusOnceEvent {
}

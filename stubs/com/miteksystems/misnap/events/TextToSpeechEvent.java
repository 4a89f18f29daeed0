// Stand-in for Mitek MiSnap's TextToSpeechEvent (the SDK's event-bus messages between the camera fragment and its host).
package com.miteksystems.misnap.events;

public class TextToSpeechEvent {
    /** A string resource to speak, or -1 when spokenTextString is spoken. */
    public final int spokenTextId;
    public final String spokenTextString;
    public final int delayMs;

    public TextToSpeechEvent(int spokenTextId) {
        this.spokenTextId = spokenTextId;
        this.spokenTextString = null;
        this.delayMs = 0;
    }

    public TextToSpeechEvent(String spokenTextString) {
        this.spokenTextId = -1;
        this.spokenTextString = spokenTextString;
        this.delayMs = 0;
    }
}

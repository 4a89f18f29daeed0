package events;

/**
 * Posted when the user asks for the out-of-band code again: by text or by call, and whether a
 * wrong answer was already given.
 */
public class ResendOobEvent {
    public final boolean useSms;
    public final boolean invalidAttempt;

    public ResendOobEvent(boolean useSms, boolean invalidAttempt) {
        this.useSms = useSms;
        this.invalidAttempt = invalidAttempt;
    }
}

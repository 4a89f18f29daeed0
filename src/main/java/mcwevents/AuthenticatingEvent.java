package mcwevents;

/**
 * Posted by the MCW client while it authenticates the withdrawal.
 */
public class AuthenticatingEvent {

    public AuthenticatingEvent() {
    }
}

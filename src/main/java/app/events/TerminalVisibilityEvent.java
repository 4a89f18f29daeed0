package app.events;

/**
 * Posted when the MCW terminal screen is shown.
 */
public class TerminalVisibilityEvent {

    public TerminalVisibilityEvent() {
    }
}

package events;

/**
 * Posted when the user leaves mobile cash withdrawal; the MCW screen closes.
 */
public class McwExitEvent {

    public McwExitEvent() {
    }
}

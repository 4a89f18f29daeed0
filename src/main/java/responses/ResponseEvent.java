package responses;

/**
 * A reply of the merchant (common payee) search, posted on the bus; its type tells the result
 * from the failures.
 */
public class ResponseEvent {

    public enum EventType {
        MERCHANT_SEARCH_SERVER,
        PARSER_ERROR_EVENT,
        CROSSTALK_ERROR_EVENT,
        TIMEOUT_ERROR_EVENT
    }

    private final EventType eventType;

    public ResponseEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}

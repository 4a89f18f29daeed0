package notifications.mais.results;

import com.banking.bankinglibrary.notifications.mais.MessageEventTypes;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;

/**
 * Answer of a GET_EVENT_TYPES request: the alert event types the FI offers.
 */
public class EventTypesResponse extends MAISResponse {

    private final MessageEventTypes eventTypes;

    public EventTypesResponse(MessageEventTypes eventTypes) {
        super(MAISEventEnum.GET_EVENT_TYPES);
        this.eventTypes = eventTypes;
    }

    public MessageEventTypes getEventTypes() {
        return eventTypes;
    }
}

package notifications.mais.results;

import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;

/**
 * Which subscription a failed MAIS request was about: its id, its event type and the account text
 * the screen shows with the error.
 */
public class ServiceErrorDetail {

    private final String subscriptionId;
    private final EventTypeEnum eventType;
    private final String message;

    public ServiceErrorDetail(String subscriptionId, EventTypeEnum eventType, String message) {
        this.subscriptionId = subscriptionId;
        this.eventType = eventType;
        this.message = message;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public EventTypeEnum getEventType() {
        return eventType;
    }

    public String getMessage() {
        return message;
    }
}

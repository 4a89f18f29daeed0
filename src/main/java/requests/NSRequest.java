package requests;

import app.destinations.DestinationEventCallback;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * A request of the notification-service (push destination) flow: which event it is and whom to
 * tell the result. NSRequestExecutor dispatches on the event type.
 */
public abstract class NSRequest {

    private final NSEventEnum eventType;
    private final DestinationEventCallback callback;

    protected NSRequest(NSEventEnum eventType, DestinationEventCallback callback) {
        this.eventType = eventType;
        this.callback = callback;
    }

    public NSEventEnum getEventType() {
        return eventType;
    }

    public DestinationEventCallback getCallback() {
        return callback;
    }
}

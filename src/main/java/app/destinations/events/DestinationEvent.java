package app.destinations.events;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * Successful answer of a notification-service (push destination) request; the action tells which.
 */
public abstract class DestinationEvent {

    private final NSEventEnum action;

    protected DestinationEvent(NSEventEnum action) {
        this.action = action;
    }

    public NSEventEnum getAction() {
        return action;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{action=" + action + '}';
    }
}

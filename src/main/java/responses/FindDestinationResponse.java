package responses;

import app.destinations.events.DestinationEvent;

import com.banking.bankinglibrary.notifications.ns.Destination;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * The stored destination a find request looked up (null when none matched).
 */
public class FindDestinationResponse extends DestinationEvent {

    private final Destination destination;

    public FindDestinationResponse(NSEventEnum action, Destination destination) {
        super(action);
        this.destination = destination;
    }

    public Destination getDestination() {
        return destination;
    }
}

/*
 * Carries the DestinationList returned by a successful get-destinations request, tagged with
 * GET_DESTINATIONS so a listener that checks getAction knows it can read getDestinations.
 */
package app.destinations.events;

import com.banking.bankinglibrary.notifications.ns.DestinationList;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * The customer's push destinations as the service lists them.
 */
public class GetDestinationsSuccessEvent extends DestinationEvent {

    private final DestinationList destinations;

    public GetDestinationsSuccessEvent(DestinationList destinations) {
        super(NSEventEnum.GET_DESTINATIONS);
        this.destinations = destinations;
    }

    public DestinationList getDestinations() {
        return destinations;
    }
}

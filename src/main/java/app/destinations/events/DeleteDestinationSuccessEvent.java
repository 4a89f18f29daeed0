/*
 * Carries the id of the push destination that a successful delete request removed, tagged with the
 * DELETE_DESTINATION action for listeners.
 */
package app.destinations.events;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * A push destination was deleted.
 */
public class DeleteDestinationSuccessEvent extends DestinationEvent {

    private final String destinationId;

    public DeleteDestinationSuccessEvent(String destinationId) {
        super(NSEventEnum.DELETE_DESTINATION);
        this.destinationId = destinationId;
    }

    public String getDestinationId() {
        return destinationId;
    }
}

/*
 * A DestinationEvent with no payload; the NSEventEnum action passed in is the only data it
 * carries.
 */
package responses;

import app.destinations.events.DestinationEvent;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * The device's destination tracking was cleared.
 */
public class RemoveTrackingResponse extends DestinationEvent {

    public RemoveTrackingResponse(NSEventEnum action) {
        super(action);
    }
}

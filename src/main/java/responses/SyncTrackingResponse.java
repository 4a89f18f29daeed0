/*
 * Payload-free DestinationEvent whose given NSEventEnum action is all it records.
 */
package responses;

import app.destinations.events.DestinationEvent;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * The device's destination tracking was saved.
 */
public class SyncTrackingResponse extends DestinationEvent {

    public SyncTrackingResponse(NSEventEnum action) {
        super(action);
    }
}

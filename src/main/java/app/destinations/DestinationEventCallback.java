package app.destinations;

import app.destinations.events.DestinationEvent;

import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;

/**
 * Callback interface to report the results of destination operations
 */
public interface DestinationEventCallback {

    /**
     * Receives the success event of a destination operation; failures go to onError.
     */
    void onSuccess(DestinationEvent destinationEvent);

    void onError(NSErrorEvent error);
}

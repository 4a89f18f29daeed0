package requests;

import app.destinations.DestinationEventCallback;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * Clears the saved registration of the device's destination.
 */
public class RemoveTrackingRequest extends NSRequest {

    public RemoveTrackingRequest(DestinationEventCallback callback) {
        super(NSEventEnum.REMOVE_TRACKING, callback);
    }
}

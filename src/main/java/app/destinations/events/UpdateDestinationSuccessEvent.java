package app.destinations.events;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * The push destination of this device was updated.
 */
public class UpdateDestinationSuccessEvent extends DestinationEvent {

    public UpdateDestinationSuccessEvent() {
        super(NSEventEnum.UPDATE_DESTINATION);
    }
}

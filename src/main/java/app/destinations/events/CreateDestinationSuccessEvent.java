package app.destinations.events;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * The push destination of this device was created.
 */
public class CreateDestinationSuccessEvent extends DestinationEvent {

    public CreateDestinationSuccessEvent() {
        super(NSEventEnum.CREATE_DESTINATION);
    }
}

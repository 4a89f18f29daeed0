package requests;

import app.destinations.DestinationEventCallback;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * Looks up, in the stored destinations, the one with the server id (or, failing that, the push
 * destination with this contact info). No network call.
 */
public class FindDestinationRequest extends NSRequest {

    private final String destinationId;
    private final String contactInfo;

    public FindDestinationRequest(String destinationId, String contactInfo, DestinationEventCallback callback) {
        super(NSEventEnum.FIND_DESTINATION, callback);
        this.destinationId = destinationId;
        this.contactInfo = contactInfo;
    }

    /** The server id looked up first ("ID_NOT_SET" when there is none). */
    public String getDestinationId() {
        return destinationId;
    }

    public String getContactInfo() {
        return contactInfo;
    }
}

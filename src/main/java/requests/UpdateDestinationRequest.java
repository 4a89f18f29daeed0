/*
 * Sets up a DestinationRequest of type UPDATE_DESTINATION that uses HTTP PUT on the given url,
 * with the given headers and callback. It holds the changed destination, readable through
 * getDestination, for the life of the request.
 */
package requests;

import java.util.Map;

import app.destinations.DestinationEventCallback;
import app.destinations.requests.DestinationRequest;

import com.banking.bankinglibrary.notifications.ns.Destination;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.di.mobilesdk.network.HttpMethod;

/**
 * Writes a changed destination back to the server.
 */
public class UpdateDestinationRequest extends DestinationRequest {

    private final Destination destination;

    public UpdateDestinationRequest(String url, Map<String, String> headers, DestinationEventCallback callback,
                                    Destination destination) {
        super(NSEventEnum.UPDATE_DESTINATION, url, HttpMethod.PUT, headers, callback);
        this.destination = destination;
    }

    public Destination getDestination() {
        return destination;
    }
}

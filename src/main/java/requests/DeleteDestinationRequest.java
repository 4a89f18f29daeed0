/*
 * Carries one destination id for a DELETE call to the given URL. The event type and method are
 * fixed by the constructor, and the id is kept unchanged for whoever builds the call.
 */
package requests;

import java.util.Map;

import app.destinations.DestinationEventCallback;
import app.destinations.requests.DestinationRequest;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.di.mobilesdk.network.HttpMethod;

/**
 * Removes one destination (by its server id) from the account.
 */
public class DeleteDestinationRequest extends DestinationRequest {

    private final String destinationId;

    public DeleteDestinationRequest(String url, Map<String, String> headers, DestinationEventCallback callback,
                                    String destinationId) {
        // The id is stored as given, with no check for null or empty.
        super(NSEventEnum.DELETE_DESTINATION, url, HttpMethod.DELETE, headers, callback);
        this.destinationId = destinationId;
    }

    public String getDestinationId() {
        return destinationId;
    }
}

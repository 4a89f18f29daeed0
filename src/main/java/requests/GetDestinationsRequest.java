/*
 * Adds nothing to its superclass except the fixed GET_DESTINATIONS event and GET method. Callers
 * give only the URL, the headers and the callback that receives the outcome.
 */
package requests;

import java.util.Map;

import app.destinations.DestinationEventCallback;
import app.destinations.requests.DestinationRequest;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.di.mobilesdk.network.HttpMethod;

/**
 * Reads the account's destinations from the server.
 */
public class GetDestinationsRequest extends DestinationRequest {

    public GetDestinationsRequest(String url, Map<String, String> headers, DestinationEventCallback callback) {
        super(NSEventEnum.GET_DESTINATIONS, url, HttpMethod.GET, headers, callback);
    }
}

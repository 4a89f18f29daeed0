package app.destinations.requests;

import java.util.Map;

import app.destinations.DestinationEventCallback;
import network.ApiCall;
import requests.NSRequest;

import com.android.volley.Request;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.di.mobilesdk.network.HttpMethod;

/**
 * A notification-service request sent to the destinations server: its URL and HTTP method and the
 * signed headers (whose tid the answer must carry back).
 */
public abstract class DestinationRequest extends NSRequest {

    private final ApiCall endpoint;
    private final Map<String, String> headers;

    protected DestinationRequest(NSEventEnum eventType, String url, HttpMethod method,
                                 Map<String, String> headers, DestinationEventCallback callback) {
        super(eventType, callback);
        this.endpoint = new ApiCall(url, method, Request.Priority.HIGH);
        this.headers = headers;
    }

    public ApiCall getEndpoint() {
        return endpoint;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}

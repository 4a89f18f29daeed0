/*
 * Holds the data for a create-destination call. The shared request fields go to
 * DestinationRequest, and five immutable values describing the device and its delivery channel are
 * kept for whoever builds the call. The event type and HTTP method are fixed by the constructor,
 * so callers supply only the URL, headers, callback and those five values.
 */
package requests;

import java.util.Map;

import app.destinations.DestinationEventCallback;
import app.destinations.requests.DestinationRequest;

import com.banking.bankinglibrary.notifications.ns.Destination;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.di.mobilesdk.network.HttpMethod;

/**
 * Registers this device (its push token as contact info) as a destination of the account.
 */
public class CreateDestinationRequest extends DestinationRequest {

    /**
     * All five fields are set once in the constructor and are stored exactly as passed, nulls
     * included, since nothing here checks them.
     */
    private final String deviceInfo;
    private final String phoneDetails;
    private final String contactInfo;
    private final Destination.Protocol protocol;
    private final String platform;

    public CreateDestinationRequest(String url, Map<String, String> headers, DestinationEventCallback callback,
                                    String deviceInfo, String phoneDetails, String contactInfo,
                                    Destination.Protocol protocol, String platform) {
        // Fixing the event and method here means every instance of this class is a
        // CREATE_DESTINATION POST.
        super(NSEventEnum.CREATE_DESTINATION, url, HttpMethod.POST, headers, callback);
        this.deviceInfo = deviceInfo;
        this.phoneDetails = phoneDetails;
        this.contactInfo = contactInfo;
        this.protocol = protocol;
        this.platform = platform;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getPhoneDetails() {
        return phoneDetails;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public Destination.Protocol getProtocol() {
        return protocol;
    }

    public String getPlatform() {
        return platform;
    }
}

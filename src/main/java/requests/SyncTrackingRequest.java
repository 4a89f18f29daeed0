/*
 * Holds the destination id, contact info and customer id for an NSRequest of type SYNC_TRACKING,
 * which reports through the given callback. The three values are fixed at construction and read
 * back through the getters.
 */
package requests;

import app.destinations.DestinationEventCallback;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * Saves on the device which destination (id, contact info) is registered for which customer.
 */
public class SyncTrackingRequest extends NSRequest {

    private final String destinationId;
    private final String contactInfo;
    private final String customerId;

    public SyncTrackingRequest(String destinationId, String contactInfo, String customerId,
                               DestinationEventCallback callback) {
        super(NSEventEnum.SYNC_TRACKING, callback);
        this.destinationId = destinationId;
        this.contactInfo = contactInfo;
        this.customerId = customerId;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public String getCustomerId() {
        return customerId;
    }
}

package com.banking.bankinglibrary.model.datacontainer.payee;

/**
 * Marker type for the public parcel constructor of {@link RecurringPayment}.
 */
final public class RecurringAccessMarker {
    /*
     * Intentionally empty
     */
}

package com.banking.bankinglibrary.model.datacontainer.payee;

/**
 * Marker type for the public parcel and copy constructors of {@link PaymentAction} and its
 * inner classes.
 */
final public class ActionAccessMarker {
    /*
     * Intentionally empty
     */
}

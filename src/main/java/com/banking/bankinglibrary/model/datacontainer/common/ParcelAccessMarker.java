package com.banking.bankinglibrary.model.datacontainer.common;

/**
 * Marker type in the signature of the Parcel constructor, which is meant to be
 * called through the Parcelable.Creator only.
 */
public final class ParcelAccessMarker {

}

/*
 * Carries an account's routing transit number and parcels it as a single string.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import android.os.Parcel
import android.os.Parcelable

/**
 * The bank details the mobile-cash vendor keeps beside an account number.
 */
data class PelnoViaVisaInfo(
    val routingTransitNumber: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(routingTransitNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PelnoViaVisaInfo> {
        override fun createFromParcel(parcel: Parcel): PelnoViaVisaInfo {
            // The !! makes a null string fail at once with NullPointerException rather than
            // produce an object whose non-null property holds null.
            return PelnoViaVisaInfo(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PelnoViaVisaInfo?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * An immutable enrolled account that Android can pass between components as a Parcelable.
 * writeToParcel writes the four strings and then the status name, and CREATOR reads them back in
 * that same order, rebuilding the status with valueOf.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import android.os.Parcel
import android.os.Parcelable

/**
 * An account enrolled with the mobile-cash vendor; orders are placed against its id.
 */
data class PelnoViaAccount(
    val id: String,
    val pelnoViaCustomerId: String,
    val institutionUserId: String,
    val accountNumber: String,
    val status: PelnoViaAccountStatus
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(pelnoViaCustomerId)
        parcel.writeString(institutionUserId)
        parcel.writeString(accountNumber)
        // The status travels by name, so createFromParcel's valueOf must find that same constant.
        parcel.writeString(status.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PelnoViaAccount> {
        override fun createFromParcel(parcel: Parcel): PelnoViaAccount {
            // Each !! fails with NullPointerException on a null string instead of building an
            // account whose non-null fields hold null.
            return PelnoViaAccount(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                PelnoViaAccountStatus.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<PelnoViaAccount?> {
            return arrayOfNulls(size)
        }
    }
}

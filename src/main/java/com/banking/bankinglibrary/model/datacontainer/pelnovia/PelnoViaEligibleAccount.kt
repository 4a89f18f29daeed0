/*
 * Holds an account number paired with its PelnoViaVisaInfo. Moshi can read it from JSON, and it
 * can be passed between Android components as a Parcelable.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PelnoViaEligibleAccount(
    val accountNumber: String,
    val additionalInfo: PelnoViaVisaInfo
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountNumber)
        // The nested info is written into the same parcel right after the string, so
        // createFromParcel must read the two fields in this exact order.
        additionalInfo.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PelnoViaEligibleAccount> {
        override fun createFromParcel(parcel: Parcel): PelnoViaEligibleAccount {
            return PelnoViaEligibleAccount(
                parcel.readString()!!,
                PelnoViaVisaInfo.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PelnoViaEligibleAccount?> {
            return arrayOfNulls(size)
        }
    }
}

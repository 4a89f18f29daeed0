/*
 * Carries a currency string and an amount across Android Parcels in a fixed field order.
 */
package com.banking.nydig.network.models.response

import android.os.Parcel
import android.os.Parcelable

data class CurrencyAmount(
    val currency: String,
    val amount: Double
) :Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(currency)
        dest.writeDouble(amount)
    }

    class Creator : Parcelable.Creator<CurrencyAmount> {
        /**
         * Reads in write order, string then double; the !! throws if the string slot holds null,
         * which writeToParcel never writes because currency is non-null.
         */
        override fun createFromParcel(parcel: Parcel): CurrencyAmount {
            return CurrencyAmount(parcel.readString()!!, parcel.readDouble())
        }

        override fun newArray(size: Int): Array<CurrencyAmount?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CurrencyAmount> = Creator()
    }
}

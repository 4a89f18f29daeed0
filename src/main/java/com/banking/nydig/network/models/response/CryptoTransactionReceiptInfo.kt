/*
 * Holds a receipt's name, source, address and optional phone. Moshi builds it from JSON through
 * the generated adapter, and it travels between Android components as a Parcelable. formattedPhone
 * gives a display form of the phone.
 */
package com.banking.nydig.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CryptoTransactionReceiptInfo(
    val name: String,
    val source: String,
    val address: Address,
    val phone: String?
) : Parcelable {

    /**
     * Format phone with parenthesis and dash
     */
    fun formattedPhone(): String {
        // A phone that doesn't match the pattern is returned unchanged, and a null phone gives an
        // empty string.
        phone?.let {
            val m = PHONE_NUM_PATTERN.matcher(it)
            return if (m.matches()) "(${m.group(1)}) ${m.group(2)}-${m.group(3)}" else it
        }
        return ""
    }

    //region : Parcelable implementation
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Fields are written in the same order createFromParcel reads them, because a Parcel
        // stores only values and no field names.
        dest.writeString(name)
        dest.writeString(source)
        // Address writes its fields in place here, and Address.CREATOR reads them back at the same
        // position.
        address.writeToParcel(dest, flags)
        dest.writeString(phone)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CryptoTransactionReceiptInfo> {
        override fun createFromParcel(parcel: Parcel): CryptoTransactionReceiptInfo {
            return CryptoTransactionReceiptInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                Address.CREATOR.createFromParcel(parcel),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CryptoTransactionReceiptInfo?> {
            return arrayOfNulls(size)
        }
    }
    //endregion
}

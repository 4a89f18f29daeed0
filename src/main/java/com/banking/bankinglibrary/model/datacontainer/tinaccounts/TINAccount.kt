/*
 * Describes one tax-id location with its flags, and parcels it together with the accounts attached
 * after construction.
 */
package com.banking.bankinglibrary.model.datacontainer.tinaccounts

import android.os.Parcel
import android.os.Parcelable
import com.banking.bankinglibrary.model.datacontainer.common.Account

/**
 * One business location (TIN) the user may act for, with the accounts loaded for it.
 */
data class TINAccount(
    val locationName: String?,
    val productUserGuid: String?,
    val isDefaultLocation: Boolean = false,
    val isActive: Boolean = false,
    val isRetailTin: Boolean = false,
    val isEnableRetailTinTransfers: Boolean = false
) : Parcelable {

    /**
     * It lives outside the constructor, so the data class's equals, hashCode and copy ignore it.
     * Null means no accounts are loaded.
     */
    var accounts: List<Account>? = null

    fun clearAccounts() {
        accounts = null
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(locationName)
        dest.writeString(productUserGuid)
        // The four flags go as one boolean array in this fixed order, which createFromParcel reads
        // by index 0 to 3.
        dest.writeBooleanArray(booleanArrayOf(isDefaultLocation, isActive, isRetailTin, isEnableRetailTinTransfers))
        // A null list is written as such, and createTypedArrayList returns null for it.
        dest.writeTypedList(accounts)
    }

    companion object CREATOR : Parcelable.Creator<TINAccount> {
        override fun createFromParcel(source: Parcel): TINAccount {
            val locationName = source.readString()
            val productUserGuid = source.readString()
            // The size must equal the four flags written, or readBooleanArray fails.
            val flags = BooleanArray(4)
            source.readBooleanArray(flags)
            return TINAccount(locationName, productUserGuid, flags[0], flags[1], flags[2], flags[3]).apply {
                // Read last because it was written last, and set after construction because it is
                // not a constructor parameter.
                accounts = source.createTypedArrayList(Account.CREATOR)
            }
        }

        override fun newArray(size: Int): Array<TINAccount?> = arrayOfNulls(size)
    }
}

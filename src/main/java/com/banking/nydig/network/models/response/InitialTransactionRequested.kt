/*
 * Carries a requested crypto transaction's amount or quantity, checking account details and side
 * between Android components as a Parcelable. writeToParcel and Creator.createFromParcel must
 * handle the fields in exactly the same order and format, and CREATOR exposes the Creator where
 * Android looks for it.
 */
package com.banking.nydig.network.models.response

import android.os.Parcel
import android.os.Parcelable

data class InitialTransactionRequested(
    val amount: Double? = null,
    val quantity: Double? = null,
    val checkingAccountName: String,
    val checkingAccountId: String,
    val checkingAccountBalance: Double,
    val transactionSide: CryptoTransactionSide,
):  Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are prefixed with a presence flag (0 = null, 1 = present)
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(amount)
        }
        if (quantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(quantity)
        }
        parcel.writeString(checkingAccountName)
        parcel.writeString(checkingAccountId)
        parcel.writeDouble(checkingAccountBalance)
        // The side is stored by enum constant name, so renaming a constant makes valueOf throw
        // when reading a parcel written under the old name.
        parcel.writeString(transactionSide.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<InitialTransactionRequested> {
        override fun createFromParcel(parcel: Parcel): InitialTransactionRequested {
            // Kotlin evaluates these arguments in the order written, which matches the write
            // order; for example a null amount wrote a 0 flag, so readInt returns 0 and no double
            // is read for it.
            return InitialTransactionRequested(
                amount = if (parcel.readInt() == 0) null else parcel.readDouble(),
                quantity = if (parcel.readInt() == 0) null else parcel.readDouble(),
                checkingAccountName = parcel.readString()!!,
                checkingAccountId = parcel.readString()!!,
                checkingAccountBalance = parcel.readDouble(),
                transactionSide = CryptoTransactionSide.valueOf(parcel.readString()!!)
            )
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<InitialTransactionRequested?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InitialTransactionRequested> = Creator()
    }
}

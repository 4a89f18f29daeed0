/*
 * Wraps an account feature card together with two grouping flags and makes the pair Parcelable by
 * hand. writeToParcel and CardModelCreator must stay in step, because the fields are read back in
 * the same order they were written.
 */
package com.banking.accounts.models

import android.os.Parcel
import android.os.Parcelable
import com.banking.core.models.response.AccountsResponseModel

data class AccountCardModel(
    val accountFeatureCardModel: AccountsResponseModel.AccountFeatureCardModel,
    val isGroupingEnabled : Boolean,
    val isFavoriteGroup : Boolean,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The card is written first, and then each flag as 1 or 0; createFromParcel reads them
        // back in this order and treats any nonzero int as true.
        dest.writeParcelable(accountFeatureCardModel, flags)
        dest.writeInt(if (isGroupingEnabled) 1 else 0)
        dest.writeInt(if (isFavoriteGroup) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class CardModelCreator : Parcelable.Creator<AccountCardModel> {
        override fun createFromParcel(source: Parcel): AccountCardModel {
            return AccountCardModel(
                source.readParcelable<Parcelable>(AccountCardModel::class.java.classLoader) as AccountsResponseModel.AccountFeatureCardModel,
                source.readInt() != 0,
                source.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<AccountCardModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountCardModel> = CardModelCreator()
    }
}

/*
 * Parcelable screen argument with no fields. Writing stores nothing and the parcel constructor
 * reads nothing, so each unparcelled copy is a fresh empty instance.
 */
package com.beltera.mcs.sdk

import android.os.Parcel
import android.os.Parcelable

class CardAppScreenParams() : Parcelable {
    constructor(parcel: Parcel) : this()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    /**
     * Named CREATOR so Android's Parcelable lookup finds the static field it requires.
     */
    companion object CREATOR : Parcelable.Creator<CardAppScreenParams> {
        override fun createFromParcel(parcel: Parcel): CardAppScreenParams {
            return CardAppScreenParams(parcel)
        }

        override fun newArray(size: Int): Array<CardAppScreenParams?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Parcelable theme carrier with no state. writeToParcel writes nothing and createFromParcel
 * returns a new instance without reading the parcel, so the two sides stay consistent.
 */
package com.zenrolix.widgets

import android.os.Parcel
import android.os.Parcelable

public class UiTheme : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }

    public companion object CREATOR : Parcelable.Creator<UiTheme> {
        override fun createFromParcel(parcel: Parcel): UiTheme {
            return UiTheme()
        }

        override fun newArray(size: Int): Array<UiTheme?> {
            return arrayOfNulls(size)
        }
    }
}

package com.banking.bankinglibrary.adapters

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * Only a marker int goes into the parcel, and reading it back yields a plain FAQView, so a Header
 * title or an Item's question, answer and state do not survive parcelling.
 */
open class FAQView : Parcelable {

    @SuppressLint("ParcelCreator")
    data class Header(val title: String) : FAQView()


    @SuppressLint("ParcelCreator")
    data class Item(val question: String, var answer: String, var isExpanded: Boolean) : FAQView()


    // Parcelable
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FAQView> = FAQViewCreator()
    }

    class FAQViewCreator : Parcelable.Creator<FAQView> {

        override fun createFromParcel(parcel: Parcel): FAQView {
            parcel.readInt()
            return FAQView()
        }

        override fun newArray(size: Int): Array<FAQView?> {
            return arrayOfNulls(size)
        }
    }
}

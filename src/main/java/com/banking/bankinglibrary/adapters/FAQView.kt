/*
 * Models FAQ rows as a plain FAQView, a titled Header, or an Item with a question, an editable
 * answer and an expanded flag.
 */
package com.banking.bankinglibrary.adapters

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * A marker int and the row's fields go into the parcel, and reading it back rebuilds the matching
 * Header, Item or plain FAQView.
 */
open class FAQView : Parcelable {

    /**
     * The subclasses use the base class's CREATOR instead of declaring their own.
     */
    @SuppressLint("ParcelCreator")
    data class Header(val title: String) : FAQView()


    @SuppressLint("ParcelCreator")
    data class Item(val question: String, var answer: String, var isExpanded: Boolean) : FAQView()


    // Parcelable
    override fun describeContents(): Int = 0

    /**
     * Markers are 1 for plain, 2 for Header and 3 for Item. Item("Q", "A", true) writes 3, "Q",
     * "A", 1, and createFromParcel must read the fields in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        when (this) {
            is Header -> {
                dest.writeInt(2)
                dest.writeString(title)
            }
            is Item -> {
                dest.writeInt(3)
                dest.writeString(question)
                dest.writeString(answer)
                dest.writeInt(if (isExpanded) 1 else 0)
            }
            else -> dest.writeInt(1)
        }
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, which is where Android looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FAQView> = FAQViewCreator()
    }

    class FAQViewCreator : Parcelable.Creator<FAQView> {

        override fun createFromParcel(parcel: Parcel): FAQView {
            return when (parcel.readInt()) {
                // Null strings read back as empty strings.
                2 -> Header(parcel.readString() ?: "")
                3 -> Item(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readInt() != 0)
                else -> FAQView()
            }
        }

        override fun newArray(size: Int): Array<FAQView?> {
            return arrayOfNulls(size)
        }
    }
}

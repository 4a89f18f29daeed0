/*
 * Holds one promotion record that Simple XML reads from an XML element and that Android components
 * pass as a Parcelable. Each field is an optional string. With strict=false, unknown elements are
 * skipped. The parcel constructor must read fields in the same order that writeToParcel writes
 * them.
 */
package com.banking.bankinglibrary.model.datacontainer.account

import android.os.Parcel
import android.os.Parcelable

import org.simpleframework.xml.Element
import org.simpleframework.xml.Path
import org.simpleframework.xml.Root

@Root(name = "hostPromotion", strict = false)
class HostPromotion() : Parcelable {
    @field:Element(name = "sequenceNumber", required = false)
    var sequenceNumber: String? = null

    @field:Element(name = "name", required = false)
    var name: String? = null

    /**
     * Because of the Path, this reads the "amount" element nested inside a "balance" element.
     */
    @field:Element(name = "amount", required = false)
    @field:Path("balance")
    var balance: String? = null

    @field:Element(name = "rate", required = false)
    var rate: String? = null

    @field:Element(name = "type", required = false)
    var type: String? = null

    @field:Element(name = "effectiveDate", required = false)
    var effectiveDate: String? = null

    @field:Element(name = "expiredDate", required = false)
    var expiredDate: String? = null

    @field:Element(name = "terminationDate", required = false)
    var terminationDate: String? = null

    /**
     * The reads follow the exact order of writeToParcel. A field added or moved in only one of the
     * two methods shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        sequenceNumber = parcel.readString()
        name = parcel.readString()
        balance = parcel.readString()
        rate = parcel.readString()
        type = parcel.readString()
        effectiveDate = parcel.readString()
        expiredDate = parcel.readString()
        terminationDate = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sequenceNumber)
        parcel.writeString(name)
        parcel.writeString(balance)
        parcel.writeString(rate)
        parcel.writeString(type)
        parcel.writeString(effectiveDate)
        parcel.writeString(expiredDate)
        parcel.writeString(terminationDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null field prints as the text null. The labels use m-prefixed names that differ from the
     * property names.
     */
    override fun toString(): String {
        return ("HostPromotion{" +
                "mSequenceNumber='" + sequenceNumber + '\'' +
                ", mName='" + name + '\'' +
                ", mBalance='" + balance + '\'' +
                ", mRate='" + rate + '\'' +
                ", mType='" + type + '\'' +
                ", mEffectiveDate='" + effectiveDate + '\'' +
                ", mExpiredDate='" + expiredDate + '\'' +
                ", mTerminationDate='" + terminationDate + '\'' +
                '}')
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name when it
         * rebuilds a HostPromotion from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HostPromotion> = object : Parcelable.Creator<HostPromotion> {
            override fun createFromParcel(`in`: Parcel): HostPromotion {
                return HostPromotion(`in`)
            }

            override fun newArray(size: Int): Array<HostPromotion?> {
                return arrayOfNulls(size)
            }
        }
    }
}

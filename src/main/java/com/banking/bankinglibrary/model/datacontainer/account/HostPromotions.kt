/*
 * Wraps the list of HostPromotion entries parsed from a hostPromotions XML element, and carries
 * that list through a Parcel using writeList and readArrayList.
 */
package com.banking.bankinglibrary.model.datacontainer.account

import android.os.Parcel
import android.os.Parcelable

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "hostPromotions", strict = false)
open class HostPromotions() : Parcelable {

    /**
     * With inline=true, the hostPromotion elements sit directly inside hostPromotions with no
     * wrapper. With required=false, the list stays null when no such element appears.
     */
    @ElementList(inline = true, name = "hostPromotion", required = false)
    var hostPromotions: List<HostPromotion>? = null

    constructor(parcel: Parcel) : this() {
        // The class loader lets readArrayList rebuild each Parcelable entry. A null list is
        // written by writeList and read back as null.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        hostPromotions = parcel.readArrayList(HostPromotions::class.java.classLoader) as List<HostPromotion>?
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(hostPromotions)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HostPromotions> = object : Parcelable.Creator<HostPromotions> {
            override fun createFromParcel(`in`: Parcel): HostPromotions {
                return HostPromotions(`in`)
            }

            override fun newArray(size: Int): Array<HostPromotions?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Holds an optional postal address read from JSON and passes it between Android components as a
 * Parcelable. asMultilineString builds display text only from the parts that are present.
 * writeToParcel and Creator must handle the five strings in the same order.
 */
package com.banking.nydig.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Address (
    val line1:String?,
    val city:String?,
    val stateProvinceRegion:String?,
    val zipcode:String?,
    val country:String?
):Parcelable {
    /**
     * JvmOverloads adds a no-argument overload for Java callers that uses showCountry = false.
     */
    @JvmOverloads
    fun asMultilineString(showCountry: Boolean = false):String {
        //Cascade of the important info.
        val result = StringBuilder()
        // Empty strings count as absent; for example, "1 Main St", "Austin", "TX", "78701" and
        // "US" with showCountry give "1 Main St", then "Austin, TX 78701", then "US" on three
        // lines, and all-null parts give "".
        if(!city.isNullOrEmpty() && !stateProvinceRegion.isNullOrEmpty()) {
            result.append(city).append(", ").append(stateProvinceRegion)
        } else if (!city.isNullOrEmpty()) {
            result.append(city)
        } else if (!stateProvinceRegion.isNullOrEmpty()) {
            result.append(stateProvinceRegion)
        }
        if(!zipcode.isNullOrEmpty()) {
            if(result.isNotEmpty()) {
                result.append(" ")
            }
            result.append(zipcode)
        }
        if(showCountry && !country.isNullOrEmpty()) {
            if(result.isNotEmpty()) {
                result.append(System.lineSeparator())
            }
            result.append(country)
        }

        // line1 is handled last but inserted at the front; the separator goes in first so that it
        // ends up after line1.
        if(!line1.isNullOrEmpty()) {
            if(result.isNotEmpty()) {
                result.insert(0,System.lineSeparator())
            }
            result.insert(0,line1)
        }
        return result.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel reads by position, so this order must match createFromParcel exactly.
        dest.writeString(line1)
        dest.writeString(city)
        dest.writeString(stateProvinceRegion)
        dest.writeString(zipcode)
        dest.writeString(country)
    }

    class Creator : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            return Address(
                line1 = parcel.readString(),
                city = parcel.readString(),
                stateProvinceRegion = parcel.readString(),
                zipcode = parcel.readString(),
                country = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up to unmarshal the
         * class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = Creator()
    }
}

/*
 * Models the user-access list that Gson reads from JSON, and lets each user travel through an
 * Android Parcel together with its nested contact destinations. Every Parcelable class here reads
 * its fields in its constructor in the same order that its writeToParcel writes them, and its
 * CREATOR rebuilds it from that Parcel. User, Destinations, Destination and DestinationId nest by
 * calling one another's writers and creators. User also carries the hold and unhold steps that
 * change status, access and disabled together.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration

import android.os.Parcel
import android.os.Parcelable

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.utils.Utils

import com.google.gson.annotations.SerializedName

class UserAccessConfiguration : BaseDataContainer() {

    /**
     * Read-only view over the same list that Gson fills, so later changes to mUsers show through
     * here.
     */
    val userList: List<User>
        get() = mUsers

    @SerializedName("landingPageInfo")
    val mUsers: MutableList<User> = mutableListOf()

    /**
     * One user; the Parcel constructor is its only constructor, and each property initializer
     * takes the next value from the Parcel in declaration order.
     */
    class User(parcel: Parcel) : Parcelable {

        @SerializedName("firstName")
        val firstName: String? = parcel.readString()

        @SerializedName("middleName")
        val middleName: String? = parcel.readString()


        @SerializedName("lastName")
        val lastName: String? = parcel.readString()

        // Status text that holdUser and unholdUser replace with resource strings; the private
        // setter leaves those two methods as the only writers outside reflection.
        @SerializedName("status")
        var status: String? = parcel.readString()
            private set

        // Booleans go through the Parcel as one byte each, 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        @SerializedName("pending")
        val isPending: Boolean = parcel.readByte() != 0.toByte()

        @SerializedName("access")
        var isAccess: Boolean = parcel.readByte() != 0.toByte()
            private set

        @SerializedName("userId")
        val userId: String? = parcel.readString()

        @SerializedName("admin")
        val isAdmin: Boolean = parcel.readByte() != 0.toByte()

        @SerializedName("disabled")
        var isDisabled: Boolean = parcel.readByte() != 0.toByte()
            private set

        @SerializedName("locked")
        val isLocked: Boolean = parcel.readByte() != 0.toByte()

        // Read with the Destinations class loader so the nested Parcelable can be rebuilt; it may
        // be null.
        @SerializedName("destinations")
        val destinations: Destinations? = parcel.readParcelable(Destinations::class.java.classLoader)


        override fun describeContents(): Int {
            return 0
        }
        // Puts the user on hold locally: on-hold status text, disabled, and no access; nothing
        // here sends the change anywhere.
        fun holdUser() {
            status = Utils.getResourceString(R.string.user_access_on_hold_text)
            isDisabled = true
            isAccess = false
        }

        // Case-insensitive match, so "ACTIVE" counts; a null status gives false for both checks.
        fun isUserActive(): Boolean = status.equals("Active", true)
        fun isUserLocked(): Boolean = status.equals("Locked", true)

        // Reverses holdUser, and the status text depends on the locked flag from JSON; for
        // example, isLocked true gives the locked text rather than the active one.
        fun unholdUser() {
            status = if (isLocked) {
                Utils.getResourceString(R.string.user_access_locked_text)
            } else {
                Utils.getResourceString(R.string.user_access_active_text)
            }
            isDisabled = false
            isAccess = true
        }

        // Write order must match the constructor reads exactly: four strings, two bytes, userId,
        // three bytes, then destinations; moving any line shifts every later read.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(firstName)
            parcel.writeString(middleName)
            parcel.writeString(lastName)
            parcel.writeString(status)
            parcel.writeByte(if (isPending) 1 else 0)
            parcel.writeByte(if (isAccess) 1 else 0)
            parcel.writeString(userId)
            parcel.writeByte(if (isAdmin) 1 else 0)
            parcel.writeByte(if (isDisabled) 1 else 0)
            parcel.writeByte(if (isLocked) 1 else 0)
            parcel.writeParcelable(destinations, flags)


        }

        // Wraps the JSON destination array; in a Parcel it travels as a plain list.
        class Destinations(parcel: Parcel) : Parcelable {
            @SerializedName("destination")
            var destinationList: List<Destination> = mutableListOf()

            /**
             * Replaces the default empty list with the list read from the Parcel, using
             * Destination's class loader to rebuild each element.
             */
            init {
                destinationList = parcel.readArrayList(Destination::class.java.classLoader) as List<Destination>
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeList(destinationList)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Destinations> = object : Parcelable.Creator<Destinations> {

                    override fun createFromParcel(parcel: Parcel): Destinations {
                        return Destinations(parcel)
                    }

                    override fun newArray(size: Int): Array<Destinations?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            /**
             * One contact destination with its id, contact info, protocol and activation flag.
             */
            class Destination(parcel: Parcel) : Parcelable {
                @SerializedName("id")
                val destinationId: DestinationId? = parcel.readParcelable(DestinationId::class.java.classLoader)

                @SerializedName("contactInfo")
                val contactInfo: String? = parcel.readString()

                @SerializedName("protocol")
                val protocol: String? = parcel.readString()

                @SerializedName("activated")
                val isActivated: Boolean = parcel.readByte() != 0.toByte()

                override fun describeContents(): Int {
                    return 0


                }

                /**
                 * Same order as the constructor reads: id, contact info, protocol, then the
                 * activated byte.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeParcelable(destinationId, flags)
                    parcel.writeString(contactInfo)
                    parcel.writeString(protocol)
                    parcel.writeByte(if (isActivated) 1 else 0)


                }

                class DestinationId(parcel: Parcel) : Parcelable {
                    @SerializedName("value")
                    val value: String? = parcel.readString()

                    override fun describeContents(): Int {
                        return 0
                    }

                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        parcel.writeString(value)
                    }

                    companion object {
                        @JvmField
                        val CREATOR: Parcelable.Creator<DestinationId> = object : Parcelable.Creator<DestinationId> {

                            override fun createFromParcel(parcel: Parcel): DestinationId {
                                return DestinationId(parcel)
                            }

                            override fun newArray(size: Int): Array<DestinationId?> {
                                return arrayOfNulls(size)
                            }
                        }
                    }


                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<Destination> = object : Parcelable.Creator<Destination> {

                        override fun createFromParcel(parcel: Parcel): Destination {
                            return Destination(parcel)
                        }

                        override fun newArray(size: Int): Array<Destination?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }
        }


        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
                override fun createFromParcel(parcel: Parcel): User {
                    return User(parcel)
                }

                override fun newArray(size: Int): Array<User?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }
}

/*
 * Holds an image URL and a click URL for a template card, writes them to a Parcel and reads them
 * back, and compares instances by both values. The companion builds an instance from either the
 * top or the bottom pair of a TemplateCardConfiguration, and returns null when the configuration
 * is null.
 */
package com.banking.home.models

import android.os.Parcel
import android.os.Parcelable

import com.banking.bankinglibrary.model.JSON.userConfiguration.TemplateCardConfiguration

class TemplateCardModel(val imageUrl: String? = null, val clickUrl: String? = null) : Parcelable {
    /**
     * True only when both URLs are non-null and contain a non-whitespace character; for example,
     * an imageUrl of "  " gives false.
     */
    val isComplete: Boolean
        get() = !imageUrl.isNullOrBlank() && !clickUrl.isNullOrBlank()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The image URL is written before the click URL; createFromParcel reads them in the same
     * order, so both sides must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl)
        dest.writeString(clickUrl)
    }

    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TemplateCardModel) return false
        val templateCardModel = other as TemplateCardModel
        if (imageUrl != templateCardModel.imageUrl) return false
        return if (clickUrl != templateCardModel.clickUrl) false else true
    }

    override fun hashCode(): Int {
        // Combines both fields with a multiplier of 31 and counts null as 0, which keeps the hash
        // consistent with equals on the same two fields.
        return (if (imageUrl != null) imageUrl.hashCode() else 0) * 31 + if (clickUrl != null) clickUrl.hashCode() else 0
    }

    override fun toString(): String {
        return "TemplateCardModel(imageUrl=$imageUrl, clickUrl=$clickUrl)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateCardModel> = object : Parcelable.Creator<TemplateCardModel> {
            override fun createFromParcel(parcel: Parcel): TemplateCardModel {
                // Arguments are evaluated left to right, so the first string read becomes
                // imageUrl.
                return TemplateCardModel(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<TemplateCardModel?> {
                return arrayOfNulls(size)
            }
        }

        fun fromTopConfiguration(templateCardConfiguration: TemplateCardConfiguration?): TemplateCardModel? {
            return templateCardConfiguration?.let { TemplateCardModel(it.topImageUrl, it.topLinkUrl) }
        }

        fun fromBottomConfiguration(templateCardConfiguration: TemplateCardConfiguration?): TemplateCardModel? {
            return templateCardConfiguration?.let { TemplateCardModel(it.bottomImageUrl, it.bottomLinkUrl) }
        }
    }
}

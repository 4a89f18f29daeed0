/*
 * Base model for a navigation entry read from JSON, plus the enum of entry kinds that each
 * subclass fixes through its type getter. Its display helpers use the item's own label and icon
 * URL, and otherwise fall back to resources that NavigationHelper finds for this item.
 */
package com.banking.bankinglibrary.model.JSON.navigation.item

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import app.navigation.NavigationHelper
import com.banking.bankinglibrary.model.JSON.LocalizationLabel
import com.banking.bankinglibrary.model.JSON.PostConversionAdapterFactory
import com.banking.bankinglibrary.utils.Utils
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

open class Item(
        @SerializedName("description") val description: LocalizationLabel?,
        @SerializedName("icon") val icon: String?,
        @SerializedName("id") val id: String,
        @SerializedName("featureId") val featureId: String?,
        @SerializedName("speedBumpText") val speedBumpText: String?,
        @SerializedName("label") open var label: LocalizationLabel?,
        @SerializedName("type") open val type: Type
) : PostConversionAdapterFactory.IPostConvertible {

    enum class Type(val value: String) {
        STANDARD("STANDARD"),
        SSO("SSO"),
        PUBLIC("PUBLIC"),
        APPLINK("APP"),
        PAGE("PAGE"),
        MENU_GROUP("MENU_GROUP"),
        CUSTOM("CUSTOM");

        /**
         * Returns value rather than the constant name, so APPLINK prints as APP.
         */
        override fun toString(): String {
            return value
        }
    }


    /**
     * Every subclass here uses this short form. Description and label become new LocalizationLabel
     * objects, and icon becomes an empty string.
     */
    constructor(
            id: String,
            featureId: String,
            speedBumpText: String?,
            type: Type) : this(
            description = LocalizationLabel(),
            icon = "",
            id = id,
            featureId = featureId,
            speedBumpText = speedBumpText,
            label = LocalizationLabel(),
            type = type
    )

    var notificationCounter: Int = 0

    /**
     * Returns the label's text unless label is null or that text is empty. In that case it uses
     * the string resource NavigationHelper maps to this item, or an empty string if there is none.
     */
    fun fetchLabel(): String {
        if (label == null || TextUtils.isEmpty(label?.string.toString())) {
            val item = NavigationHelper.getNavigationItem(this)
            return if (item != null) {
                Utils.getResourceString(item.labelResourceId)
            } else ""
        }
        return label?.string.toString()
    }

    /**
     * Null when NavigationHelper has no entry for this item.
     */
    fun getDefaultDrawable(): Drawable? {
        val item = NavigationHelper.getNavigationItem(this)
        return if (item != null) {
            Utils.getDrawableById(item.drawableResourceId)
        } else null
    }

    fun getIconUrl(): String? {
        return this.icon
    }

    /**
     * Does nothing for a null view. Otherwise it hands the icon URL and the fallback drawable to
     * NavigationHelper.
     */
    fun loadIcon(imageView: ImageView?) {
        if (null != imageView) {
            NavigationHelper.loadIntoImage(getIconUrl(), imageView, getDefaultDrawable())
        }
    }

    override fun postDeSerialization() {
        NavigationHelper.preloadImage(getIconUrl())
    }

    /**
     * Pretty-printed JSON of this object, built with a fresh Gson on each call.
     */
    override fun toString(): String {
        return GsonBuilder().setPrettyPrinting().create().toJson(this)
    }

}

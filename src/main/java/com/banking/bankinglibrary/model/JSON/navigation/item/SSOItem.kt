/*
 * Item for an SSO link with a url, toolbar and popup flags, SDK entries and a browser type. Its
 * type always reads SSO.
 */
package com.banking.bankinglibrary.model.JSON.navigation.item

import com.banking.core.models.response.LabelModel
import com.google.gson.annotations.SerializedName

class SSOItem(
        @SerializedName("url") val url: String,
        sdks: List<NavigationLinkSDK> = ArrayList<NavigationLinkSDK>(),
        browserType: String = "",
        @SerializedName("hideToolBar") val hideToolbar: Boolean = false,
        @SerializedName("secondaryPopupEnabled") val secondaryPopupEnabled: Boolean = false,
        id: String,
        featureId: String,
        speedBumpText: String?,
        type: Type) : Item(
        id = id,
        featureId = featureId,
        speedBumpText = speedBumpText,
        type = type) {

    /**
     * Nullable backing field for the JSON value. Read it through sdks, which turns null into an
     * empty list.
     */
    @SerializedName("sdks")
    private val sdksValue: List<NavigationLinkSDK>? = sdks

    @SerializedName("browserType")
    private val browserTypeValue: String? = browserType

    val sdks: List<NavigationLinkSDK>
        get() = sdksValue ?: ArrayList<NavigationLinkSDK>()

    /**
     * Turns a null backing value into an empty string, as sdks does for the list.
     */
    val browserType: String
        get() = browserTypeValue ?: ""

    override val type: Type
        get() = Type.SSO

    /**
     * Adds labelModel to the existing label rather than replacing it, and does nothing when label
     * is null.
     */
    fun setLabel(labelModel : LabelModel){
        label?.addLocalizationLabel(labelModel)
    }

    class NavigationLinkSDK {

        @SerializedName("id")
        val id: String = ""

        @SerializedName("whitelistDomains")
        val whitelistDomains: List<String> = ArrayList()
    }

}

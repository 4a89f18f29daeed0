/*
 * Holds optional image and link URLs for the top and bottom of a template card, each read by Gson
 * from the JSON key of the same name.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration

import com.google.gson.annotations.SerializedName

data class TemplateCardConfiguration(@SerializedName("topImageUrl") val topImageUrl: String? = null, @SerializedName("topLinkUrl") val topLinkUrl: String? = null, @SerializedName("bottomImageUrl") val bottomImageUrl: String? = null, @SerializedName("bottomLinkUrl") val bottomLinkUrl: String? = null) :
        FeatureConfiguration

/*
 * Holds the localized labels that Gson reads for the posted and pending history sections; a
 * missing key keeps a default LocalizationLabel.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration

import com.banking.bankinglibrary.model.JSON.LocalizationLabel

import com.google.gson.annotations.SerializedName

class HistorySectionsConfiguration {
    @SerializedName("postedLabel")
    val postedLabel: LocalizationLabel = LocalizationLabel()

    @SerializedName("pendingLabel")
    val pendingLabel: LocalizationLabel = LocalizationLabel()
}

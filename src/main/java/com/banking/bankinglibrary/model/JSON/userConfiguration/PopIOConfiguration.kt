/*
 * Stores PopIO settings as nullable private fields that are read only through getters with
 * fallbacks. Flags fall back to false. Each message uses the configured label's string, or a
 * bundled string resource from Utils.getStringForId when that is missing.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.LocalizationLabel
import com.banking.bankinglibrary.utils.Utils

/**
 * PopIO configuration class
 */
data class PopIOConfiguration(
        private val displayBanner: Boolean? = false,
        private val displayDropDown: Boolean? = false,
        private val termsDeclinedLabel: LocalizationLabel? = null,
        private val webSocketsDisconnectedLabel: LocalizationLabel? = null,
        private val videoNoSupportLabel: LocalizationLabel? = null,
        private val videoConnectionFailureLabel: LocalizationLabel? = null
) : FeatureConfiguration {

    /**
     * Both null and an absent value read as false, so callers always get a plain Boolean.
     */
    fun getDisplayBannerEnabled(): Boolean {
        return displayBanner ?: false
    }

    fun getDisplayDropDownEnabled(): Boolean {
        return displayDropDown ?: false
    }

    /**
     * Only the terms-declined case has its own resource; the other three messages share
     * popio_error_message. A present label whose string is null also falls back.
     */
    fun getTermsDeclinedMessage(): String {
        return termsDeclinedLabel?.string ?: Utils.getStringForId(R.string.popio_terms_declined_message)
    }
    fun getWebSocketsDisconnectedMessage(): String {
        return webSocketsDisconnectedLabel?.string ?: Utils.getStringForId(R.string.popio_error_message)
    }
    fun getVideoNoSupportMessage(): String {
        return videoNoSupportLabel?.string ?: Utils.getStringForId(R.string.popio_error_message)
    }
    fun getVideoConnectionFailureMessage(): String {
        return videoConnectionFailureLabel?.string ?: Utils.getStringForId(R.string.popio_error_message)
    }
}

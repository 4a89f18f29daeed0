/*
 * Holds three agreement strings from a JSON response with upper-case keys, and reports whether all
 * three pass the AccountUtils.isNotBlank check.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util.AccountUtils

@JsonClass(generateAdapter = true)
data class AgreementsModel(

    @Json(name = "TERMS_AND_CONDITIONS") val termsAndConditions: String,

    @Json(name = "PRIVACY_POLICY") val privacyPolicy: String,

    @Json(name = "ESIGN_CONSENT") val esignConsent: String) {
    /**
     * All three strings must pass; the adapter already rejects a null or absent value, so this
     * only adds the blank test.
     */
    fun isValidResponse(): Boolean {
        return AccountUtils.isNotBlank(termsAndConditions) && AccountUtils.isNotBlank(privacyPolicy)
            && AccountUtils.isNotBlank(esignConsent)
    }
}

/*
 * Carries one optional registration-eligibility flag, null when the key is absent.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserRegConfigsModel(
    val isRegistrationEligible: Boolean?
)

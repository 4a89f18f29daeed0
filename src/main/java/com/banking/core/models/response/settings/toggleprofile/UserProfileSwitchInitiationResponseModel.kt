/*
 * Immutable holder pairing a one-time passcode and its type with status, user and institution
 * fields.
 */
package com.banking.core.models.response.settings.toggleprofile

/**
 * As a data class, its equality and copy cover all six properties.
 */
data class UserProfileSwitchInitiationResponseModel(
    val additionalInfo: AdditionalInfo,
    val institutionId: String,
    val oneTimePasscode: String,
    val oneTimePasscodeType: String,
    val status: String,
    val userName: String
)

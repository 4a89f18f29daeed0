/*
 * Carries the user name, device, institution, request channel and status of a profile-switch
 * authentication response, plus extra key and value entries.
 */
package com.banking.core.models.response.settings.toggleprofile

data class UserProfileSwitchAuthenticationsResponseModel(
    val additionalInfo: AdditionalInfo,
    val deviceId: String,
    val institutionId: String,
    val requestChannel: String,
    val status: String,
    val userName: String
)

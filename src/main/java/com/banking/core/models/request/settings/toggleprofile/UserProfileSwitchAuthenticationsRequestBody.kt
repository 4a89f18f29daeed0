/*
 * Bundles user name, password, device, institution and channel strings with an AdditionalInfo
 * key/value list in one request.
 */
package com.banking.core.models.request.settings.toggleprofile

data class UserProfileSwitchAuthenticationsRequestBody(
    val additionalInfo: AdditionalInfo,
    val deviceId: String,
    val institutionId: String,
    val password: String,
    val requestChannel: String,
    val userName: String
)

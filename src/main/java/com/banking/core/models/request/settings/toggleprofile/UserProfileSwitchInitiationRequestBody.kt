/*
 * Request payload naming the channel, institution and user for starting a profile switch.
 */
package com.banking.core.models.request.settings.toggleprofile

data class UserProfileSwitchInitiationRequestBody(
    val requestChannel: String,
    val additionalInfo: AdditionalInfo,
    val institutionId: String,
    val userName: String
)

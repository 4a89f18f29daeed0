package com.banking.bankinglibrary.mfa

import com.banking.core.models.response.ErrorResponse

/**
 * Closed set of profile linking outcomes; only the disclosure case and the failure case carry
 * data.
 */
sealed class ProfileLinkingState {
    /**
     * Carries the credentials needed to continue linking after the disclosure.
     */
    data class ProfileLinkingWithDisclosure(val linkedProfileConsumerKey: String, val linkedProfileConsumerSecret: String) : ProfileLinkingState()
    data object ProfileAuthenticatedSuccessfully : ProfileLinkingState()
    data object ProfileLinked : ProfileLinkingState()
    data object NoProfilesLinked : ProfileLinkingState()
    data class ProfileLinkingFailed(val errorResponse: ErrorResponse) : ProfileLinkingState()
}

package com.banking.nydig.network.models.request

/**
 * Body of the create-crypto-user call: the user's answer to the registration eligibility questions.
 */
data class CreateCryptoUserRequestBody(val isRegistrationEligible: Boolean)

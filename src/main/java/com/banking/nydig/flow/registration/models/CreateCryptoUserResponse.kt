/*
 * Outcomes of creating a crypto user; the two data cases carry the title, subtext and button text
 * the controller shows in its dialog.
 */
package com.banking.nydig.flow.registration.models

sealed class CreateCryptoUserResponse {
    object NotInitialized : CreateCryptoUserResponse()
    object ServerError : CreateCryptoUserResponse()
    data class CryptoUserCreated(val title: String, val subtext: String, val buttonText: String) : CreateCryptoUserResponse()
    data class CryptoUserNotCreated(val title: String, val subtext: String, val buttonText: String) : CreateCryptoUserResponse()
}

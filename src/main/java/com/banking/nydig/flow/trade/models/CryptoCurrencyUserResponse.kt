package com.banking.nydig.flow.trade.models

import com.banking.nydig.network.models.response.CryptoUserResponseModel

/**
 * Outcome of looking up the signed-in user's crypto user: found, not registered yet, or an error.
 */
sealed class CryptoCurrencyUserResponse {
    object NotInitialized : CryptoCurrencyUserResponse()
    data class Success(val cryptoUser: CryptoUserResponseModel) : CryptoCurrencyUserResponse()
    object UserDoesNotExist : CryptoCurrencyUserResponse()
    object ServerError : CryptoCurrencyUserResponse()
}

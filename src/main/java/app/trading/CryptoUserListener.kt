/*
 * Callback pair for the crypto user lookup; success has no payload, so read
 * CryptoState.instance.cryptoUser.
 */
package app.trading

import com.banking.core.models.response.ErrorResponse

interface CryptoUserListener {
    fun onCryptoUserFound()
    fun onGetCryptoUserFailure(error: ErrorResponse)
}

/*
 * Callback pair for creating a crypto user, where success carries no payload.
 */
package app.trading

import com.banking.core.models.response.ErrorResponse

interface CreateCryptoUserListener {
    fun onCreateCryptoUserSuccess()
    fun onPostCreateCryptoUserFailure(error: ErrorResponse)
}

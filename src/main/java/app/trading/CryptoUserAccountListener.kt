/*
 * Callback pair for a crypto account fetch; CryptoUserManager calls success only with a non-null
 * response, after caching it in CryptoState.
 */
package app.trading

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel

interface CryptoUserAccountListener {
    fun onCryptoUserAccountSuccess(cryptoUserAccountResponse: CryptoUserAccountResponseModel)
    fun onCryptoUserAccountFailure(error: ErrorResponse)
}

/*
 * Models loading the crypto user accounts as loading, failed, or loaded with the response.
 */
package app.trade.state

import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel

sealed class TradingState
{
	data class CryptoUserAccounts(val cryptoUserAccounts: CryptoUserAccountResponseModel) : TradingState()
	object Loading : TradingState()
	object Failed : TradingState()
}

/*
 * Contract reporting crypto account loading start and end, account results, and refresh requests.
 */
package app.crypto.trade

import app.trade.state.TradingState

interface CryptoAccountCallback {
    fun onLoadStart()
    fun onLoadEnd()
    fun onAccountResponse(cryptoUserAccountResponse: TradingState)
    fun onRefresh()
}

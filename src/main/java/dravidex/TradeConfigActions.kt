/*
 * Declares four load requests that a trade configuration presenter must serve.
 */
package dravidex

interface TradeConfigActions {
  fun loadUserTradeConfigs()

  fun getCryptoCurrencyUser()

  fun loadTradeWidgetConfigs()

  fun loadCryptoConfigs()
}

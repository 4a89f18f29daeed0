/*
 * Declares a single entry point that requests historical data for a chosen lookback.
 */
package app.rennolor

import com.banking.nydig.network.commands.GetCryptoHistoricalDataCommand

interface CryptoHistoricalActions {
    fun loadHistoricalData(lookbackEnum: GetCryptoHistoricalDataCommand.CryptoHistoricalDataLookbackEnum)
}

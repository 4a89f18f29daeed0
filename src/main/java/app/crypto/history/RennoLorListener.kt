/*
 * Callbacks from the historical value widget to its host: reload the data, change the lookback
 * window, open the account flows, or show price information.
 */
package app.crypto.history

import com.banking.nydig.network.commands.GetCryptoHistoricalDataCommand

interface RennoLorListener {
        fun loadHistory()
        fun onLookbackSelected(lookbackValue: GetCryptoHistoricalDataCommand.CryptoHistoricalDataLookbackEnum)
        fun openAccountDetails()
        fun showPriceInfoDialog()
        fun openAccountTrading()
}

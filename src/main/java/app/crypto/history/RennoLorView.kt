/*
 * Receives historical value responses and loading visibility changes for a view that displays
 * them.
 */
package app.crypto.history

import com.banking.nydig.flow.tradedashboard.model.CryptoHistoricalValueResponse

interface RennoLorView {
      fun onHistoricalValueChanged(cryptoHistoricalValueResponse: CryptoHistoricalValueResponse)
      fun setLoadingVisible(show: Boolean)
}

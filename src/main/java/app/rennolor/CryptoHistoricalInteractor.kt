/*
 * Starts a historical-data fetch through the repository and receives its result as the listener.
 * It turns each outcome into a presenter value of Error, Success or NoValue. Loading is switched
 * on before the fetch and off in every result path. Both presenter and repository must be assigned
 * before loadHistoricalData, since they are lateinit.
 */
package app.rennolor

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.flow.tradedashboard.model.CryptoHistoricalValueResponse
import com.banking.nydig.network.commands.GetCryptoHistoricalDataCommand
import com.banking.nydig.network.models.response.trading.CryptoHistoricalDataResponseModel
import app.trading.CryptoHistoricalDataListener
import app.trading.CryptoRepository
import app.tradedashboard.CryptoHistoricalPresenter

class CryptoHistoricalInteractor : CryptoHistoricalActions, CryptoHistoricalDataListener {

    lateinit var presenter: CryptoHistoricalPresenter
    lateinit var repository: CryptoRepository

    override fun onGetCryptoHistoricalDataFailure(error: ErrorResponse) {
        presenter.setValueResponse(CryptoHistoricalValueResponse.Error)
        presenter.setLoading(false)
    }

    override fun onGetCryptoHistoricalDataSuccess(responseData: CryptoHistoricalDataResponseModel?) {
        // A successful call with a null body is reported as NoValue rather than as an error.
        if (responseData != null) {
            presenter.setValueResponse(CryptoHistoricalValueResponse.Success(responseData))
            presenter.setLoading(false)
        } else {
            presenter.setValueResponse(CryptoHistoricalValueResponse.NoValue)
            presenter.setLoading(false)
        }
    }

    override fun loadHistoricalData(lookbackEnum: GetCryptoHistoricalDataCommand.CryptoHistoricalDataLookbackEnum) {
        // Loading is set before the fetch because the repository may call back before this method
        // returns, and each callback sets it to false.
        presenter.setLoading(true)
        repository.fetchHistoricalData(this, lookbackEnum)
    }
}

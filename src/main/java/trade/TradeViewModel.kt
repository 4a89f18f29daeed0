/*
 * Holds trade-flow screen state as LiveData and receives updates through the TradeResponseHandler
 * callbacks, each of which posts its value with postValue. The three configuration holders start
 * as NotInitialized; loading, accepted and dismissed start false. speedbumpReady is derived: it
 * becomes true only once accepted is true and tradeWidgetConfig holds a Success, and it is
 * recomputed whenever either of those changes.
 */
package trade

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import com.banking.nydig.flow.trade.models.TradeWidgetConfigsResponse
import com.banking.nydig.flow.trade.models.UserTradeConfigsResponse
import dravidex.TradeConfigActions
import handlers.TradeResponseHandler

class TradeViewModel : ViewModel(), TradeResponseHandler {


    // region Variables
    var repository: TradeConfigActions? = null
    // endregion


    // region Master Toggles
    val loading = MutableLiveData(false)
    /**
     * Within this class, accepted and dismissed are only ever posted true and are never reset.
     */
    val accepted = MutableLiveData(false)
    val dismissed = MutableLiveData(false)
    // endregion


    // region Configs
    val tradeWidgetConfig =
        MutableLiveData<TradeWidgetConfigsResponse>(TradeWidgetConfigsResponse.NotInitialized)
    /**
     * Neither this holder nor userTradeConfigs feeds speedbumpReady; only accepted and
     * tradeWidgetConfig do.
     */
    val cryptoCurrencyUser =
        MutableLiveData<CryptoCurrencyUserResponse>(CryptoCurrencyUserResponse.NotInitialized)
    val userTradeConfigs =
        MutableLiveData<UserTradeConfigsResponse>(UserTradeConfigsResponse.NotInitialized)
    // endregion


    // region Speedbump Configs Flow
    val speedbumpReady = MediatorLiveData<Boolean>().apply {
        // MediatorLiveData follows its sources only while it has an active observer, so
        // speedbumpReady is recomputed only while something observes it.
        addSource(accepted, this@TradeViewModel::updateSpeedbumpReadyState)
        addSource(tradeWidgetConfig, this@TradeViewModel::updateSpeedbumpReadyState)
    }
    // endregion


    // region Response Handlers
    override fun setTradeWidgetConfig(tradeWidgetConfigsResponse: TradeWidgetConfigsResponse) {
        // postValue delivers on the main thread later, and if several posts arrive before
        // delivery, only the last value is kept.
        tradeWidgetConfig.postValue(tradeWidgetConfigsResponse)
    }

    override fun setUserTradeConfigs(userTradeConfigsResponse: UserTradeConfigsResponse) {
        userTradeConfigs.postValue(userTradeConfigsResponse)
    }

    override fun setCryptoCurrencyUser(cryptoCurrencyUserResponse: CryptoCurrencyUserResponse) {
        cryptoCurrencyUser.postValue(cryptoCurrencyUserResponse)
    }

    override fun markDismissed() {
        dismissed.postValue(true)
    }

    override fun markAccepted() {
        accepted.postValue(true)
    }

    override fun showLoading() {
        loading.postValue(true)
    }

    override fun hideLoading() {
        loading.postValue(false)
    }
    // endregion


    // region Liveness check for Speedbump
    fun updateSpeedbumpReadyState(value: Any?) {
        // Ignores its argument and re-reads both sources, so the result is the same whichever
        // source fired. For example, accepted true with NotInitialized config gives false, and a
        // later Success config gives true. The value setter must run on the main thread, which is
        // where source callbacks arrive.
        speedbumpReady.value =
            accepted.value == true &&
                    tradeWidgetConfig.value is TradeWidgetConfigsResponse.Success
    }
    // endregion
}

/*
 * Holds account, loading, visibility and trading-widget state for LiveData observers, and updates
 * it from CryptoAccountCallback events through postValue, so callbacks may arrive off the main
 * thread. Each LiveData is created lazily and seeded from its matching plain field on first
 * access. Changing isLoaded, userAccountState or tradingWidgetModel after that first access does
 * not reach observers.
 */
package app.trade.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.crypto.trade.CryptoAccountCallback
import app.trade.state.TradingState
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import crypto.accounts.CryptoAccountInteractor

internal class CryptoAccountViewModel : ViewModel(), CryptoAccountCallback {
    var interactor: CryptoAccountInteractor? = null
    var isLoaded = false
    var tradingWidgetModel: TradingWidgetModel? = null
    var userAccountState: TradingState = TradingState.Failed

    val loadingLiveData: MutableLiveData<Boolean> by lazy {
        createLoadingLiveData()
    }
    val visibleLiveData: MutableLiveData<Boolean> by lazy {
        createVisibleLiveData()
    }
    /**
     * enabledLiveData and tradingWidgetLiveData are exposed read-only, and nothing here changes
     * them after creation.
     */
    val enabledLiveData: LiveData<Boolean> by lazy {
        createEnabledLiveData()
    }
    val accountLiveData: MutableLiveData<TradingState> by lazy {
        createAccountLiveData()
    }
    val tradingWidgetLiveData: LiveData<TradingWidgetModel?> by lazy {
        createTradingWidgetLiveData()
    }

    private fun createLoadingLiveData() = MutableLiveData<Boolean>(isLoaded)
    private fun createVisibleLiveData() = MutableLiveData(false)
    private fun createEnabledLiveData() = MutableLiveData<Boolean>(isLoaded)
    private fun createAccountLiveData() = MutableLiveData(userAccountState)
    private fun createTradingWidgetLiveData() = MutableLiveData(tradingWidgetModel)

    fun getVisibleData(): LiveData<Boolean> {
        return visibleLiveData
    }

    override fun onAccountResponse(cryptoUserAccountResponse: TradingState) {
        // LiveData's postValue delivers on the main thread, and several posts made before it runs
        // collapse to the last value.
        accountLiveData.postValue(cryptoUserAccountResponse)
    }

    override fun onLoadStart() {
        loadingLiveData.postValue(true)
    }

    override fun onLoadEnd() {
        loadingLiveData.postValue(false)
    }

    override fun onRefresh() {
        // Only ever sets visibility to true; nothing here resets it to false.
        visibleLiveData.postValue(true)
    }
}

/*
 * Republishes dashboard updates from the sink interface as LiveData that the view observes: a
 * loading flag and the historical-value response. Each update goes through postValue, so callers
 * may be on any thread, and observers receive it on the main thread.
 */
package com.banking.nydig.flow.tradedashboard.statemanager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.nydig.flow.tradedashboard.model.CryptoHistoricalValueResponse
import tradedashboardnavigation.DraviDexDashboardNavigator
import tradedashboardstate.DraviDexDashboardStateSink

/**
 * Description: Keeps the dashboard's state, implements the
 * [DraviDexDashboardStateSink] interface and acts as its
 * [ViewModel]
 */
class DraviDexDashboardStateManager : ViewModel(), DraviDexDashboardStateSink {
    lateinit var listener: DraviDexDashboardNavigator
    val loadingState by lazy {
        MutableLiveData(false)
    }
    val historicalValueState by lazy {
        // Starts as NotInitialized rather than null, so observers get a response object even
        // before the first update arrives.
        MutableLiveData<CryptoHistoricalValueResponse>(
                CryptoHistoricalValueResponse.NotInitialized
        )
    }

    override fun updateHistoricalValue(
            cryptoHistoricalValueResponse: CryptoHistoricalValueResponse
    ) {
        historicalValueState.postValue(cryptoHistoricalValueResponse)
    }

    override fun setLoading(isLoading: Boolean) {
        loadingState.postValue(isLoading)
    }
}

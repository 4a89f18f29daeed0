/*
 * Holds the LiveData for a crypto historical value and a loading flag, and fills them from
 * RennoLorView callbacks. Updates use postValue, so the callbacks may arrive on any thread. Each
 * LiveData is created lazily on first access, starting at NotInitialized and false respectively.
 * dataSource is only stored here for callers to read.
 */
package rennolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.nydig.flow.tradedashboard.model.CryptoHistoricalValueResponse
import app.rennolor.CryptoHistoricalActions
import app.crypto.history.RennoLorView

class CryptoHistoricalViewModel : ViewModel(), RennoLorView {

    var dataSource: CryptoHistoricalActions? = null

    /**
     * Reading this forces the lazy creation and returns the MutableLiveData itself.
     */
    val historicalValueLiveData
        get() = historicalValue.value

    val loadingState: LiveData<Boolean>
        get() = loadingLiveData

    override fun onHistoricalValueChanged(cryptoHistoricalValueResponse: CryptoHistoricalValueResponse) {
        // postValue delivers on the main thread; if several values are posted before dispatch,
        // observers see only the last one.
        historicalValueLiveData.postValue(cryptoHistoricalValueResponse)
    }

    override fun setLoadingVisible(show: Boolean) {
        loadingLiveData.postValue(show)
    }

    private val loadingLiveData
        get() = isLoading.value

    /**
     * Created on first use, whether that is an observer reading loadingState or a
     * setLoadingVisible callback.
     */
    private val isLoading: Lazy<MutableLiveData<Boolean>> = lazy {
        createLoadingLiveData()
    }

    private val historicalValue: Lazy<MutableLiveData<CryptoHistoricalValueResponse>> =
        lazy {
            createHistoricalValueLiveData()
        }

    companion object {
        private fun createHistoricalValueLiveData():
                MutableLiveData<CryptoHistoricalValueResponse> {
            return MutableLiveData(CryptoHistoricalValueResponse.NotInitialized)
        }

        private fun createLoadingLiveData(): MutableLiveData<Boolean> {
            return MutableLiveData(false)
        }
    }
}

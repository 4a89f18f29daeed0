package app.tradedashboard

import app.crypto.history.RennoLorView
import com.banking.nydig.flow.tradedashboard.model.CryptoHistoricalValueResponse
import java.lang.ref.WeakReference

/**
 * Passes the price history and the loading flag on to the history view, which it holds weakly.
 */
class CryptoHistoricalPresenter {
    private var view: WeakReference<RennoLorView>? = null

    fun attachView(view: WeakReference<RennoLorView>) {
        this.view = view
    }

    fun setValueResponse(response: CryptoHistoricalValueResponse) {
        view?.get()?.onHistoricalValueChanged(response)
    }

    fun setLoading(show: Boolean) {
        view?.get()?.setLoadingVisible(show)
    }
}

/*
 * Holds a TIN account and an initialization flag that survive configuration changes. When the view
 * model is cleared, it logs the event and resets the RDCWrapper session.
 */
package accounts.details

import androidx.lifecycle.ViewModel
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount
import com.banking.bankinglibrary.utils.RDCWrapper
import logging.Logger

class TinAccountViewModel: ViewModel() {

    var isInitialized = false
    var account : TINAccount? = null

    fun initialize() {
        Logger.instance.log("Initiated!")
    }

    override fun onCleared() {
        super.onCleared()

        Logger.instance.log("onCleared!")
        RDCWrapper.resetSession()
    }

}

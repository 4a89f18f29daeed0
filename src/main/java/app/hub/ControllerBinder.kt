/*
 * Wires a DraviDexFragment to a CryptoAccountViewModel scoped to that fragment. The first call
 * builds a view and presenter pair and stores it in the view model. Every call then gives the
 * presenter a repository bound to the current activity and starts state observation.
 */
package app.hub

import androidx.lifecycle.ViewModelProvider
import crypto.accounts.CryptoAccountPresenter
import crypto.presentation.CryptoAccountView
import app.crypto.trade.DraviDexFragment
import app.trading.CryptoUserManager
import app.trade.viewmodel.CryptoAccountViewModel
import app.trade.viewmodel.CryptoAccountViewModelFactory
import java.lang.ref.WeakReference

internal object ControllerBinder {
    @JvmStatic
    fun setUpViewModel(controller: DraviDexFragment) {
        val factory = CryptoAccountViewModelFactory()

        val cryptoAccountViewModel = ViewModelProvider(controller, factory).get(CryptoAccountViewModel::class.java)

        // The interactor lives in the view model, so it outlasts fragment re-creation and the pair
        // is built only once.
        if (cryptoAccountViewModel.interactor == null) {
            val cryptoAccountView = CryptoAccountView()
            val cryptoAccountPresenter = CryptoAccountPresenter()

            cryptoAccountPresenter.presenter = cryptoAccountView
            cryptoAccountViewModel.interactor = cryptoAccountPresenter

            cryptoAccountView.setViewModel(WeakReference(cryptoAccountViewModel))
        }
        (cryptoAccountViewModel.interactor as? CryptoAccountPresenter)?.repository = CryptoUserManager(controller.requireActivity())

        controller.observeStateManager(cryptoAccountViewModel)
    }
}

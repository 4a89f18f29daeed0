/*
 * Attaches a CryptoHistoricalViewModel to the fragment and builds its interactor and presenter
 * only when no data source exists. It then gives the interactor a new repository built from the
 * fragment's current activity and binds the fragment to the ViewModel.
 */
package app.viewmodel

import androidx.lifecycle.ViewModelProvider
import rennolor.CryptoHistoricalViewModel
import rennolor.CryptoHistoricalViewModelFactory
import app.rennolor.CryptoHistoricalInteractor
import app.tradedashboard.CryptoHistoricalPresenter
import app.crypto.history.RennoLorFragment
import java.lang.ref.WeakReference
import app.trading.CryptoRepository

object ControllerViewModelBinder {

    @JvmStatic
    fun attachViewModel(controller: RennoLorFragment) {
        val viewModelFactory = CryptoHistoricalViewModelFactory()
        val viewModel = ViewModelProvider(controller, viewModelFactory)[CryptoHistoricalViewModel::class.java]
        // A fragment-scoped ViewModel outlives configuration changes, so this chain is built once
        // per ViewModel, and the presenter keeps it only through a weak reference.
        if (viewModel.dataSource == null) {
            val presenter = CryptoHistoricalPresenter()
            val interactor = CryptoHistoricalInteractor()
            interactor.presenter = presenter
            viewModel.dataSource = interactor
            presenter.attachView(WeakReference(viewModel))
        }
        (viewModel.dataSource as? CryptoHistoricalInteractor)?.repository = CryptoRepository(controller.requireActivity())
        controller.bindStateManager(viewModel)
    }
}

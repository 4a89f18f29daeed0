package app.crypto2

import androidx.lifecycle.ViewModelProvider
import app.trade.TradeConfigPresenter
import app.trade.action.CryptoBuyActionHandler
import app.trade.viewmodel2.TradeViewModel
import app.trade.viewmodel2.TradeViewModelFactory
import app.trading.CryptoRepository
import com.banking.nydig.flow.buy.controller.CryptoBuyController
import java.lang.ref.WeakReference

/**
 * Binds the [CryptoBuyController] to its [TradeViewModel].
 */
object CryptoBuyViewModelBinder {

    /**
     * Binds the [CryptoBuyController] to its [TradeViewModel] and wires the required dependencies
     * when the view model has no navigator yet.
     *
     * @param controller the controller instance to attach to the view model
     */
    @JvmStatic
    fun bind(controller: CryptoBuyController) {

        // Obtain view model
        val viewModelFactory = TradeViewModelFactory()
        // A ViewModelProvider scoped to the controller hands back the same TradeViewModel after
        // recreation, so the wiring below must not be repeated.
        val viewModel = ViewModelProvider(controller, viewModelFactory).get(TradeViewModel::class.java)
        // A null navigator means this view model is new. Rewiring an existing one would replace
        // its action handler.
        if (viewModel.getTradeNavigator() == null) {
            // The presenter gets the view model through a WeakReference, so it does not keep the
            // view model alive.
            val presenter = TradeConfigPresenter()
            val actionHandler = CryptoBuyActionHandler()

            // Configure action handler with presenter
            actionHandler.setPresenter(presenter)
            // Set action handler in controller's view model
            viewModel.setTradeNavigator(actionHandler)
            // Set view model in configuration presenter
            presenter.controller = WeakReference(viewModel)
        }
        viewModel.getTradeNavigator()?.setRepository(CryptoRepository(controller))

        // Bind view model to controller
        controller.bindStateManager(viewModel)
    }
}

package injection

import accountsview.AccountsView
import androidx.lifecycle.ViewModelProvider
import app.accounts4.AccountsScreenPresenter
import app.trading.CryptoRepository
import com.banking.nydig.flow.sell.controller.CryptoSellController
import trade.config.TradeConfigViewModel
import trade.config.TradeConfigViewModelFactory
import java.lang.ref.WeakReference

/**
 * Binds the sell screen to its view model, and the view model to the presenter that shows the
 * checking accounts (built once per view model).
 */
object DependencyInjector {
    @JvmStatic
    fun inject(controller: CryptoSellController) {
        val viewModel = ViewModelProvider(controller, TradeConfigViewModelFactory())[TradeConfigViewModel::class.java]
        if (viewModel.navigator == null) {
            val view = AccountsView()
            val presenter = AccountsScreenPresenter()
            presenter.presenter = view
            viewModel.navigator = presenter
            view.setView(WeakReference(viewModel))
        }
        viewModel.navigator?.interactor = CryptoRepository(controller)
        controller.observeStateManager(viewModel)
    }
}

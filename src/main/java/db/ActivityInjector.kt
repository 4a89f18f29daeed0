package db

import androidx.lifecycle.ViewModelProvider
import app.trading.ConfigRepository
import app.trading.CryptoUserManager
import com.banking.nydig.flow.trade.controller.DraviDexController
import dravidex.TradeConfigPresenter
import trade.TradeViewModel
import trade.TradeViewModelFactory
import tradeview.TradeConfigView
import java.lang.ref.WeakReference

/**
 * Binds the trade dashboard to its view model, and the view model to the presenter that loads the
 * configs and the crypto user (built once per view model).
 */
object ActivityInjector {
    @JvmStatic
    fun inject(controller: DraviDexController) {
        val viewModel = ViewModelProvider(controller, TradeViewModelFactory())[TradeViewModel::class.java]
        if (viewModel.repository == null) {
            val view = TradeConfigView()
            val presenter = TradeConfigPresenter()
            presenter.presenter = view
            viewModel.repository = presenter
            view.setHandler(WeakReference(viewModel))
        }
        (viewModel.repository as? TradeConfigPresenter)?.let { presenter ->
            presenter.repository = CryptoUserManager(controller)
            presenter.configsRepository = ConfigRepository(controller)
        }
        controller.bindStateManager(viewModel)
    }
}

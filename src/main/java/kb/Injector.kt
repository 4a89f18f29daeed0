package kb

import androidx.lifecycle.ViewModelProvider
import app.trading.CryptoRepository
import com.banking.nydig.flow.tradeconfirm.controller.DraviDexConfirmController
import ob.TradeActions
import ob.TradeActionsViewModel

/**
 * Binds the trade review screen to its view model, and the view model to the actions that quote
 * and execute the trade (built once per view model).
 */
object Injector {
    @JvmStatic
    fun inject(controller: DraviDexConfirmController) {
        val viewModel = ViewModelProvider(controller)[TradeActionsViewModel::class.java]
        if (viewModel.tradeActions() == null) {
            viewModel.setTradeActions(TradeActions(viewModel, CryptoRepository(controller)))
        }
        controller.observeState(viewModel)
    }
}

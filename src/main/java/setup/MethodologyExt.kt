package setup

import androidx.lifecycle.ViewModelProvider
import app.trading.CryptoRepository
import app.transaction.navigation.TransactionDetailNavigator
import com.banking.nydig.flow.transactiondetail.controller.CryptoTransactionDetailController
import transaction.detail.TransactionDetailViewModel
import transaction.detail.TransactionDetailViewModelFactory
import java.lang.ref.WeakReference

/**
 * Binds the receipt screen to its view model, and the view model to the interactor that loads the
 * trade (built once per view model).
 */
object MethodologyExt {
    @JvmStatic
    fun attach(controller: CryptoTransactionDetailController) {
        val viewModel = ViewModelProvider(controller, TransactionDetailViewModelFactory())[TransactionDetailViewModel::class.java]
        if (viewModel.navigator == null) {
            viewModel.navigator = TransactionDetailNavigator(WeakReference(viewModel), CryptoRepository(controller))
        }
        controller.bindStateManager(viewModel)
    }
}

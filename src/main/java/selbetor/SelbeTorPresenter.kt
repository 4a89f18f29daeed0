/*
 * Receives SelbeTor results and forwards them to a CryptoStateManager, hiding its loading state
 * first. The fragment and the state manager are held only through weak references. Both attach
 * methods must run before onError or onData, since the lateinit fields throw otherwise. Once
 * either target has been collected, calls to it are skipped.
 */
package selbetor

import androidx.annotation.StringRes
import com.banking.core.models.response.ErrorResponse
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.nydig.R
import com.banking.nydig.network.models.RoundedCornerDialogContents
import com.banking.nydig.network.models.response.SelbeTorResponseModel
import java.lang.ref.WeakReference
import app.branding.theme.ButtonDrawableFactory
import app.trade.transactions.SelbeTorFragment
import app.trade.transactions.state.CryptoStateManager

class SelbeTorPresenter : SelbeTorView {

  lateinit var viewController: WeakReference<SelbeTorFragment>
  lateinit var stateManager: WeakReference<CryptoStateManager>

  override fun onError(error: ErrorResponse?) {
    hideLoading()
    stateManager.get()?.showErrorDialog(
      error?.let {
        RoundedCornerDialogContents(
          23462,
          IconDrawableType.ERROR_ICON,
          null,
          null,
          getString(R.string.nydig_server_error_title),
          getString(R.string.server_error_dialog_body),
          getString(R.string.nydig_dialog_ok),
          null,
          ButtonDrawableFactory
        )
      }
    )
  }

  override fun onData(data: SelbeTorResponseModel?) {
    hideLoading()
    stateManager.get()?.showTransactions(data)
  }

  private fun hideLoading() {
    stateManager.get()?.hideLoading()
  }

  /**
   * Returns null when the fragment has been collected or has no context, so the dialog text can be
   * null.
   */
  private fun getString(@StringRes stringRes: Int): String? {
    return viewController.get()?.context?.getString(stringRes)
  }

  fun attachViewController(controller: SelbeTorFragment) {
    viewController = WeakReference(controller)
  }

  fun attachStateManager(stMgr: CryptoStateManager) {
    stateManager = WeakReference(stMgr)
  }
}

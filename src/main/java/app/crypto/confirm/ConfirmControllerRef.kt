/*
 * Forwards confirm-flow events (cancelled, dismissed, pending, completed) and transaction details
 * to a CryptoConfirmController that it holds only weakly. setConfirmController must run before any
 * other call. Once the controller has been garbage-collected, every forwarding call silently does
 * nothing.
 */
package app.crypto.confirm

import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import confirmflow.CryptoConfirmController
import java.lang.ref.WeakReference

class ConfirmControllerRef {

  /**
   * This is lateinit, so calling any notify or show method before setConfirmController throws
   * UninitializedPropertyAccessException. Because the reference is weak, this holder does not keep
   * the controller alive, and get() returns null once the controller is gone.
   */
  private lateinit var confirmController: WeakReference<CryptoConfirmController>

  fun notifyCancelled() {
    confirmController.get()?.onCancelled()
  }

  fun notifyDismissed() {
    confirmController.get()?.onDismissed()
  }

  fun notifyPending() {
    confirmController.get()?.onPending()
  }

  fun notifyCompleted() {
    confirmController.get()?.onCompleted()
  }

  fun showTransactionDetail(transactionDetail: CryptoTransactionDetailModel) {
    confirmController.get()?.showTransactionDetail(transactionDetail)
  }

  fun setConfirmController(confirmController: WeakReference<CryptoConfirmController>) {
    this.confirmController = confirmController
  }

  fun showPendingTransaction(transactionPending: CryptoTransactionPendingModel) {
    confirmController.get()?.showPendingTransaction(transactionPending)
  }
}

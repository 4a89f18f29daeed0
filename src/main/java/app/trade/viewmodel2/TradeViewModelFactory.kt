/*
 * Creates TradeViewModel instances for a ViewModelProvider and rejects any other requested class.
 */
package app.trade.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TradeViewModelFactory : ViewModelProvider.Factory {
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    if (modelClass.isAssignableFrom(TradeViewModel::class.java)) {
      // This cast is unchecked but holds, because the branch is only taken when T can hold a
      // TradeViewModel.
      return TradeViewModel() as T
    }
    throw IllegalArgumentException("Unknown ViewModel class")
  }
}

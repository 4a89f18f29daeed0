/*
 * Creates TradeViewModel for a ViewModelProvider and rejects any other requested class with
 * IllegalArgumentException.
 */
package trade

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TradeViewModelFactory : ViewModelProvider.Factory {

    // region Overrides
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This test passes when modelClass is TradeViewModel or one of its supertypes, so a
        // request for ViewModel itself also gets a TradeViewModel.
        if (modelClass.isAssignableFrom(TradeViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TradeViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
    // endregion
}

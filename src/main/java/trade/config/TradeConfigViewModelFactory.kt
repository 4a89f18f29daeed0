package trade.config

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TradeConfigViewModelFactory : ViewModelProvider.Factory { // <------------------------ V I E W M O D E L   F A C T O R Y
    /**
     * Only TradeConfigViewModel or one of its supertypes passes this check; any other class throws
     * IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TradeConfigViewModel::class.java)) {
            val tradeConfigViewModel = TradeConfigViewModel()
            // The unchecked cast holds because of the assignability check above.
            return tradeConfigViewModel as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}

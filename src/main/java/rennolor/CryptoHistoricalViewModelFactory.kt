/*
 * ViewModelProvider factory that builds CryptoHistoricalViewModel with no arguments and throws
 * IllegalArgumentException for any other class.
 */
package rennolor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CryptoHistoricalViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True when the requested class is CryptoHistoricalViewModel or one of its supertypes.
        if (modelClass.isAssignableFrom(CryptoHistoricalViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CryptoHistoricalViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}

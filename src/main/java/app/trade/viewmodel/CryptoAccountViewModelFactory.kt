/*
 * Lets ViewModelProvider build CryptoAccountViewModel with no arguments, and rejects requested
 * classes that are neither it nor a supertype with IllegalArgumentException.
 */
package app.trade.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class CryptoAccountViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(CryptoAccountViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return CryptoAccountViewModel() as T
    }
}

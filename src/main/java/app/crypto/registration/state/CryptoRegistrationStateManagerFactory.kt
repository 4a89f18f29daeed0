/*
 * Creates CryptoRegistrationStateManager for a ViewModelProvider; any other requested class throws
 * IllegalArgumentException.
 */
package app.crypto.registration.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CryptoRegistrationStateManagerFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a requested supertype, such as ViewModel itself.
        if (modelClass.isAssignableFrom(CryptoRegistrationStateManager::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CryptoRegistrationStateManager() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}

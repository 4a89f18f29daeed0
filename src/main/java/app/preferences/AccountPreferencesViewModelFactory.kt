/*
 * Factory that lets ViewModelProvider build AccountPreferencesViewModel through its no-argument
 * constructor.
 */
package app.preferences

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AccountPreferencesViewModelFactory : ViewModelProvider.Factory {

    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // Passes for this class or any of its supertypes; any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(AccountPreferencesViewModel::class.java)) {
            return AccountPreferencesViewModel() as T
        } else throw IllegalArgumentException("Unknown ViewModel class")
    }
}

/*
 * Builds AccountsViewModel for ViewModelProvider. Any requested class that AccountsViewModel can
 * be assigned to, such as ViewModel itself, gets one, and any other class throws.
 */
package app.accounts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AccountsViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AccountsViewModel::class.java)) {
            return AccountsViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}

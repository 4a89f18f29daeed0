package transaction.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TransactionDetailViewModelFactory : ViewModelProvider.Factory { // <------------------------ V I E W M O D E L   F A C T O R Y
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only TransactionDetailViewModel or one of its supertypes passes this check; any other
        // requested class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(TransactionDetailViewModel::class.java)) {
            val userTransactionHistoryViewModel = TransactionDetailViewModel()
            return userTransactionHistoryViewModel as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
